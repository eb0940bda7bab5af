/*
 * Lets the user write a complaint about one question and submit it, or shows an earlier complaint
 * read-only. The first start method opens it for a result with a question id; the second passes
 * the saved text, which puts the screen in view mode. Submitting goes through a confirm dialog,
 * then submitComplaint sends a ReqComplaint with this activity as listener. onUpdate stores any
 * error text in errorMessage and posts the request id to resultHandler. The handler, created with
 * the activity on its thread, closes the loading dialog and either returns the result or shows the
 * error.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqComplaint;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;

public class ComplaintActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    TextView tvBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.btn_common)
    TextView tvSubmit;
    @BindView(R.id.et_input_complaint_info)
    TextView etComplaintInfo;
    @BindView(R.id.tv_text_number)
    TextView tvTextNumber;

    private int questionId;
    private String errorMessage;

    /**
     * Entry for submitting: the caller receives RESULT_OK with an isSuccess extra, plus the
     * trimmed text when the server accepted it.
     */
    public static void start(Activity activity, int questionId, int requestCode) {
        Intent intent = new Intent(activity, ComplaintActivity.class);
        intent.putExtra("questionId", questionId);
        activity.startActivityForResult(intent,requestCode);
    }

    //已经提交了投诉信息再次进入
    public static void start(Context context, String complaintInfo){
        // No questionId extra is set here, so initData falls back to -1 in this mode.
        Intent intent = new Intent(context, ComplaintActivity.class);
        intent.putExtra("complaint",complaintInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("投诉");
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText("提交");
        etComplaintInfo.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra yields -1, which is what the read-only entry path produces.
        questionId = intent.getIntExtra("questionId", -1);
        Log.debug("---------questionId = " + questionId);
        String complaint = intent.getStringExtra("complaint");//判断是否是需要看详情
        // initView has already attached the text watcher, so setText below also updates the
        // counter; the explicit format call sets the same value from the string length.
        if (!TextUtils.isEmpty(complaint)){
            etComplaintInfo.setEnabled(false);
            etComplaintInfo.setText(complaint);
            tvSubmit.setVisibility(View.GONE);//不需要提交按钮
            tvTextNumber.setText(String.format(getString(R.string.text_complaint_number), complaint.length()));
        }
    }


    @OnClick(value = {R.id.btn_back, R.id.btn_common})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back also reports RESULT_OK, so callers must read isSuccess rather than the result
            // code to tell a cancel from a success.
            case R.id.btn_back:
                Intent intent = new Intent();
                intent.putExtra("isSuccess", false);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_common:
                // Trimming makes whitespace-only input count as empty, so it is rejected before
                // any dialog appears.
                String complaintInfo = etComplaintInfo.getText().toString().trim();
                if (TextUtils.isEmpty(complaintInfo)) {
                    toastMessage("请输入投诉信息");
                } else {
                    showConfirmDialog(complaintInfo);
                }

                break;
        }
    }

    private void showConfirmDialog(final String complaint) {
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(this).setTitle("提醒").setMessage("是否确认提交")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitComplaint(complaint);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The loading dialog opened here is closed only in resultHandler, on both the success and the
     * failure path.
     */
    public void submitComplaint(String complaint) {
        showLoadingDialog(true);
        addReqListenser(new ReqComplaint(questionId, complaint), this);
    }

    @Override
    public void onUpdate(int requestId, Request request) {
        switch (requestId) {
            // Id 312 is handled as success and 313 as failure; any other id is ignored and leaves
            // the loading dialog showing.
            case 312:
                resultHandler.sendEmptyMessage(312);
                break;
            case 313:
                if (request instanceof ReqComplaint) {
                    // errorMessage is written before the message is posted, so the handler reads
                    // the value from this reply.
                    errorMessage = ((ReqComplaint) request).getMessage();
                }
                resultHandler.sendEmptyMessage(313);
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the untrimmed length, so "ab " counts as 3 even though submit
            // would send "ab".
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
                tvTextNumber.setText(String.format(getString(R.string.text_complaint_number), 0));
            } else {
                tvTextNumber.setText(String.format(getString(R.string.text_complaint_number), text.length()));
            }
        }
    };

    /**
     * Both message cases hide the loading dialog first, so a failure lets the user edit and submit
     * again.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoadingDialog(false);
            switch (msg.what) {
                case 312:
                    // The text is read again from the field rather than kept from submitComplaint;
                    // the field cannot change while the loading dialog covers it.
                    String complaint = etComplaintInfo.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", true);
                    intent.putExtra("complaint", complaint);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 313:
                    toastMessage(errorMessage);
                    break;
            }
        }
    };

}
