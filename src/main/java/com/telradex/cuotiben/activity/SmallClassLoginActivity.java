/*
 * Lets a user join a small class by entering a name and a course number. Pressing login checks
 * both fields, shows a loading dialog and queues a ReqJoinSmallClass with this activity as
 * listener. onUpdate receives the result under operation code 249 or 250, copies the reply fields
 * and posts the code to a Handler. On the UI thread, the Handler either enters the meeting or
 * shows a message.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqJoinSmallClass;
import com.telradex.cuotiben.request.Request;

public class SmallClassLoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_input_phone_number)
    EditText etInputPhone;

    @BindView(R.id.et_input_ver_code)
    EditText etInputVerCode;

    /**
     * Written in onUpdate and read in handleMessage; they carry the reply from the request
     * callback to the handler.
     */
    private String meetingId;
    private String errorMessage;

    public static void start(Context context) {
        Intent starter = new Intent(context, SmallClassLoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class_login);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void onUpdate(int opreatorType, Request request) {
        switch (opreatorType) {
            case 249:
                if (request instanceof ReqJoinSmallClass) {
                    meetingId = ((ReqJoinSmallClass) request).getMeetingId();
                    errorMessage = ((ReqJoinSmallClass) request).getErrorMessage();
                    // The reply fields are set before the message is sent, so handleMessage sees
                    // the values of this reply.
                    handler.sendEmptyMessage(249);
                }
                break;
            case 250:
                handler.sendEmptyMessage(250);
                break;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.btn_login})
    @Override
    public void onClick(View v) {
        submitJoin();
    }

    private void submitJoin() {
        // The phone-number field is read as the name and the verification-code field as the course
        // number; both must be non-empty before anything is sent.
        String name = etInputPhone.getText().toString();
        String courseId = etInputVerCode.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(courseId)) {
            Toast.makeText(this, "课程号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up until the handler processes code 249 or 250.
            showLoadingDialog(true);
            addReqListenser(new ReqJoinSmallClass(this, name, courseId), this);
        }
    }

    /**
     * Created without a Looper while the activity is being constructed, so it uses the main
     * thread's looper. handleMessage therefore runs on the UI thread whichever thread onUpdate ran
     * on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 249:
                    // A non-empty meeting id enters the meeting and closes this screen 3000 ms
                    // later, keeping the dialog up until then. Otherwise the server's error text,
                    // or a fixed fallback message, is shown and the dialog is hidden.
                    if (!TextUtils.isEmpty(meetingId)) {
                        ClientApplication.getInstance().enterMeeting(meetingId);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialog(false);
                                finish();
                            }
                        }, 3000);
                    } else {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            toastMessage(errorMessage);
                        } else {
                            toastMessage("课程已结束");
                        }
                        showLoadingDialog(false);
                    }
                    break;
                case 250:
                    showLoadingDialog(false);
                    toastMessage("加入失败");
                    break;
            }
        }
    };
}
