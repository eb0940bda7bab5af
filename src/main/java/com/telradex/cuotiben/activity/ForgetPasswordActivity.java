/*
 * Collects a phone number, asks the server for a verification code, and then hands the phone
 * number and the typed code to PasswordActivity. Clicks arrive in onClick through the generated
 * binding. The get-code branch validates the number and calls startCountdown, which sends
 * requestVerifyCode and runs a 60-second countdown on the button. A code returned by the server is
 * kept in verifyCode, and once it is present the submit branch compares the typed code with it. A
 * successful result from PasswordActivity is passed back to this activity's caller, and onDestroy
 * stops any running countdown.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.BaseObserver;
import com.telradex.cuotiben.common.VerificationCodeInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.utils.Utility;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class ForgetPasswordActivity extends BaseNewActivity implements View.OnClickListener{

    @BindView(R.id.et_phone_number) EditText etPhoneNumber;
    @BindView(R.id.et_input_verify_code) EditText etVerifyCode;
    @BindView(R.id.btn_get_verify_code) Button btnSendVerCode;

    /**
     * Holds the running countdown subscription so that onDestroy can cancel it before the button
     * is touched on a destroyed activity.
     */
    private Disposable countdownDisposable;
    /**
     * Holds the code the server returned when its reply flag was 0. It stays null until then, so
     * submit has nothing to compare against before a code arrives.
     */
    private String verifyCode;
    /**
     * Request code used to start PasswordActivity. onActivityResult acts only on this value.
     */
    private static final int REQUEST_CODE_PASSWORD = 1;

    /**
     * Starts the screen without extras. This activity reads nothing from its intent.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,ForgetPasswordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_password_back,R.id.btn_submit_password,R.id.btn_get_verify_code})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_back:
                finish();
                break;
            case R.id.btn_get_verify_code:
                // The phone number is checked in two stages. Empty input gets the empty-input hint
                // on the field, and a non-empty value that fails Utility.isPhoneNumber gets a
                // toast. In either case no code is requested.
                String phoneNumber = etPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Utility.showEmptyInputHint(getApplicationContext(), etPhoneNumber);
                    return;
                } else {
                    if (!Utility.isPhoneNumber(phoneNumber)) {
                        Toast.makeText(this,getString(R.string.phonenumber_error_toast),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //发送验证码
                startCountdown(phoneNumber);
                break;
            case R.id.btn_submit_password:
                String phone = etPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Utility.showEmptyInputHint(getApplicationContext(), etPhoneNumber);
                    return;
                }

                String code = etVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Utility.showEmptyInputHint(getApplicationContext(), etVerifyCode);
                    return;
                }
                // The typed code is compared only after a non-empty code has been stored. A
                // mismatch shows a toast and stops here.
                if(!TextUtils.isEmpty(verifyCode)) {
                    if(!verifyCode.equals(code)) {
                        Toast.makeText(this,"请输入正确的验证码",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // PasswordActivity receives notifyType 2 along with the phone number and typed
                // code. It is started for a result so that its outcome returns to
                // onActivityResult.
                Intent intent2Passord = new Intent(this,PasswordActivity.class);
                intent2Passord.putExtra("notifyType",2);
                intent2Passord.putExtra("phoneNumber",phone);
                intent2Passord.putExtra("verifyCode",code);
                startActivityForResult(intent2Passord,REQUEST_CODE_PASSWORD);

                break;
            default:
                break;
        }

    }

    private void startCountdown(final String phoneNumber) {
        //判断是否有网络，是否已设置网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("网络连接异常，请检查网络连接");
            return;
        }

        // The code request is sent before the countdown and independently of it. The countdown
        // runs even if the request later fails.
        requestVerifyCode(phoneNumber);
        // interval with a zero initial delay emits 0, 1, 2, … once a second. take(60) stops after
        // 60 values, and map turns each n into 59 - n. The button therefore reads 59 at once and 0
        // about 59 seconds later, after which onComplete re-enables it.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 59 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The button is disabled as soon as the subscription starts. This prevents
                        // another click from starting a second countdown and overwriting this
                        // disposable.
                        countdownDisposable = disposable;
                        btnSendVerCode.setEnabled(false);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        showCountdown(aLong);
                    }

                    public void showCountdown(Long second){
                        btnSendVerCode.setText("剩余 " + second + " 秒");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error and completion both restore the button to enabled with its default
                        // text.
                        btnSendVerCode.setEnabled(true);
                        btnSendVerCode.setText(getResources().getString(R.string.get_verify_code));
                    }

                    @Override
                    public void onComplete() {
                        btnSendVerCode.setEnabled(true);
                        btnSendVerCode.setText(getResources().getString(R.string.get_verify_code));
                    }
                });
    }

    // 发送验证码
    private void requestVerifyCode(final String phoneNumber) {
        // The server reply is mapped to a message. Flag 0 stores the result as verifyCode and
        // yields the "sent" text. Any other flag yields the failure text and leaves verifyCode
        // unchanged. Either string is shown as a toast in onNext.
        ApiClient.getInstance().getVerificationCode(this,phoneNumber,"cth")
                .map(new Function<VerificationCodeInfo, String>() {
                    @Override
                    public String apply(@NonNull VerificationCodeInfo responseBody) throws Exception {
                        if(responseBody.getFlag() == 0){
                            verifyCode = responseBody.getResult();
                            Log.debug("----------verifyCode received");
                            return "验证码已发送";
                        }
                        return "获取失败";
                    }
                }).subscribe(new BaseObserver(this) {
            @Override
            public void onNext(@NonNull Object o) {
                showResult((String) o);
            }

            public void showResult(@NonNull String result) {
                showToast(result);
            }

            @Override
            public void onError(@NonNull Throwable ex) {
                // BaseObserver handles the error first, and then the message is logged.
                super.onError(ex);
                Log.debug("--------onError = "+ex.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on, so a cancelled password screen leaves this screen open. For
        // REQUEST_CODE_PASSWORD, setResult runs before finish so that this activity's caller also
        // receives RESULT_OK.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PASSWORD:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The disposable is null if no countdown ever started. Disposing it cancels the remaining
        // ticks so that no callback touches the destroyed activity's views.
        if(countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }
}
