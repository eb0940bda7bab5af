/*
 * Lets the signed-in user replace the profile header picture. The toolbar icon opens a two-item
 * sheet. The camera item goes through the runtime-permission dispatcher, while the album item
 * starts picture cropping directly, and both come back through onActivityResult. The returned
 * string is hashed to find the image under the temp directory, and that image is uploaded. The new
 * file id is written into userInfo, and only after the upload completes is the profile update
 * request sent. Its result arrives in onUpdate and is turned into UI feedback in handerMessage.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.EventInfo;
import com.telradex.cuotiben.common.FileUploadInfo;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.LeakHander;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqCompleteUserInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.BottomSelectDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for the permissions library; CompleteHeaderActivityPermissionsDispatcher routes
 * camera checks to the annotated methods below.
 */
@RuntimePermissions
public class CompleteHeaderActivity extends BaseActivity implements LeakHander.MesageCallBack{

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.iv_confirm)
    ImageView mIvConfirm;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.header_view)
    ImageView mHeaderView;

    /**
     * Delivers the queued update result codes back to handerMessage through this activity's
     * callback interface.
     */
    private LeakHander handler = new LeakHander(this);

    public static final int CAMERA_REQUEST_CODE = 2003;
    public static final int ALBUM_REQUEST_CODE = 2004;

    /**
     * Opens this screen with no extras; everything it shows comes from getUserInfo.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, CompleteHeaderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_header);
        // Views must be bound before initView touches mTitle, mToolbar and mIvConfirm, otherwise
        // those fields are still null.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    public void initView() {
        mTitle.setText(R.string.person_header);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The confirm icon is reused as a menu button: it is made visible and given the "more"
        // image, and its click opens the picture source sheet.
        mIvConfirm.setVisibility(View.VISIBLE);
        mIvConfirm.setImageResource(R.drawable.message_more);
    }

    /**
     * Shared between the upload callbacks and handerMessage; onUploadResult writes the new picture
     * id into it before the update request sends it.
     */
    private UserInfo userInfo;
    @Override
    public void initData() {
        userInfo = getUserInfo();
        // With no user, the header view keeps its layout image.
        if(userInfo != null){
            Utility.loadHeaderImage(this, userInfo.pupilHeaderPic, mHeaderView);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 107 means the profile update succeeded and 108 that it failed; any other code is ignored.
     * Both are handed on as empty messages so handerMessage does the UI work.
     */
    @Override
    public void onUpdate(int event, Request object) {
        switch (event){
            case 107:
                handler.sendEmptyMessage(107);
                break;
            case 108:
                handler.sendEmptyMessage(108);
                break;
            default:
                break;
        }
    }

    @Override
    public void handerMessage(Message msg) {
        switch (msg.what){
            case 107:
                toastMessage("更新成功");
                //发布更新用户信息消息
                EventBus.getDefault().post(new EventInfo(1001, userInfo));

                // The header is reloaded from the server by file id rather than from the local
                // file, e.g. id 42 gives FILE_DOWNLOAD + "?file_id=42".
                String imgUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + userInfo.pupilHeaderPic;
                Glide.with(this).load(imgUrl).into(mHeaderView);

                // Closes the dialog opened by uploadHeaderImage; the success and failure branches
                // both have to do this.
                showLoadingDialog(false);
                break;
            case 108:
                Toast.makeText(this, "更新失败，请重试!", Toast.LENGTH_SHORT).show();
                showLoadingDialog(false);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_confirm)
    public void onViewClicked() {
        showSelectDialog();
    }

    private BottomSelectDialog selectDialog;
    private void showSelectDialog(){
        // The sheet is built once and reused on later clicks, so its items and listener stay fixed
        // for the life of the activity.
        if(selectDialog == null){
            ArrayList<IBottomSelectItem> items = new ArrayList<>();
            items.add(new BottomSelectItem(getString(R.string.get_image_from_camera), 0));
            items.add(new BottomSelectItem(getString(R.string.get_image_from_album), 0));
            selectDialog = new BottomSelectDialog(this, items);
            selectDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position){
                        case 0: //相机
                            // Camera goes through the dispatcher, which calls showCamera only once
                            // the permission is held; the album item needs no runtime permission
                            // here.
                            CompleteHeaderActivityPermissionsDispatcher.showCameraWithPermissionCheck(CompleteHeaderActivity.this);
                            break;
                        case 1:
                            // The false flag selects the album, and ALBUM_REQUEST_CODE is the code
                            // onActivityResult matches.
                            PictureCropActivity.start(CompleteHeaderActivity.this, false, ALBUM_REQUEST_CODE);
                            break;
                        default:
                            break;
                    }
                }
            } );
        }
        selectDialog.show();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void showCamera() {
        // Reached only with the camera permission granted; true selects capture mode.
        PictureCropActivity.start(this, true, CAMERA_REQUEST_CODE);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showCameraRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.mis_permission_dialog_title)
                .setMessage(R.string.mis_permission_rationale)
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .create()
                .show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied() {
        Toast.makeText(this, "你拒绝了拍照权限", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher finish a camera request it started; it ignores other request codes.
        CompleteHeaderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or missing data are ignored, and no upload starts.
        if(resultCode == RESULT_OK && data != null){
            switch (requestCode){
                case CAMERA_REQUEST_CODE:
                case ALBUM_REQUEST_CODE:
                    String headerPicUrl = data.getStringExtra("headerPicUrl");
                    if(!TextUtils.isEmpty(headerPicUrl)){
                        // The image is looked up under the temp directory by the MD5 of the
                        // returned string, so the same string always maps to the same file name.
                        String picName = BitmapCacheUtil.toMd5(headerPicUrl);
                        final File file = new File(Event.IMG_TEMP_PATH + picName);
                        uploadHeaderImage(file);
                    }
                    break;
            }
        }
    }

    private CompositeDisposable compositeDisposable;
    /**
     * Shows the loading dialog, uploads the file, and chains the profile update. onNext records
     * the file id, onError reports the failure and hides the dialog, and onComplete sends
     * ReqCompleteUserInfo carrying the updated userInfo, whose reply comes back through onUpdate.
     */
    private void uploadHeaderImage(File file){
        showLoadingDialog(true);

        ApiClient.getInstance().uploadImage(file, null)
                .subscribe(new Observer<ResultBeanInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each upload gets a fresh container holding its own subscription;
                        // onDestroy disposes whichever container is current.
                        compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultBeanInfo value) {
                        onUploadResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        toastMessage("上传图像失败");
                        showLoadingDialog(false);
                    }

                    @Override
                    public void onComplete() {
                        // Sent only on completion, by which point onUploadResult has stored the
                        // new picture id in userInfo.
                        ReqCompleteUserInfo request = new ReqCompleteUserInfo(userInfo, CompleteHeaderActivity.this);
                        addReqListenser(request, CompleteHeaderActivity.this );
                    }
                });
    }

    /**
     * Accepts only a positive file id, which becomes pupilHeaderPic as a decimal string (id 42
     * gives "42"); the updated user is then saved through UserInfoUtil. A null payload or an id of
     * zero or less throws IllegalArgumentException.
     */
    private void onUploadResult(ResultBeanInfo<FileUploadInfo> result){
        FileUploadInfo uploadInfo = result.getData();
        if(uploadInfo != null && uploadInfo.getId() > 0){
            userInfo.pupilHeaderPic = String.valueOf(uploadInfo.getId());
            UserInfoUtil.getInstance().setUserInfo(userInfo);
        }else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no upload was ever started.
        if(compositeDisposable != null)
            compositeDisposable.dispose();
        super.onDestroy();
    }
}
