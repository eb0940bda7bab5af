/*
 * Confirms a submitted withdrawal by reusing the payment-success layout with withdrawal texts,
 * plus a back button that closes it. It loads no data and sends no requests of its own.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;

/**
 * Tells the pupil the withdrawal was accepted.
 */
public class WithdrawSuccessActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WithdrawSuccessActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView overwrites the pay-success layout's texts, so that layout must keep tv_success
        // and tv_tip_info.
        setContentView(R.layout.activity_pay_success);
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText("提现");
        ((TextView) findViewById(R.id.tv_success)).setText("提现申请已提交");
        ((TextView) findViewById(R.id.tv_tip_info)).setText("可在交易记录中查看提现进度");
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onUpdate(int requestId, Request request) {
    }
}
