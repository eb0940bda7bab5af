/*
 * Shows one teacher's profile, loaded by a request for the teacherId passed in the intent, with
 * photo, details and an optional intro video. initData queues a ReqGetTeacherInfo; replies arrive
 * in onUpdate, which stores their data in fields and posts a message with the same code to the
 * handler, where the views are updated. When the bound profile carries a video id, bindTeacherInfo
 * queues a second request whose reply supplies the cover image for the video button. Tapping that
 * button plays the video, asking first when NetworkUtils reports a mobile connection, and tapping
 * the photo opens a large preview.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.player.MediaPlayActivity;
import com.telradex.cuotiben.request.ReqGetTeacherInfo;
import com.telradex.cuotiben.request.ReqGetVideoInfoById;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeacherDetailActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private ImageView videoDescribeButton;
    private CircleImageView headerImage;
    private TextView userNameView;
    private TextView realNameView;
    private TextView teachingFeatureView;
    private TextView schoolAgeView;
    private TextView degreeView;
    private TextView graduationSchoolView;
    private TextView workInView;
    private TextView micNumberView;
    private DisplayImageOptions imageOptions;
    /**
     * Set by onUpdate on a 290 reply and null until then; bindTeacherInfo does nothing while it is
     * null.
     */
    private TeacherInfo teacherInfo;
    private int micNumber;
    /**
     * Filled by a 291 reply and shown as a toast by the handler.
     */
    private String errorMessage;
    /**
     * Cover image URL from the video info reply; it is loaded into the video button, not the
     * header image.
     */
    private String headUrl;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        initView();
        initData();
    }

    /**
     * Created while the activity is built, so handleMessage runs on that thread and can touch
     * views; onUpdate only stores data and forwards the code. Every message first dismisses any
     * loading dialog, whatever the outcome.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            hideLoading();
            String url = null;
            switch (msg.what) {
                case 290:
                    bindTeacherInfo();
                    break;
                case 291:
                    Toast.makeText(TeacherDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 292:
                    ImageLoader.getInstance().displayImage(headUrl, videoDescribeButton, imageOptions);
                    break;
                case 293:
                    // Builds the download address from the file id, e.g. headUrlId 42 gives
                    // FILE_DOWNLOAD + "?file_id=42", and shows it on the video button.
                    url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + teacherInfo.headUrlId;
                    ImageLoader.getInstance().displayImage(url, videoDescribeButton, imageOptions);
                    break;
            }
        }
    };

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_video_decribe:
                // The offline check comes first, so neither the dialog nor the player opens
                // without a connection.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 非wifi时弹出提示框
                if (NetworkUtils.isMobileConnected(this)) {
                    showVideoConfirmDialog();
                } else {
                    // On other connections the video plays straight away only if the profile has
                    // loaded and has a video id; otherwise a toast says no video is available.
                    if (teacherInfo != null && !TextUtils.isEmpty(teacherInfo.videoDescribeId)) {
                        playVideo(teacherInfo.videoDescribeId);
                    } else {
                        Toast.makeText(this, "暂无视频资源", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.user_header_pic:
                // Passes the file id as text under "image_url", not a full URL. Integer.toString
                // never returns an empty string, so the preview opens once the profile has loaded.
                if (teacherInfo != null) {
                    showLargeImage(Integer.toString(teacherInfo.headUrlId));
                }
                break;
        }
    }

    /**
     * Confirm dismisses the dialog and plays the profile's video; cancel only dismisses it.
     */
    private void showVideoConfirmDialog() {
        new CustomAlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定在非WIFI的环境下观看视频吗？").setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        playVideo(teacherInfo.videoDescribeId);
                    }
                }).setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * Passes the id to MediaPlayActivity under videoId; an empty id shows a toast instead of
     * starting the player.
     */
    private void playVideo(String videoId) {
        Intent intent = new Intent(TeacherDetailActivity.this,
                MediaPlayActivity.class);
        if (!TextUtils.isEmpty(videoId)) {
            intent.putExtra("videoId", videoId);
            startActivity(intent);
        } else {
            Toast.makeText(this, "未推荐视频资源", Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * Clearing the reference after dismissing means each showLoading builds a new dialog; with no
     * dialog showing this does nothing.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Opens LargeImagePreviewActivity with the given text under image_url and the fromCuoTiBao
     * flag set; empty text opens nothing.
     */
    private void showLargeImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(TeacherDetailActivity.this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", url);
            intent.putExtra("fromCuoTiBao", true);
            startActivity(intent);
        }
    }

    @Override
    public void onUpdate(int protocolCode, Request req) {
        switch (protocolCode) {
            case 290:
                if (req instanceof ReqGetTeacherInfo) {
                    ReqGetTeacherInfo getTeacherInfo = (ReqGetTeacherInfo) req;
                    teacherInfo = getTeacherInfo.getTeacherInfo();
                }
                handler.sendEmptyMessage(290);
                break;
            case 291:
                if (req instanceof ReqGetTeacherInfo) {
                    ReqGetTeacherInfo getTeacherInfo = (ReqGetTeacherInfo) req;
                    errorMessage = getTeacherInfo.getErrorMessage();
                }
                handler.sendEmptyMessage(291);
                break;
            // 获取视频封面
            case 292:
                if (req instanceof ReqGetVideoInfoById) {
                    ReqGetVideoInfoById getVideoInfoById = (ReqGetVideoInfoById) req;
                    headUrl = getVideoInfoById.getImageUrl();
                }
                handler.sendEmptyMessage(292);
                break;
            case 293:
                handler.sendEmptyMessage(293);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // Failed loads fall back to a default drawable and a placeholder shows while loading;
        // images are cached in memory and on disk and EXIF orientation is applied.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.studentself).showImageOnLoading(R.drawable.topic_loading)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        videoDescribeButton = (ImageView) findViewById(R.id.iv_video_decribe);
        videoDescribeButton.setOnClickListener(this);
        headerImage = (CircleImageView) findViewById(R.id.user_header_pic);
        headerImage.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.tv_tea_user_name);
        realNameView = (TextView) findViewById(R.id.real_name);
        teachingFeatureView = (TextView) findViewById(R.id.tv_teaching_feature);
        schoolAgeView = (TextView) findViewById(R.id.tv_school_age);
        degreeView = (TextView) findViewById(R.id.tv_degree);
        graduationSchoolView = (TextView) findViewById(R.id.tv_graduation_school);
        workInView = (TextView) findViewById(R.id.tv_work_in);
        micNumberView = (TextView) findViewById(R.id.tv_mic_number);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or zero teacherId sends no request, so the views keep their layout
            // defaults.
            int teacherId = intent.getIntExtra("teacherId", 0);
            micNumber = intent.getIntExtra("micNumber", 0);
            if (teacherId != 0) {
                addReqListenser(new ReqGetTeacherInfo(teacherId), this);
            }
        }
    }

    /**
     * 绑定老师数据
     */
    private void bindTeacherInfo() {
        if (teacherInfo != null) {
            // A headUrlId of -1 skips loading the header image here.
            if (teacherInfo.headUrlId != -1) {
                String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + teacherInfo.headUrlId;
                ImageLoader.getInstance().displayImage(url, headerImage, imageOptions);
            }
            // 获取视频资源
            if (!TextUtils.isEmpty(teacherInfo.videoDescribeId)) {
                addReqListenser(new ReqGetVideoInfoById(teacherInfo.videoDescribeId), this);
            } else {
                String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + teacherInfo.headUrlId;
                ImageLoader.getInstance().displayImage(url, headerImage, imageOptions);
            }

            titleView.setText(teacherInfo.realName);
            userNameView.setText(teacherInfo.interestSubjects);
            realNameView.setText(teacherInfo.realName);
            teachingFeatureView.setText(teacherInfo.teachingFeature);
            // Numbers go through String.valueOf because setText with an int looks up a string
            // resource id instead of showing the number.
            schoolAgeView.setText(String.valueOf(teacherInfo.schoolAge));
            degreeView.setText(teacherInfo.degree);
            graduationSchoolView.setText(teacherInfo.graduationSchool);
            workInView.setText(teacherInfo.workIn);
            micNumberView.setText(String.valueOf(teacherInfo.courseNum));
        }
    }


}
