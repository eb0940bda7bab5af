/*
 * Shows a payment result screen whose title, main line and tip can be replaced by two optional
 * strings from the launching intent. Leaving by the back button or the system back key sets
 * RESULT_OK, so a caller using startForResult sees the same result either way.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;

/**
 * 描述: 支付结果界面<br/>
 */
public class PaySuccessActivity extends BaseActivity {

    private TextView backButton;
    private TextView titleText;
    private TextView successText;
    private TextView tipText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PaySuccessActivity.class));
    }

    /**
     * text1 replaces both the title and the success line; text2 replaces the tip line.
     */
    public static void startForResult(Activity activity, String text1, String text2, int requestCode) {
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        intent.putExtra("params1", text1);
        intent.putExtra("params2", text2);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        // The shared title bar's back button and title are made visible and set up here in code.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.text_pay_success);
        successText = (TextView) findViewById(R.id.tv_success);
        tipText = (TextView) findViewById(R.id.tv_tip_info);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String text1 = intent.getStringExtra("params1");
        String text2 = intent.getStringExtra("params2");
        // A null or empty extra keeps the texts from the layout and resources; for example,
        // start() passes no extras, so the layout defaults remain.
        if (!TextUtils.isEmpty(text1)) {
            titleText.setText(text1);
            successText.setText(text1);
        }

        if (!TextUtils.isEmpty(text2)) {
            tipText.setText(text2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The result is RESULT_OK, the same as pressing the system back key.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * This screen sends no requests, so there is nothing to handle.
     */
    @Override
    public void onUpdate(int action, Request request) {

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so it reaches the
        // caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
