/*
 * Shows a class's students with their sign-in information, loaded once when the host activity is
 * created. onActivityCreated reads the current user, wires the RecyclerView to SignStuAdapter over
 * the shared students list, and then has loadData call requestSignList. The response is parsed
 * into UserInfo objects, which replace the list contents in place before the adapter is notified.
 * The parse step also sets the SignActivity header when a class name is present. Tapping a row
 * opens that student's detail screen, using the UserInfo stored in the row's tag.
 */
package com.telradex.cuotiben.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.IMStudentDetailActivity;
import com.telradex.cuotiben.activity.SignActivity;
import com.telradex.cuotiben.adapter.SignStuAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignStuListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnLoadListener {
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    /**
     * Set in onCreateView and released in onDestroyView, which nulls the bound view fields.
     */
    Unbinder unbinder;

    private SignStuAdapter adapter;
    private UserInfo userInfo;
    /**
     * Shared with SignStuAdapter from initView; requestSignList refills this same instance instead
     * of assigning a new list.
     */
    private List<UserInfo> students = new ArrayList<>();

    /**
     * Collects the subscription of every request so that onDestroyView can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.empty_view_layout)
    View emptyView;

    public static SignStuListFragment newInstance() {
        Bundle args = new Bundle();
        SignStuListFragment fragment = new SignStuListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_stu_list, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before loadData, which reads userInfo.pupilId. initView must also come first,
        // because the request callbacks use adapter and emptyView.
        userInfo = getUserInfo();
        initView();
        loadData();
    }

    private void initView() {
        mSwipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeContainer.setOnLoadListener(this);
        // Only the end pull is enabled and onLoad has an empty body, so the list content comes
        // solely from loadData.
        mSwipeContainer.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeContainer.setRefreshEnabled(false);

        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SignStuAdapter(students);
        adapter.setItemClickListener(this);
        mRecycleView.setAdapter(adapter);
    }

    public void loadData() {
        // Passes type 0 and relation role -1, with the current pupil's id as the relation id.
        requestSignList(0, userInfo.pupilId, -1);
    }

    /***
     * 获取班级学员本周、或者本月签到信息
     */
    public void requestSignList(int type, int relationId, int relationRole) {
        ApiClient.getInstance().getWeekOrMonthPupils(type, relationId, true, true, relationRole)
                .map(new Function<ResponseBody, List<UserInfo>>() {

                    @Override
                    public List<UserInfo> apply(ResponseBody responseBody) throws Exception {
                        String bodyText = responseBody.string();
                        if (!TextUtils.isEmpty(bodyText)) {
                            JSONObject jsonObject = new JSONObject(bodyText);
                            // A missing flag defaults to -1, so only an explicit flag of 0 reaches
                            // the data branch.
                            int flag = jsonObject.optInt("flag", -1);
                            if (flag == 0) {
                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                if (dataJsonObject != null) {
                                    String className = dataJsonObject.optString("className");
                                    // Parsing has a side effect here: the host SignActivity's
                                    // header is set to the month-rank title built from the class
                                    // name.
                                    if (!TextUtils.isEmpty(className) && activity instanceof SignActivity) {
                                        String headerTitle = getString(R.string.text_sign_month_rank, className);
                                        ((SignActivity) activity).mStuListHeader.setText(headerTitle);
                                    }
                                    JSONArray pupilArray = dataJsonObject.optJSONArray("pupils");
                                    if (pupilArray != null && pupilArray.length() > 0) {
                                        return JsonUtil.parseUserInfoList(pupilArray, Integer.MAX_VALUE);
                                    }
                                }
                            }
                        }
                        // Every non-success path yields an empty list, whether the body is empty,
                        // the flag is nonzero or there are no pupils. onNext still runs in that
                        // case and clears the shown students.
                        return new ArrayList<>();
                    }
                }).subscribe(new Observer<List<UserInfo>>() {
            @Override
            public void onNext(List<UserInfo> userInfos) {
                updateStudents(userInfos);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            private void updateStudents(List<UserInfo> list) {
                students.clear();
                students.addAll(list);
                adapter.notifyDataSetChanged();
            }

            // Reached when the body cannot be read or is not valid JSON. The current list is left
            // as it was, and the empty view reflects it.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                emptyView.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onComplete() {
                emptyView.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing cancels running requests but keeps the composite usable, so a request
        // subscribed after the view is recreated still runs.
        disposables.clear();
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_item_sign_stu:
                UserInfo info = null;
                // The row's tag carries its UserInfo, and a row without one is ignored. For
                // pupilId 42, the detail screen gets the id student_42.
                if(v.getTag() instanceof UserInfo)
                    info = (UserInfo)v.getTag();
                if(info != null){
                    IMStudentDetailActivity.start(getActivity(), "student_"+info.pupilId);
                }
                break;
        }
    }
}
