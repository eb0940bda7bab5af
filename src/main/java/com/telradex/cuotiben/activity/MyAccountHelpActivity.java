/*
 * Shows one of two help texts about account money, chosen by the int extra "type" that start puts
 * into the intent, and lets the user open a class consult team. initView sets the toolbar, the
 * texts and the current user, and initData then fetches class info for that user's pupilId. The
 * result is stored in classInfo, which the send-message click needs; the click does nothing until
 * a non-null ClassInfo has arrived. Each request's Disposable is added to disposables through
 * onSubscribe.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;
import com.vallavo.team.viewholder.TeamCreateHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 账户帮助
 */

public class MyAccountHelpActivity extends BaseActivity {
    /**
     * These two values are the only ones initView accepts for the "type" extra.
     */
    public static final int TYPE_FROZEN = 375;
    public static final int TYPE_FAIL = 438;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.account_help_type)
    TextView mAccountHelpType;
    @BindView(R.id.account_help_content)
    TextView mAccountHelpContent;
    private UserInfo userInfo;
    private ClassInfo classInfo;
    private CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyAccountHelpActivity.class);
        // The key "type" must match the getIntExtra call in initView.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_help);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle.setText(R.string.text_help_list);
        // Read here, before initData runs, because loadClassInfo uses its pupilId.
        userInfo = getUserInfo();
        // A missing extra yields -1, which lands in the default branch and throws, so the screen
        // must be opened through start with one of the two constants.
        int type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case TYPE_FROZEN:
                mAccountHelpType.setText(R.string.money_frozen);
                mAccountHelpContent.setText(R.string.money_frozen_content);
                break;
            case TYPE_FAIL:
                mAccountHelpType.setText(R.string.money_fail);
                mAccountHelpContent.setText(R.string.money_fail_content);
                break;
            default:
                // Thrown from onCreate, so an unknown type stops the activity from opening.
                throw new IllegalArgumentException("未指定的类型！");
        }
    }

    @Override
    public void initData() {
        loadClassInfo();
    }

    private void loadClassInfo() {
        ApiClient.getInstance().getClassInfo(userInfo.pupilId)
                .map(new Function<ResponseBody, ClassInfo>() {
                    @Override
                    public ClassInfo apply(ResponseBody responseBody) throws Exception {
                        // No try here, so read or parse exceptions go to onError, which leaves
                        // classInfo untouched.
                        String result = responseBody.string();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject object = new JSONObject(result);
                            JSONObject dataObject = object.optJSONObject("data");
                            if (dataObject != null) {
                                return JsonUtil.parseClassInfo(dataObject);
                            }
                        }
                        // An empty body or a missing "data" object gives null; RxJava 2 turns a
                        // null from map into an error, so onError, not onNext, receives it and
                        // classInfo stays null.
                        return null;
                    }
                })
                .subscribe(new Observer<ClassInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        MyAccountHelpActivity.this.disposables.add(d);
                    }

                    @Override
                    public void onNext(ClassInfo classInfo) {
                        saveClassInfo(classInfo);
                    }

                    void saveClassInfo(ClassInfo info) {
                        // Written from the request callback; only onViewClicked reads it.
                        classInfo = info;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int stepType, Request result) {

    }

    @OnClick(R.id.tv_send_message)
    public void onViewClicked() {
        // A tap before the request finishes, or after it failed, does nothing.
        if (classInfo != null) {
            // Passes the join flag and student list from the fetched class info; the last argument
            // is null.
            TeamCreateHelper.openClassConsultTeam(this, classInfo.isJoinedInClass, classInfo.stuList, null);
        }
    }
}
