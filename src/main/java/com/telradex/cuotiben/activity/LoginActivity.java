/*
 * Drives the student login screen: switching between password and SMS-code modes, sending a code
 * with a 60-second button countdown, submitting the login, then finishing the post-login steps
 * before leaving. Login results arrive in onUpdate as numeric identifiers, and visible reactions
 * are posted as codes to uiHandler, with errorMessage set first for failures. After a successful
 * login, onLoginSuccess starts several requests and an IM login through the NIM SDK, and
 * navigateWhenReady waits for two completions before opening MainActivity or the school-binding
 * screen. A school id scanned with CaptureActivity resubmits the login with that id.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.BaseObserver;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.VerificationCodeInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqGetGrade;
import com.telradex.cuotiben.request.ReqGetTokenAboutIM;
import com.telradex.cuotiben.request.ReqGetTopicList;
import com.telradex.cuotiben.request.ReqLoginByType;
import com.telradex.cuotiben.request.ReqLoginForgetPassword;
import com.telradex.cuotiben.request.ReqUploadDeviceToken;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.zxing.camera.CaptureActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.vallavo.datacache.DataCacheManager;
import com.vallavo.datacache.NimUIKit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes told apart in onActivityResult: REQUEST_SCAN returns a school id from the
     * scanner, REQUEST_BIND_SCHOOL returns from the school-binding screen.
     */
    private static final int REQUEST_SCAN  = 1;
    private static final int REQUEST_BIND_SCHOOL = 10;

    /**
     * Local code for uiHandler; its value stays apart from the login codes 101, 102, 163, 325 and
     * 326 handled in the same switch.
     */
    private static final int MSG_RESET_LOGIN = 11;

    /**
     * Handler tied to the looper of the thread that constructs the activity, so codes posted from
     * onUpdate and SDK callbacks run their view changes, toasts and navigation on the UI thread.
     * Every message first hides the loading dialog.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            showLoadingDialog(false);
            switch (msg.what) {
                case 101: // 登录成功
                    showLoadingDialog(false);
                    // Only set when opened through startForResult, so only that caller receives
                    // RESULT_OK; with plain start the screen just finishes.
                    if (resultRequested) {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                    break;
                case 102: // 登录失败
                    // Clears the secret inputs so a retry needs them typed again; errorMessage is
                    // read here, so it must be assigned before message 102 is sent.
                    etInputPassword.setText("");
                    etInputVerCode.setText("");
                    toastMessage(errorMessage);
                    break;
                case 163: // 登录超时
                    etInputPassword.setText("");
                    toastMessage(getString(R.string.login_time_out));
                    break;
                case 325: // 需要注册
                    Intent intent =  new Intent(LoginActivity.this, PasswordActivity.class);
                    intent.putExtra("notifyType", 1);
                    startActivity(intent);
                    break;
                case 326: // 手机号对应多个账号
                    toastMessage(getResources().getString(R.string.tip_phone_number_contains_more_account));
                    break;
                case MSG_RESET_LOGIN:
                    // Sent right after school binding is launched, so a later round of
                    // navigateWhenReady counts from zero without the binding flag.
                    imLoginCount = 0;
                    needSchoolBinding = false;
                    break;
            }
        }
    };

    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    @BindView(R.id.rl_phone_container)
    View rlPhoneContainer;
    @BindView(R.id.ll_password_container)
    View llPasswordContainer;

    @BindView(R.id.tv_use_pw_or_code_login)
    TextView tvUsePwOrCodeLogin;

    @BindView(R.id.et_input_phone_number)
    EditText etInputPhone;
    @BindView(R.id.et_input_ver_code)
    EditText etInputVerCode;
    @BindView(R.id.btn_send_ver_code)
    Button btnSendVerCode;

    @BindView(R.id.et_input_account)
    EditText etInputAccount;
    @BindView(R.id.et_input_password)
    EditText etInputPassword;

    /**
     * Set by the 117 login result; makes navigateWhenReady open school binding instead of
     * MainActivity.
     */
    private boolean needSchoolBinding;
    /**
     * Pupil id from the latest login response; zero or less is treated as a failed login, and the
     * later topic, IM token, subject and binding requests use it.
     */
    private int userId;
    private boolean passwordMode; // false代表验证码登录，true是密码登录

    /**
     * Number of finished post-login steps seen by navigateWhenReady; reset to zero on IM failure
     * and by MSG_RESET_LOGIN.
     */
    private int imLoginCount;

    /**
     * Read from the "setResult" extra in initData.
     */
    private boolean resultRequested;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The "setResult" extra makes this screen report RESULT_OK to the caller once login completes.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("setResult", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be bound before initData or any click handler touches the fields.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            resultRequested = intent.getBooleanExtra("setResult", false);
        }
    }

    @OnClick({R.id.tv_forget_password, R.id.tv_policy, R.id.tv_use_pw_or_code_login,
            R.id.btn_login, R.id.btn_send_ver_code})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_login:
                doLogin(false);
                break;

            case R.id.btn_send_ver_code:
                // Trimmed so surrounding spaces neither count as input nor reach the phone-number
                // check.
                String phone = etInputPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toastMessage("请输入手机号");
                } else if (!Utility.isPhoneNumber(phone)) {
                    toastMessage("请输入正确的手机号");
                } else {
                    sendVerifyCode(phone);
                }
                break;

            case R.id.tv_forget_password:
                ForgetPasswordActivity.start(this);
                break;
            case R.id.tv_policy:
                RegisterLawEventActivity.start(this);
                break;
            case R.id.tv_use_pw_or_code_login:
                // passwordMode starts false, so the first tap switches from code login to password
                // login; each branch shows the inputs of the new mode and labels the link with the
                // other mode.
                passwordMode = !passwordMode;
                if (passwordMode) { // 使用密码登录
                    rlPhoneContainer.setVisibility(View.GONE);
                    etInputVerCode.setVisibility(View.GONE);
                    llPasswordContainer.setVisibility(View.VISIBLE);
                    tvForgetPassword.setVisibility(View.VISIBLE);
                    tvUsePwOrCodeLogin.setText("验证码登录");
                } else {
                    rlPhoneContainer.setVisibility(View.VISIBLE);
                    etInputVerCode.setVisibility(View.VISIBLE);
                    llPasswordContainer.setVisibility(View.GONE);
                    tvForgetPassword.setVisibility(View.GONE);
                    tvUsePwOrCodeLogin.setText("密码登录");
                }
                break;
        }
    }

    /**
     * Validates only the inputs of the active mode and toasts the first missing one. With
     * isScanRequired the login waits for a scanned school id; otherwise it is sent at once with -1
     * as the school id, and the outcome comes back through onUpdate.
     */
    private void doLogin(boolean isScanRequired) {

        // 密码登录
        String account = etInputAccount.getText().toString().trim();
        String password = etInputPassword.getText().toString().trim();

        if (passwordMode) {
            if (TextUtils.isEmpty(account)) {
                toastMessage("请输入账号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                toastMessage("请输入密码");
                return;
            }
            if (isScanRequired) {
                startScanner();
            } else {
                showLoadingDialog(true);
                addReqListenser(new ReqLoginByType(this, account, password, -1), this);
            }
        }

        // 验证码登录
        String phoneNumber = etInputPhone.getText().toString().trim();
        String verificationCode = etInputVerCode.getText().toString().trim();

        // Both blocks test passwordMode, which does not change in between, so only one of them
        // acts.
        if (!passwordMode) {
            if (TextUtils.isEmpty(phoneNumber)) {
                toastMessage("请输入手机号");
            } else if (TextUtils.isEmpty(verificationCode)) {
                toastMessage("请输入验证码");
            } else {
                if (isScanRequired) {
                    startScanner();
                } else  {
                    showLoadingDialog(true);
                    // The five-argument constructor with 2 is the code-login form; the
                    // four-argument call above is the password form.
                    addReqListenser(new ReqLoginByType(this, phoneNumber, verificationCode, -1, 2), this);
                }
            }
        }
    }

    private void startScanner() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    /**
     * Kept so onDestroy can stop the countdown before it writes to the button of a destroyed
     * activity.
     */
    private Disposable countdownDisposable;

    /**
     * The code request and the countdown start together; the countdown does not wait for the
     * request's outcome.
     */
    private void sendVerifyCode(String phone) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastMessage("网络连接异常，请检查网络连接");
        } else {
            requestVerifyCode(phone); // 请求发送验证码

            // interval emits 0, 1, 2... starting immediately, take(60) stops after the 60th value,
            // and map turns them into 59, 58 ... 0, so the button reads "剩余 59 秒" at once and "剩余
            // 0 秒" about 59 seconds later, after which onComplete restores it.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(60).map(new Function<Long, Long>() {
                        @Override
                        public Long apply(@NonNull Long aLong) throws Exception {
                            return 59 - aLong;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            countdownDisposable = d;
                            // Disabled on subscribe so repeated taps can't start a second
                            // countdown or another code request while one runs.
                            btnSendVerCode.setEnabled(false);
                        }
                        @Override
                        public void onNext(@NonNull Long value) {
                            countdownValue(value);
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Either ending re-enables the button and restores its default label,
                            // so a new code can be requested.
                            btnSendVerCode.setEnabled(true);
                            btnSendVerCode.setText(getResources().getString(R.string.get_verify_code));
                        }
                        @Override
                        public void onComplete() {
                            btnSendVerCode.setEnabled(true);
                            btnSendVerCode.setText(getResources().getString(R.string.get_verify_code));
                        }

                        private void countdownValue(Long o) {
                            btnSendVerCode.setText("剩余 " + o + " 秒");
                        }
                    });
        }
    }

    private void requestVerifyCode(String phone) {
        // Maps the response to a toast text: flag 0 means the code was sent, any other flag gives
        // the failure text.
        ApiClient.getInstance().getVerificationCode(this, phone, "cth")
                .map(new Function<VerificationCodeInfo, String>() {
                    @Override
                    public String apply(@NonNull VerificationCodeInfo verificationCodeInfo) throws Exception {
                        String message;
                        if (verificationCodeInfo.getFlag() == 0) {
                            Log.debug("----------verifyCode sent");
                            message = "验证码已发送";
                        } else {
                            message = "获取失败";
                        }
                        return message;
                    }
                })
        .subscribe(new BaseObserver(this) {
            @Override
            public void onNext(@NonNull Object o) {
                showMessage((String) o);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Keeps BaseObserver's own error handling and only adds a log line.
                super.onError(e);
                Log.debug("--------onError = " + e.getMessage());
            }

            private void showMessage(@NonNull String message) {
                toastMessage(message);
            }
        });
    }

    /**
     * Joins the names with commas and stores the result; for example ["math", "physics"] builds
     * "math,physics," and the substring drops the last comma to give "math,physics". An empty list
     * would make the end index negative, so the caller passes only non-empty lists.
     */
    private void saveRechargeSubjects(@NonNull List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item :
                items) {
            sb.append(item).append(",");
        }
        String result = sb.substring(0, sb.length() - 1);
        Log.debug("----------value = " + result);
        BasePreference.getInstance().setRechargeSubject(result);
    }

    /**
     * Runs once the server accepted the login and userId is positive. It starts the subject,
     * grade, device-token, topic-list and IM requests side by side; of their results only the
     * 113/114 callback and the IM login feed navigateWhenReady. A stored IM token skips the token
     * request.
     */
    private void onLoginSuccess() {
        loadSubjects();
        // Grades are requested only when none are stored yet.
        if (ClientApplication.getInstance().getApplicationModel().getGrades(this).isEmpty()){
            addReqListenser(new ReqGetGrade(this), this);
        }
        if (!TextUtils.isEmpty(ClientApplication.deviceToken)) {
            addReqListenser(new ReqUploadDeviceToken(this, ClientApplication.deviceToken), this);
        }
        addReqListenser(new ReqGetTopicList(this, userId, null), this);
        if (TextUtils.isEmpty(mBasePref.getImToken())) {
            // Mode 1 fetches a new token; its 340 result in onUpdate calls loginIm(false).
            addReqListenser(new ReqGetTokenAboutIM(userId, "student", 1), this);
        } else {
            loginIm(false);
        }
    }

    private void loadSubjects() {
        // Failures here are only logged, so a failed subject load does not hold up the login.
        ApiClient.getInstance().getSubjectNames(userId)
                .map(new Function<ResultListInfo<String>, List<String>>() {
                    @Override
                    public List<String> apply(@NonNull ResultListInfo<String> subjectNamesInfo) throws Exception {
                        return subjectNamesInfo.getData();
                    }
                })
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(@NonNull List<String> strings) throws Exception {
                        // The non-empty check also keeps saveRechargeSubjects away from an empty
                        // join.
                        if (strings != null && !strings.isEmpty()) {
                            saveRechargeSubjects(strings);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.debug("---------error = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Text shown by handler message 102; each failure path assigns it before sending 102.
     */
    private String errorMessage;

    @Override
    public void onUpdate(int identifier, final Request request) {
        switch (identifier) {
            case 101: // 登录成功
                if (request instanceof ReqLoginByType) {
                    userId = ((ReqLoginByType) request).getPupilId();
                    // A success response without a positive pupil id is sent down the failure
                    // path.
                    if (userId <= 0) {
                        errorMessage = "登录失败，请重新登录";
                        uiHandler.sendEmptyMessage(102);
                        return;
                    }

                    onLoginSuccess();
                }
                break;
            case 102:  // 登录失败
            {
                if (request instanceof ReqLoginByType) {
                    errorMessage = ((ReqLoginByType)request).getErrorMessage();
                }
                uiHandler.sendEmptyMessage(102);
            }
            break;

            // Each of these results counts as one of the two steps before navigation.
            case 113:
            case 114:
                navigateWhenReady();
                break;

            case 115:
                if (request instanceof ReqLoginForgetPassword) {
                    userId = ((ReqLoginForgetPassword)request).getPupilId();
                    if (userId <= 0) {
                        errorMessage = "登录失败，请重新登录";
                        uiHandler.sendEmptyMessage(102);
                        return;
                    }
                    onLoginSuccess();
                }
                break;
            case 116:
            {
                if (request instanceof ReqLoginForgetPassword) {
                    errorMessage = ((ReqLoginForgetPassword) request).getErrorMessage();
                }
                uiHandler.sendEmptyMessage(102);
            }
            break;
            case 117: // 需要绑定学校
                // Set before onLoginSuccess so the flag is already in place when navigateWhenReady
                // reaches its second count.
                needSchoolBinding = true;
                if (request instanceof ReqLoginByType) {
                    userId = ((ReqLoginByType) request).getPupilId();
                    if (userId <= 0) {
                        errorMessage = "登录失败，请重新登录";
                        uiHandler.sendEmptyMessage(102);
                        return;
                    }

                    onLoginSuccess();
                }
                break;
            case 163:
                uiHandler.sendEmptyMessage(163);
                break;
            case 325:
                Log.debug("--------------EVENT_NOTIFYCATION_TO_REGISTER");
                uiHandler.sendEmptyMessage(325);
                break;
            case 326:
                uiHandler.sendEmptyMessage(326);
                break;
            case 340:
                if (request instanceof ReqGetTokenAboutIM) {
                    // Mode 1 is the first token fetch, so a failed IM login may still retry; mode
                    // 2 comes from refreshImToken after a failure, so loginIm(true) gives up on
                    // the next failure.
                    switch (((ReqGetTokenAboutIM) request).getMode()) {
                        case 1:
                            Log.debug("------------getToken");
                            loginIm(false);
                            break;

                        case 2:
                            Log.debug("------------updateToken");
                            loginIm(true);
                            break;
                    }
                }
                break;
            case 341:
                if (request instanceof ReqGetTokenAboutIM) {
                    errorMessage = ((ReqGetTokenAboutIM)request).getErrorMessage();
                }

                // Token fetch failed: the counter is reset and the user logged out, so a later
                // attempt starts clean.
                imLoginCount = 0;
                mApplication.getApplicationModel().logout(this);
                uiHandler.sendEmptyMessage(102);
                break;
        }
    }

    /**
     * imToken is true only on the retry after refreshImToken. If the SDK already reports LOGINED
     * the step counts at once; otherwise it logs in with the stored account and token.
     */
    private void loginIm(final boolean imToken) {
        Log.debug("----------getImAccount = " + mBasePref.getImAccount());
        Log.debug("----------hasImToken = " + !TextUtils.isEmpty(mBasePref.getImToken()));

        StatusCode statusCode = NIMClient.getStatus();
        if (statusCode == StatusCode.LOGINED) {
            Log.debug("------------loginActivity--loginIM()--has been login");
            navigateWhenReady();
        } else {
            Log.debug("------------loginActivity--loginIM()--not login");
            LoginInfo loginInfo = new LoginInfo(mBasePref.getImAccount(), mBasePref.getImToken());
            NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    Log.debug("---------onSuccess");
                    LoginInfo loginInfo = (LoginInfo) o;
                    // Notification settings, the account and the data cache are applied before the
                    // step is counted, so the next screen finds the IM state ready.
                    NIMClient.toggleNotification(mBasePref.getNotificationToggle());
                    NIMClient.updateStatusBarNotificationConfig(BasePreference.getInstance().getStatusConfig());
                    NimUIKit.setAccount(loginInfo.getAccount());
                    DataCacheManager.buildDataCache();
                    navigateWhenReady();
                }

                @Override
                public void onFailed(int i) {
                    Log.debug("---------onFailed = " + i);
                    // First failure: the stored token is dropped and a mode 2 refresh requested,
                    // whose 340 result calls back with imToken true. A second failure ends the
                    // login: counter reset, the user's device token cleared, logout, then the 102
                    // failure message.
                    if (!imToken) {
                        mBasePref.setImToken(null); // 清除失效的token
                        refreshImToken();
                    } else {
                        errorMessage = "登录失败";
                        imLoginCount = 0;
                        mBasePref.setUerDevieceToken(String.valueOf(userId), null);
                        mApplication.getApplicationModel().logout(LoginActivity.this);
                        uiHandler.sendEmptyMessage(102);
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.debug("---------onException = " + throwable.getMessage());
                    // Same retry-then-give-up rule as onFailed.
                    if (!imToken) {
                        mBasePref.setImToken(null); // 清除失效的token
                        refreshImToken();
                    } else {
                        errorMessage = "登录失败";
                        imLoginCount = 0;
                        mBasePref.setUerDevieceToken(String.valueOf(userId), null);
                        mApplication.getApplicationModel().logout(LoginActivity.this);
                        uiHandler.sendEmptyMessage(102);
                    }
                }
            });
        }
    }

    private void refreshImToken() {
        // Mode 2 marks the token as refreshed, so its 340 result calls loginIm(true) and a further
        // failure is final.
        addReqListenser(new ReqGetTokenAboutIM(userId, "student", 2), this);
    }

    // 等待两个异步步骤都完成后再跳转
    private synchronized void navigateWhenReady() {
        // Each step counts itself here: the 113/114 callback and an IM login (new or already
        // active). They end on different threads, so counting and checking are one locked step and
        // only the second of them sees 2. A third increment passes 2 without navigating again.
        imLoginCount ++;
        Log.debug("----------count = " + imLoginCount);
        // On the second count the flagged case opens school binding for a result and resets
        // counter and flag; otherwise MainActivity opens and message 101 finishes this screen.
        if (needSchoolBinding) {
            if (imLoginCount == 2) {
                ScanCodeBindSchoolActivity.startForResult(this, userId, true, REQUEST_BIND_SCHOOL);
                uiHandler.sendEmptyMessage(MSG_RESET_LOGIN);
            }
        } else {
            if (imLoginCount == 2) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                uiHandler.sendEmptyMessage(101);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled scanner or binding screen leaves the login form
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BIND_SCHOOL) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                uiHandler.sendEmptyMessage(101);
            } else if (requestCode == REQUEST_SCAN) {
                // An id of zero or less, including the -1 default when the extra is absent, is
                // reported as a scan error.
                int schoolId = data.getIntExtra("schoolId", -1);
                if (schoolId <= 0) {
                    toastMessage("扫描异常");
                } else {
                    Log.debug("-----------schoolId = " + schoolId);
                    showLoadingDialog(true);
                    // Resubmits the same credentials as doLogin, now with the scanned school id in
                    // place of -1.
                    if (passwordMode) {
                        String account = etInputAccount.getText().toString().trim();
                        String password = etInputPassword.getText().toString().trim();
                        addReqListenser(new ReqLoginByType(this, account, password, schoolId), this);
                    } else {
                        String phoneNumber = etInputPhone.getText().toString().trim();
                        String verificationCode = etInputVerCode.getText().toString().trim();
                        addReqListenser(new ReqLoginByType(this, phoneNumber, verificationCode, schoolId, 2), this);
                    }
                }
            }
        }
    }

    /**
     * Adds userId to the given school; flag 0 goes on to MainActivity and finishes this screen,
     * any other flag toasts the server message or a default text. Errors are only logged.
     */
    private void bindSchool(int schoolId) {
        ApiClient.getInstance()
                .addPupilToSchool(userId, schoolId)
                .subscribe(new Consumer<ResultBeanInfo<String>>() {
                    @Override
                    public void accept(@NonNull ResultBeanInfo<String> stringResultBeanInfo) throws Exception {
                        onBindResult(stringResultBeanInfo);
                    }

                    private void onBindResult (@NonNull ResultBeanInfo<String> beanInfo) throws Exception {
                        if (beanInfo.getFlag() == 0) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            uiHandler.sendEmptyMessage(101);
                        } else {
                            String error = beanInfo.getMsg() == null ? "绑定学校失败" : beanInfo.getMsg();
                            toastMessage(error);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.debug("--------error = " + throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was ever requested; otherwise disposing stops the countdown from
        // updating the button after the activity is gone.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }
}
