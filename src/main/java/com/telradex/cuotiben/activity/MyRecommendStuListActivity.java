/*
 * Shows the users returned by the recommended-students request for the logged-in user, and opens a
 * per-user course screen when a row is tapped. onCreate binds the views, then initView wires the
 * toolbar, the empty view and an adapter over the shared userList, and initData reads the user and
 * calls loadStudents. The response body is parsed into UserInfo objects and appended to userList,
 * and the adapter is told to redraw only when the stream completes. Every subscription goes into
 * one CompositeDisposable, which onDestroy disposes.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.MyRecommendStuListAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRecommendStuListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.empty_view_layout)
    View mEmptyView;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * The adapter holds this same list instance, so rows added here appear once
     * notifyDataSetChanged runs; reassigning the field would detach it from the adapter.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private MyRecommendStuListAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    private UserInfo userInfo;

    /**
     * Starts the screen with no extras; all input comes from the stored login user.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyRecommendStuListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar_listview);
        // Must run before initView, because the bound view fields stay null until this call fills
        // them.
        ButterKnife.bind(this);
        initView();
        initData();
    }


    @Override
    public void initView() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.text_my_recommend_person);

        // The ListView shows this layout whenever the adapter has zero items, for example before
        // the first response or when the response has no "data" array.
        mListview.setEmptyView(mEmptyView);

        adapter = new MyRecommendStuListAdapter(this, userList);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);

    }

    @Override
    public void initData() {
        userInfo = getUserInfo();
        loadStudents();
    }

    /**
     * Does nothing when no user is available. Rows from each call are appended to those already in
     * userList, so a second call would add the same users again.
     */
    public void loadStudents() {
        if (userInfo != null) {
            showLoadingDialog(true);
            ApiClient.getInstance().getRecommendStudentList(userInfo.pupilPhoneNumber).map(new Function<ResponseBody, List<UserInfo>>() {
                @Override
                public List<UserInfo> apply(ResponseBody responseBody) throws Exception {
                    String result = responseBody.string();
                    JSONObject jsonObject = new JSONObject(result);
                    // optJSONArray gives null when "data" is missing or not an array; an empty
                    // list is then emitted so onComplete still runs and hides the dialog. A body
                    // that is not valid JSON throws in the JSONObject constructor and is routed to
                    // onError.
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null) {
                        return JsonUtil.parseUserInfoList(dataArray, Integer.MAX_VALUE);
                    }
                    return new ArrayList<>();
                }
            }).subscribe(new Observer<List<UserInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(List<UserInfo> users) {
                    addUsers(users);
                }

                private void addUsers(List<UserInfo> users) {
                    userList.addAll(users);
                }

                @Override
                public void onError(Throwable e) {
                    // The adapter is not notified on this path, so the list keeps whatever it
                    // showed before.
                    toastMessage(getString(R.string.something_wrong));
                    showLoadingDialog(false);

                }

                @Override
                public void onComplete() {
                    // Redrawing here rather than in onNext makes the list change once, after the
                    // parsed users have been appended.
                    adapter.notifyDataSetChanged();
                    showLoadingDialog(false);
                }
            });
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onUpdate(int id, Request request) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes userList directly, which lines up with the rows because the adapter
        // was built over this same list; this local shadows the userInfo field.
        UserInfo userInfo = userList.get(position);
        MyRecommendStuCourseListActivity.start(this, userInfo);
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a request still in flight, so its callbacks do not touch views after
        // the activity is gone.
        disposables.dispose();
        super.onDestroy();
    }
}
