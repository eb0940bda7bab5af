/*
 * Deprecated search page that takes a keyword and hands it to SearchContentByKnowledgeActivity.
 * The static start method launches it with a scene-transition bundle, and onCreate sets matching
 * slide-in and slide-out window transitions on Lollipop and later. The confirm button checks the
 * keyword and the network before opening the results page, while back calls showKeyboard(false)
 * before the default back handling.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.Request;

/**
 * 搜索页面，进入和返回时使用滑动转场动画
 */

@Deprecated
public class SearchTopicAndMicCourseActivity extends BaseActivity {
    private TextView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private EditText inputEdit;

    /**
     * 以转场动画启动搜索页面
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SearchTopicAndMicCourseActivity.class);
        // No shared elements are passed, so the bundle only makes the window enter and return
        // transitions set in onCreate take effect.
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        activity.startActivity(intent, compat.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic_mic_course);
        initView();
        initData();
        // Slide window transitions need API 21; older devices use the default activity animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideEnter = new Slide(Gravity.RIGHT);
            slideEnter.setDuration(400);
            // The status bar background is excluded so it stays fixed while the content slides in
            // from the right over 400ms.
            slideEnter.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(slideEnter);

            Slide slideReturn = new Slide(Gravity.RIGHT);
            slideReturn.setDuration(400);
            slideReturn.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setReturnTransition(slideReturn);
        }
    }

    /**
     * 初始化页面组件
     */
    @Override
    public void initView() {
        backButton = (TextView)findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("搜索");
        confirmButton = (TextView)findViewById(R.id.btn_common);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        confirmButton.setText("确定");
        inputEdit = (EditText)findViewById(R.id.et_input_remark);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_common:
                submitSearch();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showKeyboard(false);
        super.onBackPressed();
    }

    /**
     * 搜索实现方法
     */
    private void submitSearch() {
        String keyword = inputEdit.getText().toString();
        // The keyword is not trimmed, so input of only spaces passes this check and is sent.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入查询的关键字", Toast.LENGTH_SHORT).show();
            return;
        }
        // 验证网络连接情况
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.dlConnectError), Toast.LENGTH_SHORT).show();
            return;
        }
        // 跳转关键字查询页面
        Intent intent = new Intent(this, SearchContentByKnowledgeActivity.class);
        // The keyword travels under the standard SearchManager.QUERY extra key.
        intent.putExtra(android.app.SearchManager.QUERY, keyword);
        startActivity(intent);
    }

    @Override
    public void onUpdate(int action, Request request) {

    }
}
