/*
 * Hosts one AnswerFunctionFragment under a toolbar and passes it the "subjectName" extra that
 * launch or launchForResult put in. BaseNewActivity's onCreate calls initView and then initData,
 * which reuses a fragment already in the container or adds a new one. The back key and the toolbar
 * navigation icon both hand control to the fragment's give-up dialog instead of closing the
 * screen. When a child screen started with request code 3 returns RESULT_OK, the fragment's
 * selected subject is broadcast locally and returned as this screen's result before it finishes.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.AnswerFunctionFragment;

public class AnswerFunctionActivity extends BaseNewActivity {

    @BindView(R.id.title)
    TextView tvTitle;

    /**
     * Filled in by initData and null until then, which is why the back and navigation handlers
     * check it before use.
     */
    AnswerFunctionFragment fragment;

    public static void launch(Context context, String subjectName) {
        Intent intent = new Intent(context, AnswerFunctionActivity.class);
        intent.putExtra("subjectName", subjectName);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity activity, String subjectName, int requestCode) {
        Intent intent = new Intent(activity, AnswerFunctionActivity.class);
        intent.putExtra("subjectName", subjectName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_function;
    }

    @Override
    public void initView() {
        tvTitle.setText("开启答疑功能");
        toolbar.setNavigationOnClickListener(navigationClickListener);
    }

    @Override
    public void initData() {
        String subjectName = getIntent().getStringExtra("subjectName");
        // After the activity is recreated, the fragment manager restores the fragment into the
        // container, so it is looked up first; adding without this check would stack a second
        // copy.
        if (fragment == null) {
            fragment = (AnswerFunctionFragment) getSupportFragmentManager().findFragmentById(R.id.fl_answer_fragment_container);
        }
        if (fragment == null) {
            fragment = AnswerFunctionFragment.newInstance(subjectName);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_answer_fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 3 is acted on; every other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    Intent intent = new Intent("update_recharge_subject");
                    intent.putExtra("rechargeSubject", fragment.getSelectedSubject());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    // The broadcast intent also serves as the result data, so a caller of
                    // launchForResult reads the same "rechargeSubject" extra.
                    this.setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key alone never closes this screen.
        if (fragment != null) {
            fragment.showGiveUpDialog(this);
        }
    }

    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fragment != null) {
                fragment.showGiveUpDialog(AnswerFunctionActivity.this);
            }
        }
    };
}
