/*
 * Lets the pupil enter name, phone, SMS code and an ID card number, asks the server for payment
 * parameters, and hands them to Alipay or WeChat. initData fixes chargeClass and orderId from the
 * intent before any click. onClick checks the input and sends ReqGetVerificationCode or
 * ReqGetPayInfo. onUpdate posts its work through mainHandler, so views are touched on the main
 * looper whatever thread delivers the reply. The Alipay outcome arrives on a worker thread and is
 * posted back to the main thread before the screen closes.
 */
package com.telradex.cuotiben.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Alipay;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.common.PayResult;
import com.telradex.cuotiben.common.WeChat;
import com.telradex.cuotiben.request.ReqGetPayInfo;
import com.telradex.cuotiben.request.ReqGetVerificationCode;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.OrderInfoUtil2_0;
import com.telradex.cuotiben.utils.Utility;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Pays for a fee class: a new order ("dataType" 1, "chargeClass") or an unpaid one ("dataType" 2,
 * "orderInfo"). The server makes the order, then Alipay or WeChat takes the payment; only an
 * Alipay "9000" counts as paid, which shows PaySuccessActivity and returns RESULT_OK.
 */
public class PayOrderActivity extends BaseActivity {

    private ChargeClass chargeClass;
    /**
     * -1 stands for no existing order. It stays -1 for a new order and is replaced only by the
     * unpaid order's id. Either way it goes unchanged into ReqGetPayInfo.
     */
    private int orderId = -1;
    private EditText usernameEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText identityEdit;
    private RadioGroup payWayGroup;
    /**
     * Bound to the main looper so that request replies and the Alipay worker thread can update
     * views and finish the activity.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText("支付订单");
        usernameEdit = (EditText) findViewById(R.id.et_pay_username);
        phoneEdit = (EditText) findViewById(R.id.et_pay_phone);
        codeEdit = (EditText) findViewById(R.id.et_pay_code);
        identityEdit = (EditText) findViewById(R.id.et_pay_identity);
        payWayGroup = (RadioGroup) findViewById(R.id.rg_pay_way);
    }

    @Override
    public void initData() {
        // A missing dataType defaults to 1, so any value other than 2 takes the new-order branch
        // and needs a "chargeClass" extra. With 2, the "orderInfo" extra must be present, because
        // its fields are read without a null check.
        if (getIntent().getIntExtra("dataType", 1) == 2) {
            OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            chargeClass = orderInfo.getFeeClass();
            orderId = orderInfo.getId();
        } else {
            chargeClass = (ChargeClass) getIntent().getSerializableExtra("chargeClass");
        }
        ((TextView) findViewById(R.id.tv_pay_class_name)).setText(chargeClass.getName());
        // price is stored in cents
        ((TextView) findViewById(R.id.tv_pay_price)).setText("￥" + chargeClass.getRegPrice() * 1.0f / 100.0f);
        // Prefills name and phone only when a user is logged in. The pay button still needs
        // getUserInfo() to be non-null, because its pupilId goes into the request.
        if (getUserInfo() != null) {
            usernameEdit.setText(getUserInfo().pupilRealName);
            phoneEdit.setText(getUserInfo().pupilPhoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        // Read once up front because both the code button and the pay button check the same phone
        // number.
        String phone = phoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_get_code:
                // The code request is sent only for a number that Utility.isPhoneNumber accepts,
                // and no loading dialog is shown for it.
                if (!Utility.isPhoneNumber(phone)) {
                    toastMessage("请输入正确的手机号");
                } else {
                    addReqListenser(new ReqGetVerificationCode(this, phone), this);
                }
                break;
            case R.id.btn_pay:
                String username = usernameEdit.getText().toString().trim();
                // Checks run in the order name, phone, code and stop at the first failure, so only
                // one toast appears. The ID card text is sent even when it is empty.
                if (TextUtils.isEmpty(username)) {
                    toastMessage("请输入学生姓名");
                } else if (!Utility.isPhoneNumber(phone)) {
                    toastMessage("请输入正确的手机号");
                } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    toastMessage("请输入验证码");
                } else {
                    // Any checked button other than rb_wechat, including none at all, selects
                    // "alipay".
                    String payWay = payWayGroup.getCheckedRadioButtonId() == R.id.rb_wechat ? "weixin" : "alipay";
                    ReqGetPayInfo req = new ReqGetPayInfo(this, chargeClass.getId(), orderId, getUserInfo().pupilId, payWay);
                    req.setUserInfo(username, phone, codeEdit.getText().toString().trim());
                    req.setIdentityCard(identityEdit.getText().toString().trim());
                    // onUpdate hides the dialog again when the reply arrives.
                    showLoadingDialog(true);
                    addReqListenser(req, this);
                }
                break;
        }
    }

    @Override
    public void onUpdate(int requestId, final Request request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(false);
                // For the code request, any requestId other than 120 is reported as a failure. The
                // early return keeps that reply away from the ReqGetPayInfo cast below.
                if (request instanceof ReqGetVerificationCode) {
                    toastMessage(requestId == 120 ? "验证码已发送" : "获取验证码失败");
                    return;
                }
                // Every other reply is taken to be ReqGetPayInfo. Alipay parameters win if both
                // kinds are set, and with neither the server's error message is shown.
                ReqGetPayInfo req = (ReqGetPayInfo) request;
                if (req.getAlipayInfo() != null) {
                    launchAlipay(req.getAlipayInfo());
                } else if (req.getWeChatInfo() != null) {
                    launchWeChat(req.getWeChatInfo());
                } else {
                    toastMessage(req.getErrorMessage());
                }
            }
        });
    }

    private void launchAlipay(Alipay alipay) {
        // Builds the signed order string from the server's Alipay fields and sign before the
        // thread starts, so the worker thread only calls the SDK.
        final String orderString = OrderInfoUtil2_0.buildOrderString(OrderInfoUtil2_0.buildParamMap(alipay), alipay.sign);
        // payV2 blocks until the user leaves the Alipay flow, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks the Alipay SDK to show its own loading indicator while
                // the pupil pays.
                final Map<String, String> result = new PayTask(PayOrderActivity.this).payV2(orderString, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // PayResult reads the SDK's result map. Any status other than "9000"
                        // leaves this screen open with a failure toast so the pupil can try again.
                        if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                            PaySuccessActivity.start(PayOrderActivity.this);
                            // The result is set before finish so that the starting screen receives
                            // RESULT_OK, while PaySuccessActivity is already opened on top.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            toastMessage("支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    private void launchWeChat(WeChat weChat) {
        // The app key from resources is used both to create the API and to register the app before
        // the request is sent.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_key));
        wxApi.registerApp(getString(R.string.wx_app_key));
        // Copies each server-supplied field, including the server's sign, into the SDK request
        // unchanged. This method returns as soon as the request is handed to WeChat.
        PayReq payReq = new PayReq();
        payReq.appId = weChat.appId;
        payReq.partnerId = weChat.partnerId;
        payReq.prepayId = weChat.prepayId;
        payReq.packageValue = weChat.packageValue;
        payReq.nonceStr = weChat.nonceStr;
        payReq.timeStamp = weChat.timeStamp;
        payReq.sign = weChat.sign;
        wxApi.sendReq(payReq);
    }
}
