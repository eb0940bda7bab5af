/*
 * Edits one text value and returns it to the caller as the "editContent" result extra. The
 * KEY_UPDATE_USER_INFO extra chooses the path. For pupil name or school, the value is written into
 * the logged-in UserInfo and sent as a request whose outcome arrives in onUpdate. onUpdate
 * forwards it through a Handler that hides the loading dialog, then finishes or shows an error.
 * Any other type finishes with the typed text at once, and the title, tips and starting text come
 * from intent extras.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqCompleteUserInfo;
import com.telradex.cuotiben.request.ReqUpdateGradeAndPassword;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;

public class ContentEditActivity extends BaseActivity {

    /**
     * 是否需要跟新用户信息
     */
    public static final String KEY_UPDATE_USER_INFO = "updateUserInfo";
    /** 设置孩子账号 */
    public static final int TYPE_PUPIL_NAME = 1;
    /** 设置学校 */
    public static final int TYPE_SCHOOL = 2;
    /** 默认 */
    public static final int TYPE_DEFAULT = 10;

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private EditText inputView;
    private TextView tipsView;

    private ApplicationModel appModel;
    private UserInfo userInfo;

    private int updateType;
    private Dialog loadingDialog;
    private String errorMessage;

    /**
     * Every message first hides the loading dialog. 107 and 327 are the success codes for school
     * and pupil name, and both return the value now held in userInfo.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 103:
                case 328:
                    Toast.makeText(ContentEditActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 107:
                    finishWithResult(userInfo.school);
                    break;
                case 108:
                    toastMessage("修改失败");
                    break;
                case 327:
                    finishWithResult(userInfo.pupilUsername);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends with RESULT_OK and the new text under "editContent", the same key initData reads as the
     * starting text.
     */
    private void finishWithResult(String newName) {
        Intent intent = new Intent();
        intent.putExtra("editContent", newName);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0,R.anim.anim_activity_finish_translate_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_edit);
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                showKeyboard(false);
                finish();
                overridePendingTransition(0,R.anim.anim_activity_finish_translate_to_right);
                break;
            case R.id.btn_common:
                showKeyboard(false);
                // The checks run in order: network first, then non-empty trimmed text. Either
                // failure toasts and leaves the screen open without sending a request.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.dlConnectError), Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (updateType) {
                    case TYPE_PUPIL_NAME:
                        showLoading();
                        // userInfo changes before the request is sent, so it already holds the new
                        // value when the success branch reads it back.
                        userInfo.pupilUsername = content;
                        ReqUpdateGradeAndPassword req = new ReqUpdateGradeAndPassword(this, userInfo);
                        req.setMode(1);
                        addReqListenser(req, this);
                        break;
                    case TYPE_SCHOOL:
                        showLoading();
                        userInfo.school = content;
                        addReqListenser(new ReqCompleteUserInfo(userInfo, this), this);
                        break;
                    default:
                        finishWithResult(content);
                        break;
                }
                break;
        }
    }

    /**
     * Maps request result codes onto handler messages. A timeout (122) sets a message text and
     * goes to the same 108 branch as a failed update. For 328 the error text is taken from the
     * request only when it is a ReqUpdateGradeAndPassword.
     */
    @Override
    public void onUpdate(int requestCode, Request request) {
        switch (requestCode) {
            case 107:
                handler.sendEmptyMessage(107);
                break;
            case 108:
                handler.sendEmptyMessage(108);
                break;
            case 122:
                errorMessage = "请求超时";
                handler.sendEmptyMessage(108);
                break;
            case 327:
                handler.sendEmptyMessage(327);
                break;
            case 328:
                if (request instanceof ReqUpdateGradeAndPassword) {
                    errorMessage = ((ReqUpdateGradeAndPassword)request).getErrorMsg();
                }
                handler.sendEmptyMessage(328);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        cancelButton = (TextView) findViewById(R.id.btn_back);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.btn_common);
        confirmButton.setText(R.string.buttonOK);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        tipsView = (TextView) findViewById(R.id.edit_tips);
        inputView = (EditText) findViewById(R.id.user_nickname);

        showKeyboardDelayed(inputView);
    }

    @Override
    public void initData() {

        appModel = ClientApplication.getInstance2().getApplicationModel();
        userInfo = appModel.getLoginUser(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which matches neither update type, so confirming just
            // returns the typed text.
            updateType = intent.getIntExtra(KEY_UPDATE_USER_INFO, 0);

            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            String tips = intent.getStringExtra("tips");
            if (!TextUtils.isEmpty(tips)) {
                tipsView.setText(tips);
            }
            String nickName = intent.getStringExtra("editContent");
            if (!TextUtils.isEmpty(nickName)) {
                inputView.setText(nickName);
                // Posted so the select-all runs after the current setup finishes, once the text is
                // in place.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Selection.selectAll(inputView.getText());
                    }
                });
            }
        }
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        // Creates and shows a dialog only when none is held, so repeated confirms do not stack
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
            loadingDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideLoading() {
        // Drops the reference after dismissing, so the next showLoading builds a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        showKeyboard(false);
        super.onBackPressed();
        overridePendingTransition(0,R.anim.anim_activity_finish_translate_to_right);
    }
}
