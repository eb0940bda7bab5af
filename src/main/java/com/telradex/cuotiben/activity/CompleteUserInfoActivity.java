/*
 * Collects the remaining profile details: a real name and an optional header picture. The picture
 * comes from PictureCropActivity, either from the album or from the camera after a runtime
 * permission check. It is uploaded on a background thread while the local image is shown at once.
 * The next-step button sends ReqCompleteUserInfo; its result arrives in onUpdate and is passed to
 * the handler, which on success opens BindClassActivity with the classId and teacherId this screen
 * was started with. A bottom menu overlay with fade animations offers the picture choices, and
 * onDestroy empties the temp image directory.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqCompleteUserInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;

import java.io.File;

public class CompleteUserInfoActivity extends BaseActivity {
    /**
     * Created on the main thread along with the activity, so its messages and the delayed runnable
     * from hideBottomMenu run on the UI thread. 107 (update succeeded) moves on to
     * BindClassActivity, passing both ids through, and closes this screen. 108 (failed) sets the
     * next button enabled so the user can retry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 107:
                    Intent intent = new Intent(CompleteUserInfoActivity.this, BindClassActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("teacherId", teacherId);
                    startActivity(intent);
                    finish();
                    break;
                case 108:
                    nextStepButton.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * classId and teacherId are read back in initData and forwarded to BindClassActivity on
     * success; either may be null.
     */
    public static void start(Context context, String classId, String teacherId) {
        Intent intent = new Intent(context, CompleteUserInfoActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("teacherId", teacherId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_info);
        initView();
        initData();
    }

    private LinearLayout realNameLayout;
    private TextView nextStepButton;
    private CircleImageView headerIcon;
    private EditText realNameInput;
    private RelativeLayout completeInfoLayout;
    private RelativeLayout bottomMenuLayout;
    private LinearLayout bottomMenu;
    private TextView takePictureButton;
    private TextView pickPictureButton;
    private TextView cancelMenuButton;

    private BitmapCacheUtil imageCache;

    /**
     * Request codes matched in onActivityResult; the camera permission uses its own code, 20, so
     * its result can be told apart.
     */
    public static final int PICK_PICTURE_REQUEST_CODE = 0;
    public static final int TAKE_PICTURE_REQUEST_CODE = 1;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 20;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_register_info:
                finish();
                break;
            case R.id.tv_next_step: {
                // Trimmed, so a name made only of spaces counts as empty.
                String realName = realNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
                } else {
                    Log.debug("CompleteUserInfoActivity--1--mUserInfo=" + mUserInfo);
                    // Falls back to getUserInfo when initData found no login user; if both are
                    // null, the tap does nothing.
                    if (mUserInfo == null) {
                        mUserInfo = getUserInfo();
                    }
                    Log.debug("CompleteUserInfoActivity--2--mUserInfo=" + mUserInfo);

                    if (mUserInfo != null) {
                        mUserInfo.pupilRealName = realName;
                        ReqCompleteUserInfo request = new ReqCompleteUserInfo(mUserInfo, this);
                        // The reply reaches onUpdate as 107 or 108.
                        addReqListenser(request, this);
                    }
                }
                break;
            }
            case R.id.iv_select_header_icon:
                hideKeyboard(v);
                showBottomMenu();
                break;
            // The album needs no runtime permission here, so the cropper starts straight away in
            // non-capture mode.
            case R.id.tv_pick_picture: {
                Intent intent = new Intent(this, PictureCropActivity.class);
                intent.putExtra("isCapture", false);
                startActivityForResult(intent, PICK_PICTURE_REQUEST_CODE);
                break;
            }
            // Tapping the overlay around the menu closes it the same way as Cancel.
            case R.id.tv_cancel_bottom_menu:
            case R.id.rl_bottom_menu:
                hideBottomMenu();
                break;
            // Tapping empty background dismisses the keyboard.
            case R.id.rl_complete_user_info:
                hideKeyboard(v);
                break;
            case R.id.tv_take_picture:
                // Without the permission, the cropper is not started now;
                // onRequestPermissionsResult starts it once the user grants it.
                if (lacksPermission(Manifest.permission.CAMERA)) {
                    requestPermissionWithRationale(Manifest.permission.CAMERA, getString(R.string.mis_permission_rationale), CAMERA_PERMISSION_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(this, PictureCropActivity.class);
                    intent.putExtra("isCapture", true);
                    startActivityForResult(intent, TAKE_PICTURE_REQUEST_CODE);
                }
                break;
        }
    }

    /**
     * Always false below API 23, where permissions are granted at install; on API 22, for example,
     * the camera is never requested at run time.
     */
    public boolean lacksPermission(String permission) {
        return Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the system wants a rationale, a dialog explains it: OK issues the request, while Cancel
     * only closes the dialog. Otherwise the request goes out directly, and any exception is
     * printed and swallowed.
     */
    public void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CompleteUserInfoActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create()
                    .show();
        } else {
            try {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 107 and 108 are forwarded as empty messages so the handler does the UI work; other codes are
     * dropped.
     */
    @Override
    public void onUpdate(int event, Request object) {
        switch (event) {
            case 107:
                handler.sendEmptyMessage(107);
                break;
            case 108:
                handler.sendEmptyMessage(108);
                break;
        }
    }

    @Override
    public void initView() {
        // The cache is pointed at the temp image directory, the same one initData creates and
        // onDestroy empties.
        imageCache = new BitmapCacheUtil(this);
        imageCache.setCacheDir(Event.IMG_TEMP_PATH);

        completeInfoLayout = (RelativeLayout) findViewById(R.id.rl_complete_user_info);
        completeInfoLayout.setOnClickListener(this);
        findViewById(R.id.tv_back_register_info).setOnClickListener(this);

        realNameLayout = (LinearLayout) findViewById(R.id.ll_select_header_icon_and_realname);
        realNameLayout.setOnClickListener(this);
        realNameInput = (EditText) findViewById(R.id.et_input_real_name);

        headerIcon = (CircleImageView) findViewById(R.id.iv_select_header_icon);
        headerIcon.setOnClickListener(this);

        nextStepButton = (TextView) findViewById(R.id.tv_next_step);
        nextStepButton.setOnClickListener(this);

        bottomMenuLayout = (RelativeLayout) findViewById(R.id.rl_bottom_menu);
        bottomMenuLayout.setOnClickListener(this);
        bottomMenu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        takePictureButton = (TextView) findViewById(R.id.tv_take_picture);
        takePictureButton.setOnClickListener(this);
        pickPictureButton = (TextView) findViewById(R.id.tv_pick_picture);
        pickPictureButton.setOnClickListener(this);
        cancelMenuButton = (TextView) findViewById(R.id.tv_cancel_bottom_menu);
        cancelMenuButton.setOnClickListener(this);
    }

    private UserInfo mUserInfo;
    private String classId;
    private String teacherId;

    @Override
    public void initData() {
        //创建临时缓存目录
        File dir = new File(Event.IMG_TEMP_PATH);
        if (!dir.exists())
            dir.mkdirs();

        // Login user from the application model. It may be null, in which case onClick and
        // onActivityResult retry with getUserInfo.
        mUserInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);

        Log.debug("CompleteUserInfoActivity--initData--mUserInfo=" + mUserInfo);

        if (mUserInfo != null) {
            //显示头像
            Utility.loadHeaderImage(this, mUserInfo.pupilHeaderPic, headerIcon);
        }
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        teacherId = intent.getStringExtra("teacherId");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code with a granted first result starts capture; a denial does
        // nothing further.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, PictureCropActivity.class);
            intent.putExtra("isCapture", true);
            startActivityForResult(intent, TAKE_PICTURE_REQUEST_CODE);
        }
    }

    /**
     * Kept across results: when a result carries no data, the previous value is reused.
     */
    private String headerPicUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, and the menu stays open.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_PICTURE_REQUEST_CODE) { //选择本地图片返回的路径
                hideBottomMenu();
                if(data != null){
                    headerPicUrl = data.getStringExtra("headerPicUrl");
                }

                // With no user from either source, the result is dropped, although the menu has
                // already started hiding.
                if (mUserInfo == null) {
                    mUserInfo = getUserInfo();
                }
                if (mUserInfo == null) {
                    return;
                }
                // Stores the returned string itself, before any upload, even when it is empty.
                mUserInfo.pupilHeaderPic = headerPicUrl;

                if (!TextUtils.isEmpty(headerPicUrl)) {

                    //1) 将图片文件名改为 md5 字符串
                    imageCache.setCacheDir(Event.IMG_TEMP_PATH);
                    // Names the file by the MD5 of the returned string, so the same string always
                    // points to the same temp file.
                    String fileName = BitmapCacheUtil.toMd5(headerPicUrl);
                    final File file = new File(Event.IMG_TEMP_PATH + fileName);

                    //2) 上传图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread and nothing waits for it, so the icon below
                            // refreshes before the upload finishes.
                            Utility.uploadFile(file, ProtocolAddressManager.SERVER_ADDRESS, null, false, mUserInfo);
                        }
                    }).start();

                    refreshHeaderIcon();
                }
            } else if (requestCode == TAKE_PICTURE_REQUEST_CODE) { //拍照返回的路径

                // Mirrors the album branch step for step, for a photo taken with the camera.
                hideBottomMenu();
                if(data != null){
                    headerPicUrl = data.getStringExtra("headerPicUrl");
                }

                if (mUserInfo == null) {
                    mUserInfo = getUserInfo();
                }
                if (mUserInfo == null) {
                    return;
                }
                mUserInfo.pupilHeaderPic = headerPicUrl;

                if (!TextUtils.isEmpty(headerPicUrl)) {
                    //1) 将图片文件名改为 md5 字符串
                    imageCache.setCacheDir(Event.IMG_TEMP_PATH);
                    String fileName = BitmapCacheUtil.toMd5(headerPicUrl);

                    final File file = new File(Event.IMG_TEMP_PATH + fileName);

                    //2) 上传图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.uploadFile(file, ProtocolAddressManager.SERVER_ADDRESS, null, false, mUserInfo);
                        }
                    }).start();

                    refreshHeaderIcon();
                }
            }
        }
    }

    /**
     * Shows whatever pupilHeaderPic holds; callers make sure mUserInfo is not null first.
     */
    private void refreshHeaderIcon() {
        Utility.loadHeaderImage(this, mUserInfo.pupilHeaderPic, headerIcon);
    }

    @Override
    protected void onDestroy() {
        // Deletes the temp images so picked or captured pictures do not outlive this screen, then
        // points the cache at the topic info cache path.
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
        imageCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
        super.onDestroy();
    }

    public void hideKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The tapped view's window token identifies the window whose keyboard is closed.
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showBottomMenu() {
        // Does nothing if the overlay is already showing. Otherwise both the overlay and the menu
        // become visible before the fade-in starts on the menu.
        if (bottomMenuLayout.getVisibility() == View.GONE) {
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenuLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
            bottomMenu.startAnimation(anim);
        }
    }

    private void hideBottomMenu() {
        if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
            bottomMenu.startAnimation(anim);
            // The overlay is hidden 300 ms later rather than at once, so the fade-out can be seen;
            // until then it stays visible and clickable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenuLayout.setVisibility(View.GONE);
                    bottomMenu.setVisibility(View.GONE);
                }
            }, 300);
        }
    }
}
