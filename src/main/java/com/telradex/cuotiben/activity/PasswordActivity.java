/*
 * Collects a new password twice, checks it locally, then acts according to the type number passed
 * in the launching intent. For first setup and login verification it hands the password on to
 * SelectGradeActivity; for a password change it sends ReqLoginForgetPassword and then, on success,
 * ReqGetTopics. Request results arrive in onUpdate, which maps each action code to a message for
 * the handler, and the handler does all toasts, dialogs and navigation. errorMessage is the one
 * piece of state shared between the two: onUpdate writes it just before sending message 102, which
 * displays it.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.ReqLoginForgetPassword;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;

/**
 * 描述: 登录密码<br/>
 */
public class PasswordActivity extends BaseActivity {

    /**
     * Values for the NOTIFY_TYPE_EXTRA extra; a missing extra reads as 0, which matches none of
     * them.
     */
    public static final int TYPE_FIRST_SETUP = 1;
    public static final int TYPE_CHANGE_PASSWORD = 2;
    public static final int TYPE_LOGIN_VERIFY = 3;

    public static final String NOTIFY_TYPE_EXTRA = "notifyType";

    private EditText passwordInput; //输入密码
    private EditText confirmInput; //重复输入密码
    private Button submitButton;   // 提交按钮
    private TextView titleText;    //标题

    private int notifyType;
    private String phoneNumber;
    private String verifyCode;
    /**
     * Filled in by onUpdate right before message 102 is sent, so the handler's toast shows the
     * latest failure text.
     */
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initView();
        // initData must run after initView because it writes hints and titles into the views
        // initView looks up.
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_password_container).setOnClickListener(this);
        findViewById(R.id.iv_password_back).setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit_password);
        submitButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_password_title);
        passwordInput = (EditText) findViewById(R.id.et_input_password);
        confirmInput = (EditText) findViewById(R.id.et_confirm_password);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // With type 0 the layout defaults stay, and a valid submit does nothing because the inner
        // switch has no case for it.
        notifyType = intent.getIntExtra(NOTIFY_TYPE_EXTRA, 0);
        phoneNumber = intent.getStringExtra("phoneNumber");
        verifyCode = intent.getStringExtra("verifyCode");
        // Only the change-password type relabels the screen; every other type keeps the layout's
        // own texts.
        if (notifyType == TYPE_CHANGE_PASSWORD) {
            passwordInput.setHint(getString(R.string.new_password));
            confirmInput.setHint(getString(R.string.confirm_new_password));
            titleText.setText(getString(R.string.change_password));
            submitButton.setText(getString(R.string.login_text));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_back:
                // The literal 3 equals TYPE_LOGIN_VERIFY; backing out opens the login screen and
                // broadcasts "finish_main_activity" locally so a listening screen can close
                // itself.
                if (notifyType == 3) {
                    LoginActivity.start(this);
                    Intent intent = new Intent("finish_main_activity");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                finish();
                break;
            case R.id.btn_submit_password:
                // The input is trimmed, so leading and trailing spaces never become part of the
                // password, and spaces alone count as empty.
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    Utility.promptEmptyInput(PasswordActivity.this.getApplicationContext(), passwordInput);
                } else if (validatePassword(password)) {
                    String repeatPassword = confirmInput.getText().toString().trim();
                    if (TextUtils.isEmpty(repeatPassword)) {
                        Utility.promptEmptyInput(PasswordActivity.this.getApplicationContext(), confirmInput);
                    } else if (!password.equals(repeatPassword)) {
                        Toast.makeText(this, "两次的密码不一致", Toast.LENGTH_SHORT).show();
                    } else {
                        switch (notifyType) {
                            case TYPE_FIRST_SETUP:
                            case TYPE_LOGIN_VERIFY:
                                // No request is made on these paths; the confirmed password
                                // travels as an extra with updateType 1.
                                Intent intent = new Intent(this, SelectGradeActivity.class);
                                intent.putExtra("updateType", 1);
                                intent.putExtra("password", repeatPassword);
                                startActivity(intent);
                                break;
                            case TYPE_CHANGE_PASSWORD:
                                // The loading dialog stays up until the handler receives any
                                // message.
                                showLoadingDialog(true);
                                // Phone number and verification code come from the launching
                                // intent and are null if those extras were not supplied.
                                ReqLoginForgetPassword request = new ReqLoginForgetPassword(this, phoneNumber, repeatPassword, verifyCode);
                                addReqListenser(request, this);
                                break;
                        }
                    }
                }

                break;
            case R.id.rl_password_container:
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // The keyboard is hidden only when the window's soft input mode is unspecified;
                // tapping the background otherwise does nothing.
                if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted: "abc12" (5 characters) gets the
     * too-simple message, and "abc123" passes every check.
     */
    private boolean validatePassword(String password) {
        if (password.length() > 25) {
            Toast.makeText(this, "密码太长！", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, "密码太简单！", Toast.LENGTH_SHORT).show();
        } else if (!password.matches("^[a-zA-Z0-9! @ # $ % ?_+^_=-]{6,16}$")) {
            Toast.makeText(this, "密码包含非法字符！", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * OK opens the login screen, sets RESULT_OK and closes this screen; Cancel only dismisses the
     * dialog and leaves the user here.
     */
    public void showMoreAccountDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip_continue_or_end_learn, null, false);
        TextView tip = (TextView) view.findViewById(R.id.tv_tip_content);
        tip.setText(getString(R.string.tip_update_password_contains_more_account));

        CustomAlertDialog dialog = new CustomAlertDialog.Builder(this).setView(view)
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // Touching outside does not close the dialog, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // RESULT_OK is set before finish so the caller receives it.
        setResult(RESULT_OK);
        finish();
    }

    //在主线程处理请求结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, including codes that have no case
            // below.
            showLoadingDialog(false);
            switch (msg.what) {
                // Codes 101 and 114 both end on the main screen.
                case 101:
                    gotoMainActivity();
                    break;
                case 102:
                    Toast.makeText(PasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 114:
                    gotoMainActivity();
                    break;
                case 163: //连接失败
                    Toast.makeText(PasswordActivity.this, getResources().getString(R.string.dlConnectError), Toast.LENGTH_SHORT).show();
                    break;
                // Code 329 shows the dialog and also a long toast carrying the same tip text.
                case 329:
                    showMoreAccountDialog();
                    Toast.makeText(PasswordActivity.this, getResources().getString(R.string.tip_update_password_contains_more_account), Toast.LENGTH_LONG).show();
                    break;
                case 368:  //该手机号未注册过，请用验证码的方式登录
                    toastMessage("该手机号未注册过，请用验证码的方式登录");
                    break;
            }
        }
    };

    @Override
    public void onUpdate(int action, Request request) {
        switch (action) {
            case 114:
                handler.sendEmptyMessage(114);
                break;
            case 115: //修改密码成功
                // The instanceof check means a 115 from any other request type is ignored.
                if (request instanceof ReqLoginForgetPassword) {
                    int pupilId = ((ReqLoginForgetPassword) request).getPupilId();
                    // A zero or negative pupil id is reported as a changed password with a failed
                    // login, and the user is asked to log in again.
                    if (pupilId <= 0) {
                        errorMessage = "密码修改成功，登录失败，请重新登录";
                        handler.sendEmptyMessage(102);
                        return;
                    }
                    // 请求题目数据
                    ReqGetTopics requestGetKnowledgeInfo = new ReqGetTopics(this, pupilId,
                            null, 0);
                    // No handler message is sent on this path, so the loading dialog remains until
                    // a later action arrives.
                    addReqListenser(requestGetKnowledgeInfo, this);
                }
                break;
            case 113:
                handler.sendEmptyMessage(101);
                break;
            case 116: //修改密码失败
                if (request instanceof ReqLoginForgetPassword) {
                    // If the request is another type, errorMessage keeps whatever text it held
                    // before.
                    errorMessage = ((ReqLoginForgetPassword) request).getErrorMessage();
                }
                handler.sendEmptyMessage(102);
                break;
            case 368:
                handler.sendEmptyMessage(368);
                break;

            case 329: //大于一个角色
                handler.sendEmptyMessage(329);
                break;
            case 163: //连接失败
                handler.sendEmptyMessage(163);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same login-verify rule as the on-screen back icon.
        if (notifyType == 3) {
            LoginActivity.start(this);
            Intent intent = new Intent("finish_main_activity");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.print("-------------PasswordActivity---- onDestroy()");
    }
}
