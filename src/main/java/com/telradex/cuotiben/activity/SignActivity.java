/*
 * Shows the weekly sign-in screen: a grid with one cell per weekday, total counts, a sign button
 * and a ranking list fragment. onCreate binds views and builds unsigned cells from the weekday
 * names. loadSignInfo then fetches the week's record, stores it in weekSignInfo and passes it to
 * showSignInfo, which marks signed days and fills in the totals. The sign button posts a sign-in,
 * refreshes the ranking on success and reloads the week's record when the call completes. Picking
 * another class retitles the ranking header and asks the fragment for that class's list; every
 * subscription is collected in one CompositeDisposable that onDestroy disposes.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.SignDaysAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.common.WeekSignInfo;
import com.telradex.cuotiben.fragment.SignStuListFragment;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 签到页面
 */
public class SignActivity extends BaseActivity {

    /**
     * Request code passed to ClassListSimpleActivity and matched again in onActivityResult to
     * recognise the class picker's result.
     */
    private static final int REQUEST_CHANGE_CLASS = 0x298;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.gridview)
    GridView mGridview;
    @BindView(R.id.sign_btn)
    ImageView mSignBtn;
    @BindView(R.id.sign_days)
    TextView mSignDays;
    @BindView(R.id.sign_weeks)
    TextView mSignWeeks;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.stu_list_header)
    public TextView mStuListHeader;
    @BindView(R.id.sign_count_tips)
    TextView mSignCountTips;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SignActivity.class));
    }

    /**
     * Filled by initData; its pupilId keys both the load request and the sign request.
     */
    private UserInfo userInfo;
    //星期名称列表
    private String[] weekNames;
    //本周签到信息
    private WeekSignInfo weekSignInfo;
    private SignDaysAdapter signDaysAdapter;
    /**
     * The same list instance the adapter holds. showSignInfo changes its items in place and then
     * notifies the adapter, so replacing the list after initView would leave the grid showing
     * stale cells.
     */
    private List<SignDaysAdapter.SignDay> signDays;
    /**
     * Created once and reused, so a later initView call would replace the same instance into
     * frg_content.
     */
    private SignStuListFragment stuListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Must run before initView, which dereferences bound views such as mToolbar and mGridview.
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
        mTitle.setText(R.string.text_sign);

        //签到排名列表
        if (stuListFragment == null) {
            stuListFragment = SignStuListFragment.newInstance();
        }
        // commitAllowingStateLoss lets the transaction run even after state has been saved; the
        // change may then be lost if the activity is restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frg_content, stuListFragment)
                .commitAllowingStateLoss();

        // The length of R.array.Week sets the number of grid cells, and these same strings are
        // what signed days are matched against in showSignInfo.
        weekNames = getResources().getStringArray(R.array.Week);
        signDays = new ArrayList<>(weekNames.length);
        for (String day : weekNames) {
            SignDaysAdapter.SignDay signDay = new SignDaysAdapter.SignDay();
            //显示的星期数
            signDay.day = day;
            //当天是否已签到
            signDay.isSign = false;
            signDays.add(signDay);
        }
        signDaysAdapter = new SignDaysAdapter(signDays);
        mGridview.setAdapter(signDaysAdapter);
    }

    @Override
    public void initData() {
        // Must come before loadSignInfo, which reads userInfo.pupilId.
        this.userInfo = getUserInfo();
        //加载签到信息
        loadSignInfo();
    }

    /**
     * 请求签到信息
     */
    private void loadSignInfo() {
        // The dialog is hidden again in onError or onComplete, so both ways the request can end
        // close it.
        showLoadingDialog(true);
        ApiClient.getInstance()
                .getUserInfo(userInfo.pupilId, true)
                .map(new Function<ResponseBody, WeekSignInfo>() {
                    @Override
                    public WeekSignInfo apply(ResponseBody responseBody) throws Exception {
                        String str = responseBody.string();
                        if (!TextUtils.isEmpty(str)) {
                            JSONObject object = new JSONObject(str);
                            int flag = object.optInt("flag", -1);
                            if (flag == 0) {
                                JSONObject data = object.optJSONObject("data");
                                if (data != null) {
                                    return JSON.parseObject(data.toString(), WeekSignInfo.class);
                                }
                            }
                        }
                        return new WeekSignInfo();
                    }
                }).subscribe(new Observer<WeekSignInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracked so onDestroy can cancel the request if the activity closes before it
                // finishes.
                disposables.add(d);
            }

            @Override
            public void onNext(WeekSignInfo info) {
                handleSignInfo(info);
            }

            @Override
            public void onError(Throwable e) {
                toastMessage(getString(R.string.something_wrong));
                showLoadingDialog(false);
            }

            @Override
            public void onComplete() {
                showLoadingDialog(false);
            }

            private void handleSignInfo(WeekSignInfo info) {
                // Kept so submitSign can refuse a second sign-in when the server already reports
                // the user as signed.
                weekSignInfo = info;
                //签到记录
                showSignInfo(info);
            }
        });
    }

    /**
     * 显示签到信息
     */
    private void showSignInfo(WeekSignInfo info) {
        if (info == null) {
            return;
        }
        List<String> signedDays = info.getSignedDays();
        Log.d("signedDays=" + signedDays);
        //更新签到记录
        if (signedDays != null && !signedDays.isEmpty()) {
            for (SignDaysAdapter.SignDay signDay : signDays) {
                signDay.isSign = false;
            }
            for (String signedDay : signedDays) {
                Log.d("signedDay=" + signedDay);
                // Matches weekday names ignoring case and marks only the first matching cell; a
                // name not in the array marks nothing. Example: signedDays ["Mon","wed"] against
                // names containing "Mon" and "Wed" marks those two cells and leaves the rest
                // cleared.
                for (SignDaysAdapter.SignDay signDay : signDays) {
                    if (signDay.day.equalsIgnoreCase(signedDay)) {
                        signDay.isSign = true;
                        break;
                    }
                }
            }
        }

        // Nothing here reverses the transition, so once the button shows as signed it stays that
        // way for this activity.
        if (info.isSignedIn()) {
            switchToSigned();
        }

        // Needed because the cells were changed in place rather than replaced.
        signDaysAdapter.notifyDataSetChanged();

        mSignDays.setText(getString(R.string.sign_total_days, info.getTotalDay()));
        mSignWeeks.setText(getString(R.string.sign_total_weeks, info.getTotalWeek()));

        // The highlight colour is set only when the standard is reached; the other branch changes
        // only the text and keeps whatever colour the view already has.
        if (info.isReachedStd()) {
            mSignCountTips.setText(R.string.sign_count_tip_ok);
            mSignCountTips.setTextColor(ContextCompat.getColor(this, R.color.color_ff4c4d));
        } else {
            mSignCountTips.setText(R.string.sign_count_tip_un_enough);
        }
    }

    @Override
    public void onUpdate(int nodeID, Request request) {

    }

    /**
     * SignActivity_ViewBinding forwards the debounced clicks of both views to this method.
     */
    @OnClick({R.id.sign_btn, R.id.stu_list_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sign_btn:
                submitSign();
                break;
            case R.id.stu_list_change:
                ClassListSimpleActivity.launchForResult(this, REQUEST_CHANGE_CLASS);
                break;
            default:
                break;
        }
    }

    /**
     * 提交签到到服务器
     */
    private void submitSign() {
        // weekSignInfo stays null until the first load delivers a result, so before that the
        // button always goes on to send a request.
        if (weekSignInfo != null && weekSignInfo.isSignedIn()) {
            toastMessage("无需重复签到");
            return;
        }
        if (userInfo == null) {
            toastMessage(getString(R.string.something_wrong));
            finish();
        }
        // This dialog is closed by onError, or by the loadSignInfo started from onComplete, which
        // opens and closes the dialog itself.
        showLoadingDialog(true);
        ApiClient.getInstance().saveSmallClassRecord(userInfo.pupilId)
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        int flag = -1;
                        String str = responseBody.string();
                        if (!TextUtils.isEmpty(str)) {
                            JSONObject object = new JSONObject(str);
                            flag = object.optInt("flag", -1);
                        }
                        return flag;
                    }
                }).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Integer result) {
                handleSignResult(result);
            }

            @Override
            public void onError(Throwable e) {
                toastMessage(getString(R.string.something_wrong));
                showLoadingDialog(false);
            }

            // Runs after both a zero and a nonzero flag, so the grid and totals are reloaded from
            // the server either way. onError skips this reload.
            @Override
            public void onComplete() {
                //重新加载本周签到信息
                loadSignInfo();
            }

            private void handleSignResult(Integer result) {
                if (result == 0) {
                    toastMessage(getString(R.string.sign_success));
                    //刷新排名
                    if (stuListFragment != null && stuListFragment.isAdded()) {
                        stuListFragment.loadData();
                    }
                } else {
                    toastMessage(getString(R.string.sign_fail));
                }
            }
        });
    }

    /**
     * 已签到时切换签到按钮的显示
     */
    private void switchToSigned() {
        // Casts the button's drawable, so sign_btn must carry a TransitionDrawable or this throws
        // ClassCastException. The fade from the first layer to the second takes 500 ms.
        TransitionDrawable transitionDrawable = (TransitionDrawable) mSignBtn.getDrawable();
        transitionDrawable.startTransition(500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored.
        if (RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_CHANGE_CLASS:
                    Serializable result = data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
                    if (result != null) {
                        // Expects a ClassInfo under EXTRA_RETURN_RESULT. The header changes only
                        // when className is non-empty, but the list is requested for the new
                        // classId either way.
                        ClassInfo classInfo = (ClassInfo) result;
                        if (!TextUtils.isEmpty(classInfo.className)) {
                            String title = getString(R.string.text_sign_month_rank, classInfo.className);
                            mStuListHeader.setText(title);
                        }
                        if (stuListFragment != null) {
                            stuListFragment.requestSignList(classInfo.classId, -1, -1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the subscriptions from both requests. It is initialised with the instance, so it
     * already exists when onCreate starts the first load.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // A disposed CompositeDisposable also disposes anything added to it later, so a request
        // that subscribes after this point is cancelled at once.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
