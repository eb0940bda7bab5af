/*
 * Decides where the app goes after the splash screen. On Android 6.0 and above it first asks for
 * write access to external storage; below that it only checks that the SD card is available. It
 * then reads a cached advertisement object and checks for a decodable cached image in the
 * advertise directory. From these it picks the next screen: the main screen or the ad screen,
 * depending on whether a home-page school is chosen, whether the cached ad is valid, the ad
 * switch, and how long ago the ad was last shown. Along some of these paths it also starts the
 * advertisement service. startNextActivity waits one second before launching that screen,
 * replacing it with the guide screen on first login or the login screen when nobody is logged in,
 * and then closes the splash.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AdvertiseData;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.service.AdvertiseService;
import com.telradex.cuotiben.utils.FileUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;

import java.io.File;

/**
 * 开始页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Wait before startNextActivity launches the next screen; the splash stays visible at least
     * this long.
     */
    private final int delayMillis = 1000;
    /**
     * Created while the activity is constructed on the main thread, so the delayed navigation
     * Runnable also runs on the main thread.
     */
    private Handler      handler          = new Handler();
    private ApplicationModel appModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        initView();
    }

    @Override
    public void initView() {
        appModel = ClientApplication.getInstance2().getApplicationModel();
        //Android 6.0以上进行权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing, initData waits until onRequestPermissionsResult
            // reports a grant. The return keeps the ad files from being read before access is
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        REQUEST_CODE_STORAGE);
                return;
            }
        } else {
            // 检测SD卡是否可用
            if (!Utility.isSdCardAvailable()) {
                // Below Android 6.0 storage permission comes with install, so only the card's
                // availability matters. Without a card the splash closes with a message and never
                // navigates.
                toastMessage(getString(R.string.no_storage));
                finish();
                return;
            }
        }

        initData();
    }

    private static final int REQUEST_CODE_STORAGE = 100;
    /**
     * If the user denied before, the rationale dialog appears first and the request is made only
     * from its positive button. Cancel leaves the splash open with no navigation. Otherwise the
     * system request is made directly.
     */
    private void requestPermission(final String permission, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new CustomAlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(R.string.mis_permission_rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onUpdate(int code, Request req) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array (as for an interrupted request) is ignored, which leaves the
        // splash in place.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case REQUEST_CODE_STORAGE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initData();
                    } else {
                        // On denial the result goes to the base class; this class starts no
                        // navigation in that case.
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // Used only for the debug timing logs below.
        long startTime = System.currentTimeMillis();

        File file = new File(Event.ADVERTISE_PATH + "advertisement");
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
        // isAdvertiseReady treats a null result as having no advertisement.
        AdvertiseData data = (AdvertiseData) FileUtils.readObject(file);
        Log.debug("---------endTime 0 = " + (System.currentTimeMillis() - startTime));
        int schoolId = mBasePref.getHomePageSchoolId();
        // A school id of 0 means no school is chosen; no advertisement is fetched or shown then.
        if (schoolId == 0) {
            // 没有选择学校
            startNextActivity(MainActivity.class, null);
        } else {
            // Without both a cached ad object and a decodable image, the service is started for
            // this school while the user goes straight on to the main screen.
            if (!isAdvertiseReady(data)) {
                // 无广告则显示原来的开屏页
                AdvertiseService.start(this, schoolId);
                startNextActivity(MainActivity.class, null);
            } else {
                Log.debug("-------advertise---getAdvSwitch = " + data.getAdvSwitch());
                // getAdvSwitch must be non-null here; any value other than "on" counts as off.
                if (data.getAdvSwitch().equals("on"))
                {// 广告开关状态为开
                 // 判断时间是否更新广告或者显示广告
                    if (data.getLastShowTime() + 1 * 60 * 60 * 1000 > System.currentTimeMillis()) {
                        Log.debug("-------advertise----LastShowTime = " + data.getLastShowTime());
                        startNextActivity(MainActivity.class, null);
                    } else {
                        Log.debug("-------advertise----LoadAdvertiseActivity");
                        AdvertiseService.start(this, schoolId);
                        startNextActivity(LoadAdvertiseActivity.class, null);
                    }
                    Log.debug("---------endTime 2 = " + (System.currentTimeMillis() - startTime));
                }
                else
                {// 广告开关状态为关
                    startNextActivity(MainActivity.class, null);
                }
            }
        }
    }



    /**
     * 打开下一个页面
     * 
     * @param clazz 要打开的页面的Class
     * @param contentUrl Intent的补充内容
     */
    private void startNextActivity(final Class<? extends Activity> clazz, final String contentUrl) {
        // Runs after delayMillis on the main thread. The guide screen (first login) wins over the
        // login screen (no logged-in user), which wins over clazz. contentUrl is attached only for
        // clazz and only when non-empty. finish removes the splash so Back does not return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if(mBasePref.getIsFirstLogin()) {
                    intent = new Intent(SplashActivity.this, GuideActivity.class);
                } else if (appModel.getLoginUser(SplashActivity.this) == null) {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, clazz);
                    if (!TextUtils.isEmpty(contentUrl)) {
                        intent.putExtra("contentUrl", contentUrl);
                    }
                }
                startActivity(intent);
                finish();
            }
        }, delayMillis);
    }

    /**
     * 判断广告是否准备好
     */
    private boolean isAdvertiseReady(AdvertiseData data) {
        // Both the deserialized data and a readable image are required.
        return data != null && hasAdvertiseImage();
    }

    /**
     * 判断广告图片文件是否存在，且是正确的图片
     */
    private boolean hasAdvertiseImage() {
        boolean result = false;
        File advFile = new File(Event.ADVERTISE_PATH + "advertise.jpg");
        if (advFile.exists()) {
            // inJustDecodeBounds reads only the image header, so no bitmap memory is used. A file
            // that cannot be decoded leaves width or height non-positive, and the method returns
            // false.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // 只获取边界
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(advFile.getPath(), opts);
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                result = true;
            }
        }
        return result;
    }

}
