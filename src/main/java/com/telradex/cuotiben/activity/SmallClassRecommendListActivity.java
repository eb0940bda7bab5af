/*
 * Shows a paged list of recommended small classes for the current pupil, fetched from the API as
 * the user pulls up from the end of the list. initData builds the adapter over the shared courses
 * list and requests the first page. onLoad requests further pages until a page of fewer than ten
 * items marks the end. Each response is parsed into SmallCourse objects and appended to courses,
 * and the adapter is refreshed on completion. Tapping a row opens that course's detail page.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.SmallClassRecommendAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SmallCourse;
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

public class SmallClassRecommendListActivity extends BaseRefreshRecycleViewActivity {

    private UserInfo userInfo;
    /**
     * Backs the adapter directly; pages are appended here and never replaced.
     */
    List<SmallCourse>  courses= new ArrayList<>();
    private SmallClassRecommendAdapter adapter;
    /**
     * Holds each request's subscription so onDestroy can cancel any that are still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Next page to request. It starts at 1 and advances only after a response arrives.
     */
    private int page = 1;

    private boolean isLastPage;

    public static void start3(Context context) {
        Intent intent = new Intent(context, SmallClassRecommendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new SmallClassRecommendAdapter(courses);
        this.mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Only pulling from the end of the list is enabled, so paging here only moves forward.
        mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        userInfo = getUserInfo();
        loadCourses();
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText(R.string.continue_class_recommend);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Once a short page has arrived, no request is made, and the loading state is reset so the
        // spinner does not stay visible.
        if (isLastPage) {
            toastMessage(getString(R.string.no_more_data));
            mSwipeRefreshLayout.setLoading(false);
        } else {
            loadCourses();
        }
    }

    public void loadCourses() {
        // If getUserInfo returned null, no request is made and the loading indicator is left
        // unchanged.
        if (userInfo != null) {
            showLoadingDialog(true);
            ApiClient.getApi().getSmallClassRecommendList(userInfo.pupilId, page)
                    .map(new Function<ResponseBody, List<SmallCourse>>() {
                        @Override
                        public List<SmallCourse> apply(ResponseBody responseBody) throws Exception {
                            String string = responseBody.string();
                            JSONObject object = new JSONObject(string);
                            // A missing or non-array data field yields an empty list rather than
                            // an error.
                            JSONArray array = object.optJSONArray("data");
                            if (array != null) {
                                List<SmallCourse> smallCourses = JsonUtil.parseSmallCourses(array);
                                return smallCourses;
                            }

                            return new ArrayList<>();
                        }
                    })
                    .subscribe(new Observer<List<SmallCourse>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<SmallCourse> courses) {
                            addCourses(courses);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure page is not advanced, so the next pull requests the same
                            // page again.
                            toastMessage(getString(R.string.something_wrong));
                            showLoadingDialog(false);
                            mSwipeRefreshLayout.setLoading(false);
                        }

                        @Override
                        public void onComplete() {
                            showLoadingDialog(false);
                            // The empty view reflects the whole accumulated list, not just this
                            // page.
                            mEmptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                            mSwipeRefreshLayout.setLoading(false);
                        }

                        private void addCourses(List<SmallCourse> smallCourses) {
                            // A page shorter than ten ends paging. For example, page 1 with 10
                            // items keeps paging on and page becomes 2; page 2 with 4 items sets
                            // isLastPage, and the next onLoad only shows a toast.
                            isLastPage = smallCourses.size() < 10;
                            courses.addAll(smallCourses);
                            // Runs over every held course, earlier pages included, copying each
                            // goods id into ip, which the click handler passes on.
                            for (SmallCourse smallCourse : courses) {
                                smallCourse.setIp(smallCourse.getGoodsId());
                            }
                            page++;
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.small_class_recommend: {
                SmallCourse course = null;
                // Rows carry their SmallCourse as the view tag; a missing or different tag makes
                // the click do nothing.
                if (v.getTag() != null && (v.getTag() instanceof SmallCourse)) {
                    course = (SmallCourse) v.getTag();
                }
                if (course != null) {
                    SubClassShopActivity.startWithMeetId(this, ProtocolAddressManager
                              .getSmallClassDetailUrl(course), course.getIp(), course.isCharged
                              (), false);

                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending callbacks from touching the views of a destroyed
        // activity.
        disposables.dispose();
        super.onDestroy();
    }
}
