/*
 * Shows a fixed confirmation screen after a rating is sent and, when the user leaves it with back,
 * broadcasts "refresh_answer_data" to any receiver registered for that action.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telradex.cuotiben.R;

public class ComplaintSuccessActivity extends Activity {
    public static void start(Context context) {
        Intent intent = new Intent(context, ComplaintSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_success);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The broadcast goes out only on back, so leaving this screen another way sends nothing.
        sendBroadcast(new Intent("refresh_answer_data"));
    }
}
