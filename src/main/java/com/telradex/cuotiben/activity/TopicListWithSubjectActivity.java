/*
 * Shows the wrong-topic list for a single subject. start puts the SubjectInfo into the intent, and
 * initData reads it back to set the title. It then places SubjectChineseFragment directly in the
 * window's content view, with no layout file.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.fragment.SubjectChineseFragment;
import com.telradex.cuotiben.request.Request;

/**
 * The wrong topics of one subject: hosts SubjectChineseFragment for the subject it is started with.
 */
public class TopicListWithSubjectActivity extends BaseActivity {

    public static void start(Context context, SubjectInfo subjectInfo) {
        Intent intent = new Intent(context, TopicListWithSubjectActivity.class);
        intent.putExtra("subjectInfo", subjectInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onUpdate(int code, Request request) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The "subjectInfo" extra must be present, because its subjectName is read without a
        // check.
        SubjectInfo subjectInfo = (SubjectInfo) getIntent().getSerializableExtra("subjectInfo");
        setTitle(subjectInfo.subjectName);
        // The fragment is added only when none is there yet. A recreated activity therefore keeps
        // the fragment the fragment manager restored, instead of stacking a second copy on top of
        // it.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SubjectChineseFragment.newInstance(subjectInfo))
                    .commit();
        }
    }
}
