/*
 * Shows a web page inside the screen, taking the URL, an optional right-button label, a page type
 * and a for-result flag from the Intent built by the three static starters. initView reads those
 * extras, wires the title-bar buttons, loads the page and attaches clients that copy each page
 * title into the header and drive the progress bar. The back button and system back follow one
 * order: hide the share hint image first, then step back in page history, and only then finish,
 * setting RESULT_OK when launched for a result. Page type 1 makes the right button open a share
 * dialog that is built once and reused.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载WebView的Activity
 */
public class WebViewLoadUrlActivity extends BaseActivity {
    public static final int REQUEST_CODE = 0x01;

    /** 如果有分享或其他功能按钮 **/
    private int pageType = -1;

    /**
     * Set from the isForResult extra; when true, leaving from the first page in history calls
     * setResult(RESULT_OK) before the screen closes.
     */
    private boolean forResult;
    /**
     * Opens the page with only a URL; no type extra is added, so initView reads pageType as 0 and
     * the right button stays hidden.
     */
    public static void start(Context context, String url) {
        Intent it = new Intent(context, WebViewLoadUrlActivity.class);
        it.putExtra("loadUrl", url);
        context.startActivity(it);
    }

    /**
     * Any pageType above 0 shows the right button, but only 1 gives it an action in onClick; a
     * null or empty rightBtnText keeps the layout's own label.
     */
    public static void startWithType(Context context, String url, String rightBtnText, int pageType) {
        Intent it = new Intent(context, WebViewLoadUrlActivity.class);
        it.putExtra("loadUrl", url);
        it.putExtra("type", pageType);
        it.putExtra("rightTitle", rightBtnText);
        context.startActivity(it);
    }

    /** 需要判断result的跳转 **/
    public static void startForResult(Activity activity, String url, int requestCode) {
        Intent it = new Intent(activity, WebViewLoadUrlActivity.class);
        it.putExtra("loadUrl", url);
        // This flag is what makes both back paths call setResult(RESULT_OK) before closing.
        it.putExtra("isForResult", true);
        activity.startActivityForResult(it, requestCode);
    }

    private WebView webView;
    private ProgressBar progressBar;
    private TextView backButton;
    private TextView titleText;
    private TextView rightButton;
    private ImageView shareImage;
    private ShareDialog shareDialog;

    /**
     * Page address from the Intent; the share dialog reuses it as the shared link.
     */
    private String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_load_url);
        // initView fills the fields that the click handling and web clients read later, so it runs
        // before any click or page callback can arrive.
        initView();
        initData();
    }

    @Override
    public void initView() {
        String rightTitle = "";
        Intent it = getIntent();
        if (it != null) {
            loadUrl = it.getStringExtra("loadUrl");
            // The default here is 0, so the -1 initializer is replaced whenever an Intent exists,
            // and 0 leaves the right button hidden.
            pageType = it.getIntExtra("type", 0);
            rightTitle = it.getStringExtra("rightTitle");
            forResult = it.getBooleanExtra("isForResult", false);
        }

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setVisibility(View.VISIBLE);

        // 打印和分享按钮处理
        if (pageType > 0) {
            rightButton = (TextView) findViewById(R.id.btn_common);
            if (!TextUtils.isEmpty(rightTitle)) {
                rightButton.setText(rightTitle);
            }
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);

            // 添加分享提示
            if (mBasePref.getPrintShareTipStatus()) {
                mBasePref.setIsShowPrintShareTip(false);
                showShareButton();
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.web_view_load_url);
        webView.loadUrl(loadUrl);
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();

        // Scripts are enabled, and the page may use its viewport meta width while being zoomed out
        // so its full width fits the view.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** 显示分享按钮 **/
    private void showShareButton() {
        // The share image is looked up only here, so shareImage stays null when the hint was never
        // shown; dismissShareButton checks for that null.
        shareImage = (ImageView) findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);
        shareImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // 优先处理分享
                if (dismissShareButton()) {
                    return;
                }
                // Steps back through page history before leaving; for example, after following two
                // links, two taps go back and the third finishes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (forResult) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
            case R.id.btn_common:
                // Only type 1 has a right-button action; other positive types show the button, but
                // taps on it do nothing.
                switch (pageType) {
                    case 1:
                        // If the hint is visible, the first tap only hides it, and the dialog
                        // opens on the next tap.
                        if (!dismissShareButton()) {
                            showShareDialog();
                        }
                        break;
                }
                break;
            case R.id.iv_share:
                shareImage.setVisibility(View.GONE);
                break;
        }
    }

    /** 隐去分享按钮 **/
    private boolean dismissShareButton() {
        // Returns true only when it actually hid the image, so callers treat the tap as used up.
        if (shareImage != null && shareImage.getVisibility() == View.VISIBLE) {
            shareImage.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /** 显示分享dialog **/
    private void showShareDialog() {
        // The app icon is decoded as the share thumbnail; if decoding gives null, a toast is shown
        // and no dialog opens.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        if (bitmap == null) {
            toastMessage(getString(R.string.text_share_no_bitmap_tips));
            return;
        }
        // The dialog and its share info are built on the first open only, so the URL and thumbnail
        // captured then are reused on every later open.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this) {
                @Override
                protected List<AbsShareItem> getItems() {
                    List<AbsShareItem> items = new ArrayList<>();
                    items.add(ShareItem.ITEM_WX_FRIEND);
                    items.add(ShareItem.ITEM_QQ_FRIEND);
                    items.add(ShareItem.ITEM_WX_ZONE);
                    items.add(ShareItem.ITEM_QQ_ZONE);
                    return items;
                }
            };

            ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
            shareInfo.title = getString(R.string.text_print);
            shareInfo.summary = "错题打印";
            shareInfo.thumb = bitmap;
            shareInfo.targetUrl = loadUrl;
            shareInfo.isLocalImg = false;
            shareDialog.setShareInfo(shareInfo);
        }
        shareDialog.show();
    }

    /**
     * Both overrides only call the defaults; with a client set, links load inside this WebView
     * instead of being handed to another app.
     */
    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The header follows the title of each page as it arrives, including pages reached by
            // links.
            titleText.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress); //设置进度值
            // Nothing here makes the bar visible again, so once a load reaches 100 it stays hidden
            // for later page loads on this screen.
            if(progressBar.getProgress() == 100){
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onUpdate(int requestCode, Request request) {
    }

    @Override
    public void onBackPressed() {
        // Same order as the back button: hide the hint, then go back in page history, then leave
        // with RESULT_OK if launched for a result.
        if (dismissShareButton()) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (forResult) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }
}
