package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown while the first topic picture is uploaded for recognition; started again with
 * "isComplete" (singleTop) when the upload ends, it closes.
 */
public class DealingFirstImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("正在处理图片...");
        setContentView(textView);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isComplete", false)) {
            finish();
        }
    }
}
