/*
 * Shows a fixed web page in a WebView with JavaScript enabled and keeps every navigation inside
 * that view. On API 19 and newer, images load with the page. On older versions image loading
 * starts off and is turned on in onPageFinished, so text appears before images. The activity's
 * lifecycle pauses and resumes WebView timers.
 */
package com.telradex.cuotiben.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;

/**
 * 兴趣部落
 * 
 */
public class InterestBolgActivity extends BaseActivity {
	private TextView titleView;
	private TextView backButton;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.interest_blog_activity);
		
		// initData is not called; initView does all the setup, including the page load.
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onUpdate(int what, Request request) {
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("兴趣部落");
		
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webView);
		if (Build.VERSION.SDK_INT >= 19) {
			// 加载图片
			webView.getSettings().setLoadsImagesAutomatically(true);  
		} else {
			// 禁止加载图片
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("debuglog", "--------------shouldOverrideUrlLoading:--url:"+url);
				// Loading the URL here and returning true keeps every link inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("debuglog", "--------------onPageFinished:--url:"+url);
				// 所有页面加载完成后，显示图片
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					// The check makes this switch happen only once, on the first finished page of
					// an older device.
					view.getSettings().setLoadsImagesAutomatically(true);    
				}
				
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("debuglog", "--------------onPageStarted:--url:"+url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.d("debuglog", "--------------onReceivedError:--description:"+description+"--errorCode:"+errorCode+"--failingUrl:"+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.d("debuglog", "--------------onReceivedSslError:--:");
				// Only logs, then defers to the default WebViewClient handling, which cancels the
				// load on an SSL error.
				super.onReceivedSslError(view, handler, error);
			}

			
			
		});
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is only logged; no progress bar is updated.
				Log.d("debuglog", "--------------newProgress:"+newProgress);
			}

			
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://buluo.qq.com/p/index.html");
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers act on every WebView in the process, not just this one, so
		// they are paired with onResume and onPause.
		webView.resumeTimers();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		webView.pauseTimers();
	}

}
