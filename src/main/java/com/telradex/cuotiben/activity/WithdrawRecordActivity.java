/*
 * Checks a withdrawal amount against the balance passed in, and when the amount fits, forwards it
 * and closes this screen. The balance is parsed once in initData and kept as a double for the
 * comparison in onClick.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;

/**
 * Withdrawing from the wallet: the amount, no more than the balance, goes on to
 * InputWechatActivity.
 */
public class WithdrawRecordActivity extends BaseActivity {

    private double balance;
    private EditText moneyEdit;

    /**
     * The balance is passed as text: initData shows that string unchanged and also parses it for
     * the limit check.
     */
    public static void launch(Context context, String balance) {
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText("提现");
        moneyEdit = (EditText) findViewById(R.id.et_money);
    }

    @Override
    public void initData() {
        String text = getIntent().getStringExtra("balance");
        // A missing or non-numeric extra throws here, so callers must pass a parseable number.
        balance = Double.parseDouble(text);
        ((TextView) findViewById(R.id.tv_balance)).setText(getString(R.string.rmb, text));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            return;
        }
        String input = moneyEdit.getText().toString().trim();
        double money;
        // Empty or non-numeric input becomes 0. Like any zero or negative amount, it then gets the
        // "enter an amount" toast.
        try {
            money = Double.parseDouble(input);
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            toastMessage("请输入提现金额");
        } else if (money > balance) {
            toastMessage("提现金额不能超过余额");
        } else {
            // The trimmed text is forwarded rather than the parsed number, so "10.50" arrives as
            // typed. Finishing here means that going back from the next screen does not return to
            // this one.
            InputWechatActivity.start(this, input);
            finish();
        }
    }

    @Override
    public void onUpdate(int requestId, Request request) {
    }
}
