/*
 * Shows the signed-in user's account amounts and links to help, withdrawal and transaction-record
 * screens. onCreate binds the views, registers with EventBus, then initData fetches the money
 * detail if getUserInfo returns a user. The response body is parsed into a MoneyDetailInfo,
 * written into six TextViews, kept in moneyDetail and reposted on EventBus as type 1003. An
 * incoming EventBus event of type 1002 repeats the fetch. onDestroy unregisters from EventBus and
 * disposes every pending request.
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

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.EventInfo;
import com.telradex.cuotiben.common.MoneyDetailInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的账户
 */

public class MyAccountActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.total)
    TextView mTotal;
    @BindView(R.id.banlance)
    TextView mBanlance;
    @BindView(R.id.frozen)
    TextView mFrozen;
    @BindView(R.id.withdrawn)
    TextView mWithdrawn;
    @BindView(R.id.number)
    TextView mNumber;
    @BindView(R.id.failure)
    TextView mFailure;
    /**
     * Read once in initData; the event-driven reload reuses it, and when it is null no fetch is
     * ever made.
     */
    private UserInfo userInfo;
    /**
     * Each request's Disposable is added in onSubscribe so onDestroy can cancel all of them with
     * one call.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_activity);
        // Must run before initView, which dereferences title and toolbar; those fields stay null
        // until binding.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; between the two calls onEvent receives events
        // on the main thread.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    public void onUpdate(int stepType, Request result) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        title.setText(R.string.text_account);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // With no user the amounts keep their layout defaults and no loading dialog is shown.
        userInfo = getUserInfo();
        if (userInfo != null) {
            loadMoneyDetail();
        }
    }

    private void loadMoneyDetail() {
        // Hidden again in either onError or onComplete, whichever ends the request.
        showLoadingDialog(true);
        ApiClient.getInstance().getMoneyDetail(userInfo.pupilId, userInfo.pupilPhoneNumber)//Observable<ResponseBody>
                .map(new Function<ResponseBody, MoneyDetailInfo>() {
                    @Override
                    public MoneyDetailInfo apply(ResponseBody responseBody) throws Exception {
                        // Any read or parse failure is caught here and becomes an empty
                        // MoneyDetailInfo, so a malformed body reaches onNext, not onError.
                        try {
                            // string() consumes the body, so it can be read only once.
                            String result = responseBody.string();
                            JSONObject object = new JSONObject(result);
                            JSONObject dataObject = object.optJSONObject("data");
                            // For a body such as {"code":0}, optJSONObject returns null and the
                            // empty MoneyDetailInfo below is emitted instead.
                            if (dataObject != null) {
                                // fastjson fills MoneyDetailInfo fields by matching the JSON keys
                                // inside "data".
                                MoneyDetailInfo info = JSON.parseObject(dataObject.toString(), MoneyDetailInfo.class);
                                return info;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return new MoneyDetailInfo();
                    }
                })
                .subscribe(new Observer<MoneyDetailInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        MyAccountActivity.this.disposables.add(d);
                    }

                    @Override
                    public void onNext(MoneyDetailInfo infoMoneyDetail) {
                        showMoneyDetail(infoMoneyDetail);

                    }

                    void showMoneyDetail(MoneyDetailInfo info){
                        // Other subscribers get the same info as type 1003; this activity's own
                        // onEvent acts only on 1002, so it ignores this post.
                        EventBus.getDefault().post(new EventInfo(1003,info));
                        // Kept for the withdrawal click, which passes its balance on.
                        moneyDetail = info;
                        mTotal.setText(getString(R.string.rmb,String.valueOf(info.getTotal())));
                        mBanlance.setText(getString(R.string.rmb,String.valueOf(info.getBanlance())));
                        mFrozen.setText(getString(R.string.rmb,String.valueOf(info.getFrozen())));
                        mWithdrawn.setText(getString(R.string.rmb, String.valueOf(info.getWithdrawn())));
                        mFailure.setText(getString(R.string.rmb, String.valueOf(info.getFailure())));
                        // The count is shown followed by the literal "人" instead of going through
                        // the rmb format string.
                        mNumber.setText(info.getNumber() + "人");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the amounts keep whatever was shown before.
                        toastMessage(getString(R.string.something_wrong));
                        showLoadingDialog(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoadingDialog(false);
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInfo info) {
        // Only type 1002 triggers work; every other type falls through the switch.
        switch (info.type) {
            case 1002:
                if (userInfo != null) {
                    loadMoneyDetail();
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels requests still in flight; once disposed, the composite also disposes anything
        // added to it later.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * One handler for four views; the switch below tells them apart by id.
     */
    @OnClick({R.id.frozen_text, R.id.failed_text,R.id.with_draw_layout,R.id.transaction_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frozen_text:
                MyAccountHelpActivity.start(this, MyAccountHelpActivity.TYPE_FROZEN);
                break;
            case R.id.failed_text:
                MyAccountHelpActivity.start(this, MyAccountHelpActivity.TYPE_FAIL);
                break;
            case R.id.with_draw_layout:
                    // Does nothing until a fetch has produced a detail with a non-empty balance,
                    // which is then handed to the withdraw-record screen.
                    if(moneyDetail!=null&&!TextUtils.isEmpty(moneyDetail.getBanlance())){
                        WithdrawRecordActivity.launch(this,moneyDetail.getBanlance());
                    }
                break;
            case R.id.transaction_record:
                TransactionRecordActivity.launch(this);
                break;
            default:
                break;
        }
    }
    /**
     * Null until the first onNext; read only by the withdrawal click.
     */
    MoneyDetailInfo moneyDetail;

}
