/*
 * Withdraws money for the current user. The amount passed in at start is kept as a double, and the
 * text the user enters is sent alongside it. Pressing the next-step button checks that the input
 * is not blank and calls withdraw. withdraw stores the response's "flag" and, when the stream
 * completes, either posts an event and opens the success screen or shows an error toast.
 * Subscriptions are collected in disposables and disposed in onDestroy.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.EventInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InputWechatActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.total)
    TextView mTotal;
    @BindView(R.id.et_input_money)
    EditText mEtInputMoney;
    @BindView(R.id.input_type)
    TextView mInputType;


    /**
     * Holds the withdraw subscription so that onDestroy can dispose it if the activity is closed
     * mid-request.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts at -1 and keeps that value unless a response is parsed, so only a server flag of 0
     * leads to success.
     */
    private int resultFlag = -1 ;
    private UserInfo userInfo;
    /**
     * Stays 0.0 when the start extra is empty or missing.
     */
    private double money;

    /**
     * The amount is passed as a string, and initData parses it with Double.parseDouble.
     */
    public static void start(Context context, String input_money) {

        Intent starter = new Intent(context, InputWechatActivity.class);
        starter.putExtra("inputMoney", input_money);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_wechat);
        ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    public void initView() {
        mTitle.setText("提现");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // userInfo is read once here, and withdraw later uses its pupilId.
        userInfo = getUserInfo();
        String inputMoney = getIntent().getStringExtra("inputMoney");
        if (!TextUtils.isEmpty(inputMoney)) {
            money = Double.parseDouble(inputMoney);
        }


    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onUpdate(int id, Request request) {

    }


    @OnClick(R.id.next_step)
    public void onViewClicked() {
        // Only the trimmed input is checked for emptiness, so text such as "abc" is still sent as
        // it stands.
        String inputMoney = mEtInputMoney.getText().toString().trim();
        if (TextUtils.isEmpty(inputMoney)) {
            toastMessage("输入不能为空");
        } else {
            withdraw(inputMoney);
        }
    }

    private void withdraw(String inputMoney) {
        showLoadingDialog(true);
        // Sends the pupil id, the amount from the intent formatted as a double string (so "50"
        // becomes "50.0"), and the user's trimmed input.
        ApiClient.getInstance().withdraw(userInfo.pupilId, String.valueOf(money), inputMoney).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                parseFlag(responseBody);
            }

            private void parseFlag(ResponseBody responseBody) {
                try {
                    // A body that is not valid JSON is only printed, and resultFlag keeps its
                    // previous value.
                    String body = responseBody.string();
                    JSONObject jsonObject = new JSONObject(body);
                    resultFlag = jsonObject.optInt("flag", -1);
                }catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                showLoadingDialog(false);
                toastMessage(getString(R.string.something_wrong));
            }

            @Override
            public void onComplete() {
                showLoadingDialog(false);
                // flag 0 means the withdrawal was accepted
                if (resultFlag == 0) {
                    // Posts an EventInfo with code 1002 and no payload to the default EventBus
                    // before the success screen opens.
                    EventBus.getDefault().post(new EventInfo(1002, null));
                    WithdrawSuccessActivity.launch(InputWechatActivity.this);
                    finish();
                } else {
                    toastMessage(getString(R.string.something_wrong));
                }

            }
        });
    }
}
