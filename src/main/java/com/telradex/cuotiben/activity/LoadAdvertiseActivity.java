/*
 * Splash advert screen: it shows an image cached under Event.ADVERTISE_PATH, counts down on the
 * skip button, then opens MainActivity and finishes unless the advert was tapped. Tapping the
 * image when a contentUrl extra exists opens a web view for a result, and only a RESULT_OK return
 * moves on to MainActivity. Skip moves on at once, and the back key does nothing.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class LoadAdvertiseActivity extends BaseNewActivity implements View.OnClickListener{

    /**
     * Marks the web view launch so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 1;

    @BindView(R.id.iv_advert_image)
    ImageView ivAdvertImage;
    @BindView(R.id.btn_skip)
    Button btnSkip;

    /**
     * Kept so onDestroy can stop the timer.
     */
    private Disposable countdownDisposable;
    private String contentUrl;
    /**
     * Once set, the countdown's completion no longer starts MainActivity; moving on is left to the
     * web view result.
     */
    private boolean adClicked;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoadAdvertiseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_load_advertise;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            contentUrl = intent.getStringExtra("contentUrl");
        }

        String imageUri = "file://" + Event.ADVERTISE_PATH + "advertise.jpg";
        ImageLoader.getInstance().displayImage(imageUri, ivAdvertImage);

        startCountdown();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * interval emits 0, 1, 2, 3 at 0s, 1s, 2s and 3s, take(4) stops after four ticks, and map
     * turns them into 3, 2, 1, 0. The label runs from "跳过(3s)" to "跳过(0s)", and onComplete fires
     * right after the last tick, about 3 seconds in.
     */
    private void startCountdown() {
        // 启动定时器
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 3 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        btnSkip.setText("跳过(" + value + "s)");
                    }

                    // Timer errors are ignored and do not start navigation.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (!adClicked) {
                            MainActivity.start(LoadAdvertiseActivity.this);
                            finish();
                        }
                    }
                });
    }

    @OnClick({R.id.btn_skip, R.id.iv_advert_image})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                MainActivity.start(this);
                finish();
                break;
            case R.id.iv_advert_image:
                // With no contentUrl a tap does nothing, and the countdown keeps running.
                if (!TextUtils.isEmpty(contentUrl)) {
                    adClicked = true;
                    WebViewLoadUrlActivity.startForResult(this, contentUrl, REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                MainActivity.start(this);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the timer, so onComplete cannot start MainActivity after this screen is
        // destroyed.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }
}
