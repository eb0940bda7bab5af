/*
 * Shows the user's subjects as a three-column grid and opens a per-subject list when a cell is
 * tapped. onCreate binds the views, then initView sets up the toolbar, the create icon and a grid
 * adapter over subjectList, and initData refills that same list from BasePreference and builds the
 * popup window once. subjectList is handed to both the adapter and MoreWindow and is only cleared
 * and refilled, never reassigned, so notifyDataSetChanged is enough to show new contents. The
 * activity is itself the click listener for the toolbar icon and the grid items, and onClick tells
 * them apart by view id.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.TopicSubjectAdapter;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.MoreWindow;

import java.util.ArrayList;
import java.util.List;

public class TopicSubjectActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_confirm)
    ImageView ivCreate;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycleView_Topic_Subject)
    RecyclerView recycleView;
    private TopicSubjectAdapter adapter;
    /**
     * Same list instance for the whole activity life: loadSubjects clears and refills it in place,
     * so the adapter and popup that received it keep seeing current data.
     */
    private List<SubjectInfo> subjectList = new ArrayList<SubjectInfo>();
    /**
     * Built lazily by initPopupWindow2 and null until initData runs; a tap on the create icon does
     * nothing while it is null.
     */
    private MoreWindow moreWindow;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TopicSubjectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_subject);
        // Must run after setContentView and before initView, because initView dereferences the
        // @BindView fields and would throw NullPointerException on unbound ones.
        ButterKnife.bind(this);
        initView();
        // Runs after initView, so adapter is already set and initData normally takes the
        // notifyDataSetChanged branch.
        initData();
    }


    @Override
    public void onUpdate(int code, Request request) {

    }

    @Override
    public void initView() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null){
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        title.setText(getString(R.string.my_wrong_topic));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivCreate.setVisibility(View.VISIBLE);
        ivCreate.setOnClickListener(this);

        // Grid of three subjects per row.
        recycleView.setLayoutManager(new GridLayoutManager(this,3));
        adapter = new TopicSubjectAdapter(this,subjectList);
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loadSubjects();
        Log.debug("initData \u6570\u636e\u96c6\u53d8\u5316\u4e86 size="+subjectList.size());
        // An empty result skips notifying; the adapter created in initView over the empty list is
        // left as it is.
        if (!subjectList.isEmpty()) {
            if (adapter == null){
                adapter = new TopicSubjectAdapter(this,subjectList);
                adapter.setOnItemClickListener(this);
                recycleView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }
        // Called even when the list is empty, so the popup gets the list whatever its size.
        initPopupWindow2(subjectList);
    }

    private void initPopupWindow2(List<SubjectInfo> subjectInfoList) {
        // Guard keeps one popup per activity; a later call does not pass the list to MoreWindow
        // again.
        if (moreWindow == null) {
            Log.debug("--------------initPopupWindow()");
            moreWindow = new MoreWindow(this);
            moreWindow.setSubjects(subjectInfoList);
        }
    }

    /**
     * 加载 科目数据
     */
    public List<SubjectInfo> loadSubjects() {
        // Cleared first so repeated calls replace entries instead of appending duplicates.
        subjectList.clear();
        BasePreference basePreference = BasePreference.getInstance();
        List<SubjectInfo> subjects = basePreference.getSubjectsInfos();
        if (subjects != null && !subjects.isEmpty()) {
            subjectList.addAll(subjects);
        }
         // Temporary subjects are a fallback used only when the saved list is null or empty.
         // Example: saved list empty and temp list of 2 gives 2 entries; both null gives an empty
         // list.
         if (subjectList.isEmpty()){
             List<SubjectInfo> subjectInfos = basePreference.getTempSubjectsInfos();
             if (subjectInfos != null){
                 subjectList.addAll(subjectInfos);
             }
         }
        // Returns the field itself, so changes made by a caller also change what the grid shows.
        return subjectList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_confirm:
                if (moreWindow != null){
                    moreWindow.show(recycleView);
                }
                break;
            // The subject comes from the tapped view's tag; a missing or non-SubjectInfo tag makes
            // the tap do nothing.
            case R.id.topic_subject_item_root_view:
                SubjectInfo tag = null;
                if (v.getTag() instanceof SubjectInfo){
                    tag = (SubjectInfo) v.getTag();
                }
                if (tag != null) {
                    TopicListWithSubjectActivity.start(this,tag);
                }
                break;
        }
    }
}
