/*
 * Binds a pupil to a school through a scanned code. The pupil id and an isFinish flag arrive as
 * extras. Tapping the scan button starts CaptureActivity for a result. A positive school id from
 * that result triggers addPupilToSchool, and success sets RESULT_OK and closes the screen. A local
 * "bind_class_success" broadcast also closes it; the receiver is registered in initView and
 * unregistered in onDestroy.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.zxing.camera.CaptureActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class ScanCodeBindSchoolActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * The two codes must differ so that onActivityResult can tell the scanner and login results
     * apart; only the capture result is acted on.
     */
    private static final int REQUEST_CODE_CAPTURE = 10;
    private static final int REQUEST_CODE_LOGIN = 11;
    @BindView(R.id.title)
    TextView tvTitle;
    private int pupilId;
    private boolean isFinish;
    private BroadcastReceiver broadcastReceiver;

    public static void start(Context context, int pupilId, boolean isFinish) {
        Intent intent = new Intent(context, ScanCodeBindSchoolActivity.class);
        intent.putExtra("pupilId", pupilId);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    /**
     * The resultCode argument is passed to startActivityForResult as the request code that the
     * caller's onActivityResult will receive.
     */
    public static void startForResult(Activity activity, int pupilId, boolean isFinish,
                                      int resultCode) {
        Intent intent = new Intent(activity, ScanCodeBindSchoolActivity.class);
        intent.putExtra("pupilId", pupilId);
        intent.putExtra("isFinish", isFinish);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code_bind_school;
    }

    @Override
    protected void initView() {
        IntentFilter intentFilter = new IntentFilter("bind_class_success");
        // Closes this screen whenever a local broadcast with that action arrives.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // Removing the navigation icon leaves onBackPressed as the only way back from this screen.
        toolbar.setNavigationIcon(null);
        tvTitle.setText("注册");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, and a missing intent leaves 0. The pupilId <= 0 check in
            // onClick blocks scanning in both cases.
            pupilId = intent.getIntExtra("pupilId", -1);
            isFinish = intent.getBooleanExtra("isFinish", false);
            Log.debug("-----------isFinish = " + isFinish);
        }
    }

    @OnClick(R.id.tv_open_scan_code)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_scan_code:
                if (pupilId <= 0) {
                    showToast("请重新登录");
                    return;
                }
                Intent intent = new Intent(ScanCodeBindSchoolActivity.this, CaptureActivity.class);
                intent.putExtra("startForResult", true);
                startActivityForResult(intent, REQUEST_CODE_CAPTURE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped. The login result has no case below, so it is dropped too.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE:
                // A missing extra gives -1. Any id of zero or below shows a toast and sends no
                // request.
                int schoolId = data.getIntExtra("schoolId", -1);
                if (schoolId <= 0) {
                    showToast("扫描错误，请重新扫描");
                    return;
                }
                showLoadingDialog(true);
                bindSchool(schoolId);
                break;
        }
    }

    /**
     * 将当前学生绑定到扫描得到的学校
     *
     * @param schoolId 扫描得到的学校id
     */
    private void bindSchool(int schoolId) {
        // No observeOn is applied here, so the consumers run on whatever thread addPupilToSchool
        // delivers on.
        ApiClient.getInstance().addPupilToSchool(pupilId, schoolId).subscribe(
                new Consumer<ResultBeanInfo<String>>() {
                    @Override
                    public void accept(@NonNull ResultBeanInfo<String> stringResultBeanInfo) throws
                            Exception {
                        showLoadingDialog(false);
                        // A flag of 0 counts as success. Any other value shows the server's
                        // message, or a fixed fallback when that message is null.
                        if (stringResultBeanInfo.getFlag() == 0) {
                            showToast("绑定成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            String message = stringResultBeanInfo.getMsg() == null ?
                                    "绑定学校失败" : stringResultBeanInfo.getMsg();
                            showToast(message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On a failure the user gets no toast; the dialog is hidden and the
                        // message is only logged.
                        showLoadingDialog(false);
                        Log.debug("--------error = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When isFinish is false, back opens the login screen for a result and this screen stays
        // open underneath.
        if (!isFinish) {
            LoginActivity.startForResult(this, REQUEST_CODE_LOGIN);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
