/*
 * Collects a student's details for a small-class course purchase and turns them into a payment
 * order. On creation it reads the SmallCourse from the intent, shows its name and price, and sends
 * two requests. One fetches time tags, which decide whether date and time come from pick lists or
 * from a single free-text entry (dateOnly). The other decides whether the presenter phone row is
 * shown. Picker screens report back through onActivityResult into selectedDate and selectedTime.
 * Confirm validates the form, posts a PayInfo, parses the reply into Alipay or WeChat fields by
 * payWay, launches the matching SDK on completion, and gets the Alipay result back through
 * handleMessage.
 */
package com.telradex.cuotiben.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.Alipay;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.PayInfo;
import com.telradex.cuotiben.common.PayResult;
import com.telradex.cuotiben.common.SmallClassTimeTagInfo;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.common.WeChat;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.OrderInfoUtil2_0;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小班课缴费，可填写推荐人
 */
public class SmallClassPayInputActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String EXTRA_DATA_TYPE = "dataType";
    public static final String EXTRA_CHARGE_CLASS = "chargeClass";
    public static final String EXTRA_ORDER_INFO = "orderInfo";
    public static final String ACTION_REFRESH_CHARGE_CLASS_LIST = "refreshChargeClassList";
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_FIVE = 5;
    /**
     * Message codes for handleMessage: MSG_PAY_RESULT carries the result map from the Alipay pay
     * thread, and MSG_WX_PAY carries a WeChat object to launch.
     */
    public static final int MSG_PAY_RESULT = 10;
    public static final int MSG_WX_PAY = 11;
    /**
     * The free-text date-and-time request uses 373; onActivityResult handles it the same way as
     * the date list code.
     */
    private static final int REQUEST_DATE_TIME = 373;
    /**
     * Derived codes keep the picker requests distinct: 373 * 10 = 3730 for the date list and 3731
     * for the time list.
     */
    private static final int REQUEST_DATE = REQUEST_DATE_TIME * 10;
    private static final int REQUEST_TIME = REQUEST_DATE_TIME * 10 + 1;
    /**
     * 12 - 1 = 11, the code for the grade list result.
     */
    private static final int REQUEST_CLASS = 12 - 1;
    private static final int REQUEST_OTHER = 12;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.small_class_name)
    TextView mSmallClassName;
    @BindView(R.id.small_class_price)
    TextView mSmallClassPrice;
    @BindView(R.id.confirm_money)
    TextView mConfirmMoney;
    @BindView(R.id.rg_select_pay_way)
    RadioGroup mRgSelectPayWay;
    @BindView(R.id.et_stu_phonenumber)
    EditText mEtStuPhonenumber;
    @BindView(R.id.et_stu_name)
    EditText mEtStuName;
    @BindView(R.id.class_layout)
    RelativeLayout mClassLayout;
    @BindView(R.id.date_layout)
    RelativeLayout mDateLayout;
    @BindView(R.id.time_layout)
    RelativeLayout mTimeLayout;
    @BindView(R.id.confirm_pay)
    TextView mConfirmPay;
    @BindView(R.id.presenter_layout)
    LinearLayout mPresenterLayout;
    @BindView(R.id.et_stu_presenterPhone)
    EditText mEtStuPresenterPhone;
    @BindView(R.id.tv_class)
    TextView mTvClass;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_gender)
    TextView mTvGender;
    private UserInfo userInfo;
    private SmallCourse smallCourse;
    /**
     * Filled either by the default tags from loadTimeTags or by picker results; confirm needs both
     * unless dateOnly is set.
     */
    private String selectedTime;
    /**
     * In dateOnly mode this holds the whole typed date-and-time text, and confirm sends it as-is.
     */
    private String selectedDate;
    /**
     * Set once the tag reply arrives, to true when it has no tags or when the request fails. When
     * true it hides the time row and turns the date row into free text. It stays false until then.
     */
    private boolean dateOnly;
    /**
     * Built in handleResponse and read in onComplete; these fields keep their last value across
     * submissions.
     */
    private WeChat weChat;
    private Alipay alipay;
    private IWXAPI wxApi;
    /**
     * Holds the order and time-tag subscriptions so onDestroy can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private ClosePayOrderActBroadCast closeOrderReceiver;
    /**
     * Chooses the paymentMethod sent with the order, which reply fields get parsed, and which SDK
     * launches.
     */
    private String payWay = "alipay";
    /**
     * Stays -1 until an order reply supplies "flag"; a value of 1 stops payment from launching and
     * shows the recommend-student warning instead.
     */
    private int recommendFlag = -1;

    /**
     * Receives messages posted to mHandler, including the Alipay result sent from the background
     * pay thread in launchAlipay.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_PAY_RESULT:
                PayResult resultInfo = new PayResult((Map<String, String>) msg.obj);
                Log.debug("------------resultInfo = " + resultInfo.getResult());
                String resultStatus = resultInfo.getResultStatus();
                // Only status "9000" is treated as success and closes the screen; any other status
                // just toasts failure and leaves the form open for another try.
                if (TextUtils.equals(resultStatus, "9000")) {
                    toastMessage("支付成功");
                    // The success screen is started with request code 3 before this activity
                    // finishes.
                    PaySuccessActivity.startForResult(this, "支付成功", "可在小班课订单中查看订单详情", 3);
                    resetPayState();
                    finish();
                } else {
                    toastMessage("支付失败");
                }
                break;
            case MSG_WX_PAY:
                // Hides the loading dialog before handing off to WeChat, because launchWeChat
                // finishes this activity.
                showLoadingDialog(false);
                launchWeChat((WeChat) msg.obj);
                break;
        }
    }

    /**
     * The course travels as a Serializable extra under "smallCourse", which initData reads back.
     */
    public static void start(Context context, SmallCourse smallCourse) {
        Intent intent = new Intent(context, SmallClassPayInputActivity.class);
        intent.putExtra("smallCourse", smallCourse);
        context.startActivity(intent);
    }

    /**
     * ButterKnife must bind before initView and initData touch the views. The receiver registered
     * here is unregistered in onDestroy, so the two stay paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class_pay);
        ButterKnife.bind(this);
        initView();
        initData();
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_key));
        wxApi.registerApp(getString(R.string.wx_app_key));
        closeOrderReceiver = new ClosePayOrderActBroadCast();
        registerReceiver(closeOrderReceiver, new IntentFilter("finishPayOrderActivity"));
    }

    /**
     * Back navigation simply finishes; the radio group listener keeps payWay in step with the
     * checked button.
     */
    @Override
    public void initView() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.text_pay);
        mRgSelectPayWay.setOnCheckedChangeListener(this);
    }

    /**
     * Without a course extra nothing loads, and onViewClicked then rejects every tap with the
     * error toast.
     */
    @Override
    public void initData() {
        userInfo = getUserInfo();
        smallCourse = (SmallCourse) getIntent().getSerializableExtra("smallCourse");
        if (smallCourse != null) {
            Log.debug("SmallClassPayInputActivity--mSmallCourse=" + smallCourse);
            // A non-empty goodsName is preferred over the class name for the title.
            if (!TextUtils.isEmpty(smallCourse.goodsName)) {
                mSmallClassName.setText(smallCourse.goodsName);
            } else {
                mSmallClassName.setText(smallCourse.getClassName());
            }
            // An empty price hides both price labels; confirm then proceeds only when the stored
            // school id is positive.
            if (TextUtils.isEmpty(smallCourse.price)) {
                mSmallClassPrice.setVisibility(View.GONE);
                mConfirmMoney.setVisibility(View.GONE);

            } else {
                mSmallClassPrice.setText("￥" + smallCourse.price);
                mConfirmMoney.setText("￥" + smallCourse.price);
            }
            if (!TextUtils.isEmpty(smallCourse.getGradeName())) {
                mTvClass.setText(smallCourse.getGradeName());
            }
            // Time tags are looked up by class name, and the presenter row is decided by a
            // separate request; both replies arrive asynchronously.
            loadTimeTags(smallCourse.getClassName());
            loadPresenterVisibility();
        }
    }

    @OnClick({R.id.class_layout, R.id.date_layout, R.id.time_layout, R.id.gender_layout, R.id.confirm_pay})
    public void onViewClicked(View view) {
        // Guards every button, since each branch below reads smallCourse.
        if (smallCourse == null) {
            toastMessage(getString(R.string.something_wrong));
            return;
        }
        switch (view.getId()) {
            case R.id.class_layout:
                GradeListActivity.start(this, REQUEST_CLASS);
                break;
            case R.id.date_layout:
                if (dateOnly) {  //没有可选的时间标签，手动输入日期和时间
                    EditTextActivity.startForResult(this, REQUEST_DATE_TIME, "上课日期和时间", "请输入上课日期和时间",
                            null, null, true);
                } else {
                    // The same list screen opens in date mode (true, code 3730) here and in time
                    // mode (false, code 3731) below.
                    SmallClassTimeListActivity.start(this, smallCourse, REQUEST_DATE, true);
                }
                break;
            case R.id.time_layout:
                SmallClassTimeListActivity.start(this, smallCourse, REQUEST_TIME, false);
                break;
            case R.id.gender_layout:
                // The dialog starts with nothing checked (-1); the chosen label goes straight into
                // mTvGender, which confirm later reads as the gender.
                new AlertDialog.Builder(this).setSingleChoiceItems(R.array.gender, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTvGender.setText(getResources().getStringArray(R.array.gender)[which]);
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.confirm_pay:
                if (userInfo == null || smallCourse == null) {
                    toastMessage(getString(R.string.something_wrong));
                    return;
                }
                int schoolId = BasePreference.getInstance().getHomePageSchoolId();
                // Goes on when there is a price or a positive school id; for example an empty
                // price with school id 0 falls through to the error toast.
                if (!TextUtils.isEmpty(smallCourse.price) || schoolId > 0) {
                    String stuName = mEtStuName.getText().toString().trim();
                    String presenterPhone = mEtStuPresenterPhone.getText().toString().trim();
                    String grade = mTvClass.getText().toString(); //显示年级
                    String gender = mTvGender.getText().toString();
                    // A one-character name is rejected; two or more characters after trimming
                    // pass.
                    if (TextUtils.isEmpty(stuName) || stuName.length() <= 1) {
                        toastMessage("请输入真实姓名");
                        return;
                    }
                    if (userInfo != null) {
                        // The presenter phone is optional, so an empty value passes. A non-empty
                        // value must be exactly 11 characters, so a 10-digit entry is rejected,
                        // and it may not equal the account's own phone.
                        if (!TextUtils.isEmpty(presenterPhone) && presenterPhone.length() != 11) {
                            toastMessage("请检查手机号是否正确");
                            return;
                        } else if (TextUtils.equals(presenterPhone, userInfo.pupilPhoneNumber)) {
                            toastMessage("推荐人不能是自己");
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(gender)) {
                        toastMessage("请选择性别");
                        return;
                    }
                    if (TextUtils.isEmpty(grade)) {
                        toastMessage("请选择年级");
                        return;
                    }
                    String time;
                    // In list mode a date D and a time T are joined as "D T"; in free-text mode
                    // the typed date text is sent unchanged.
                    if (!dateOnly) {
                        if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedTime)) {
                            toastMessage("请选择日期和时间");
                            return;
                        } else {
                            time = selectedDate.concat(" ").concat(selectedTime);
                        }
                    } else {
                        if (!TextUtils.isEmpty(selectedDate)) {
                            time = selectedDate; //手动输入的日期和时间
                        } else {
                            toastMessage("请输入日期和时间");
                            return;
                        }
                    }

                    // orderId and identityCard are sent empty; userPhone comes from the account,
                    // not from the form.
                    PayInfo payInfo = new PayInfo();
                    payInfo.appName = "JINGZHUNKETANG";
                    payInfo.goodsId = smallCourse.getGoodsId();
                    payInfo.orderId = "";
                    payInfo.paymentMethod = payWay;
                    payInfo.deviceType = "Android";
                    payInfo.schoolId = schoolId;
                    payInfo.userId = String.valueOf(userInfo.pupilId);
                    payInfo.userType = "student";
                    payInfo.username = stuName;
                    payInfo.userPhone = userInfo.pupilPhoneNumber;
                    payInfo.identityCard = "";
                    payInfo.grade = grade;
                    payInfo.time = time;
                    payInfo.presenterPhone = presenterPhone; //推荐人电话
                    payInfo.gender = gender;
                    Log.debug("payInfo--payInfo=" + payInfo);
                    submitPayInfo(payInfo);
                } else {
                    toastMessage(getString(R.string.something_wrong));
                    return;
                }
                break;
        }
    }

    /**
     * Shows loading and subscribes to the order request. onNext parses the reply into fields, and
     * onComplete, which follows it, acts on those fields.
     */
    private void submitPayInfo(PayInfo payInfo) {
        showLoadingDialog(true);
        ApiClient.getInstance().createPayOrder(payInfo).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                handleResponse(responseBody);
            }

            @Override
            public void onError(Throwable e) {
                Log.debug("payInfo--getMessage=" + e.getMessage());
                toastMessage(e.getMessage());
                showLoadingDialog(false);
            }

            @Override
            public void onComplete() {
                showLoadingDialog(false);
                // When the server returns flag 1 the order is not paid and the user sees the
                // recommend-student message.
                if (recommendFlag == 1) {
                    toastMessage(getString(R.string.uncorrect_recommend_stu));
                } else {
                    if ("alipay".equals(payWay)) {
                        if (alipay != null) launchAlipay(alipay);
                    } else {
                        if (weChat != null) launchWeChat(weChat);
                    }
                }
            }

            // Reads the body once. "flag" comes from the top level and the payment fields from
            // "data". A missing "data" or a parse exception leaves alipay and weChat as they were,
            // so onComplete launches whichever is already set, or nothing if it is null.
            public void handleResponse(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject json_data = jsonObject.optJSONObject("data");
                    recommendFlag = jsonObject.optInt("flag", -1);
                    if (json_data != null) {
                        if ("alipay".equals(payWay)) {
                            alipay = new Alipay();
                            alipay.appId = json_data.optString("app_id");
                            alipay.method = json_data.optString("method");
                            alipay.charset = json_data.optString("charset");
                            alipay.format = json_data.optString("format");
                            alipay.notifyUrl = json_data.optString("notify_url");
                            alipay.signType = json_data.optString("sign_type");
                            alipay.sign = json_data.optString("sign");
                            alipay.timestamp = json_data.optString("timestamp");
                            alipay.version = json_data.optString("version");
                            alipay.bizContent = json_data.optString("biz_content");
                        } else {
                            weChat = new WeChat();
                            weChat.appId = json_data.optString("appid");
                            weChat.partnerId = json_data.optString("partnerid");
                            weChat.prepayId = json_data.optString("prepayid");
                            weChat.packageValue = json_data.optString("package");
                            weChat.nonceStr = json_data.optString("noncestr");
                            weChat.timeStamp = json_data.optString("timestamp");
                            weChat.sign = json_data.optString("sign");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The order string is the parameter map built from the reply plus its sign. payV2 blocks until
     * the user finishes, so it runs on a new thread and posts its result back as MSG_PAY_RESULT.
     */
    private void launchAlipay(Alipay alipay) {
        String sign = alipay.sign;
        String orderString = OrderInfoUtil2_0.buildOrderString(OrderInfoUtil2_0.buildParamMap(alipay), sign);

        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SmallClassPayInputActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderString, true);
                // Message.obtain takes a message from the shared pool instead of allocating one.
                Message message = Message.obtain();
                message.what = MSG_PAY_RESULT;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the reply fields one-to-one into a PayReq and sends it through the wxApi registered
     * in onCreate, then closes this screen without waiting for a result.
     */
    private void launchWeChat(WeChat weChat) {
        PayReq payReq = new PayReq();
        payReq.appId = weChat.appId;
        payReq.partnerId = weChat.partnerId;
        payReq.prepayId = weChat.prepayId;
        payReq.packageValue = weChat.packageValue;
        payReq.nonceStr = weChat.nonceStr;
        payReq.timeStamp = weChat.timeStamp;
        payReq.sign = weChat.sign;
        Log.debug("--------------loadWxPay--weChat=" + weChat);
        wxApi.sendReq(payReq);
        finish();
    }

    private void loadTimeTags(String name) {
        // An empty class name skips the request, leaving dateOnly false and the time row as laid
        // out.
        if (!TextUtils.isEmpty(name)) {
            ApiClient.getInstance().getClassTimeTags(name)
                    .map(new Function<ResponseBody, List<SmallClassTimeTagInfo>>() {
                        @Override
                        public List<SmallClassTimeTagInfo> apply(ResponseBody responseBody) throws Exception {
                            // An empty body or a missing "data" array maps to an empty list, which
                            // handleTags treats as dateOnly mode.
                            String jsonString = responseBody.string();
                            if (!TextUtils.isEmpty(jsonString)) {
                                JSONObject json = new JSONObject(jsonString);
                                JSONArray jsonArray = json.optJSONArray("data");
                                if (jsonArray != null) {
                                    return JSON.parseArray(jsonArray.toString(), SmallClassTimeTagInfo.class);
                                }
                            }
                            return new ArrayList<>();
                        }
                    })
                    .subscribe(new Observer<List<SmallClassTimeTagInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<SmallClassTimeTagInfo> tags) {
                            handleTags(tags);
                        }

                        // Defaults are applied only while both labels are still empty, so a picker
                        // result that came back before this reply is not overwritten.
                        public void handleTags(List<SmallClassTimeTagInfo> tags) {
                            String rawDate = mTvDate.getText().toString();
                            String rawTime = mTvTime.getText().toString();
                            if (TextUtils.isEmpty(rawDate) && TextUtils.isEmpty(rawTime)) {  //日期和时间都未选择时才填入默认值
                                //若需要选择具体的日期和时分，该集合就不为空
                                dateOnly = tags.isEmpty();
                                mTimeLayout.setVisibility(dateOnly ? View.GONE : View.VISIBLE);

                                if (!dateOnly) {
                                    // Each list is sized at half the tag count plus one as a
                                    // starting capacity.
                                    List<SmallClassTimeTagInfo> datetag = new ArrayList<>(tags.size() / 2 + 1);
                                    List<SmallClassTimeTagInfo> timetag = new ArrayList<>(tags.size() / 2 + 1);
                                    for (SmallClassTimeTagInfo item : tags) {
                                        // Tags whose subject type is "DateTag" become date
                                        // choices; every other tag counts as a time choice.
                                        if ("DateTag".equals(item.getSubjectType())) {
                                            datetag.add(item);
                                        } else {
                                            timetag.add(item);
                                        }
                                    }
                                    if (!datetag.isEmpty()) {
                                        // The last tag of each group becomes the default; with
                                        // three date tags, the third one is preselected.
                                        selectedDate = datetag.get(datetag.size() - 1).getTopicTag();
                                        mTvDate.setText(selectedDate);
                                    }
                                    if (!timetag.isEmpty()) {
                                        selectedTime = timetag.get(timetag.size() - 1).getTopicTag();
                                        mTvTime.setText(selectedTime);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dateOnly = true;
                            mTimeLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    /**
     * Flag 0 shows the presenter row; any other value, or -1 when the flag is missing, hides it. A
     * parse error is only printed and leaves the visibility unchanged.
     */
    private void loadPresenterVisibility() {
        ApiClient.getInstance().getPresenterFlag()
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String json = responseBody.string();
                            if (!TextUtils.isEmpty(json)) {
                                JSONObject jsonObject = new JSONObject(json);
                                int isShow = jsonObject.optInt("flag", -1); //0:显示推荐人
                                mPresenterLayout.setVisibility(isShow == 0 ? View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Only RESULT_OK replies with data are used, and every picker returns its value in EXTRA_TEXT.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CLASS:
                    String chargeClass = data.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(chargeClass)) {
                        mTvClass.setText(chargeClass);
                    }
                    break;
                // The free-text code 373 and the date list code 3730 both land here. An empty
                // result still overwrites selectedDate but leaves the label as it was, so confirm
                // then asks for a date again.
                case REQUEST_DATE_TIME:
                case REQUEST_DATE:
                    selectedDate = data.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(selectedDate)) {
                        mTvDate.setText(selectedDate);
                    }
                    break;
                case REQUEST_TIME:
                    // An empty time result likewise clears selectedTime while the label keeps its
                    // old text.
                    selectedTime = data.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(selectedTime)) {
                        mTvTime.setText(selectedTime);
                    }
                    break;
            }
        }
    }

    @Override
    public void onUpdate(int resultCode, Request request) {

    }

    private void resetPayState() {
    }

    /**
     * Cancels the pending order and tag requests so their callbacks no longer touch this activity,
     * then undoes the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        //注销广播接收器
        unregisterReceiver(closeOrderReceiver);
        super.onDestroy();
    }

    /**
     * Any "finishPayOrderActivity" broadcast closes this screen while it is registered.
     */
    class ClosePayOrderActBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetPayState();
            finish();
        }
    }

    /**
     * Other ids leave payWay unchanged. "weixin" is sent as the paymentMethod, and any value other
     * than "alipay" takes the WeChat branches.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_select_alipay:
                payWay = "alipay";
                break;
            case R.id.rb_select_wx:
                payWay = "weixin";
                break;
        }
    }
}
