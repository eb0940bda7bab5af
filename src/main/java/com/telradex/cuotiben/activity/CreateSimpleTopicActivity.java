/*
 * Lets a user save a mistake question in a minimal flow: one topic image, named by a key, is
 * paired with a chosen subject, uploaded, and stored through the application model. The key
 * arrives in the launch intent or comes back from the capture or pick step followed by the
 * ProMosaic edit in onActivityResult, and the image file lives at IMG_TEMP_PATH plus the MD5 of
 * that key. Saving first uploads the picture when mTopicBitmapUploaded is 0, then sends a
 * TopicUploadRequest whose listener stores the topic and posts the outcome to resultHandler. On
 * success the activity either opens the subject's topic list and finishes, or, in continue mode,
 * resets topicInfo and relaunches the photo source picked earlier.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.BottomSelectDialog;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class CreateSimpleTopicActivity extends BaseNewActivity implements View.OnClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolBar;
    @BindView(R.id.title)
    TextView tvTitle;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the four returns apart by
     * them: a raw capture or pick leads on to the ProMosaic edit, and either edit result leads to
     * loading the final image.
     */
    private static final int REQUEST_CAPTURE = 0x07;
    private static final int REQUEST_PICK = 0x08;
    private static final int REQUEST_CROP_CAPTURE = 0x09;
    private static final int REQUEST_CROP_PICK = 0x0a;

    @BindView(R.id.iv_topic_image)
    ImageView ivTopicImage;
    SelectSubjectAdapter subjectAdapter;
    private UserInfo userInfo;
    private SubjectInfo selectedSubject;
    private CreateTopicInfo topicInfo = new CreateTopicInfo();
    private BottomSelectDialog photoSourceDialog;

    /**
     * Photo source chosen in the bottom dialog, 0 for camera and 1 for gallery. It is read only
     * after a successful save in continue mode, to relaunch the same source.
     */
    private int pickSource;

    /**
     * True when the save came from the continue-create button. resultHandler uses it to decide
     * between finishing and resetting for another image.
     */
    private boolean continueCreate;
    private ApplicationModel applicationModel;

    /**
     * The no-argument Handler binds to the thread that creates the activity, so handleMessage runs
     * there whichever thread calls the upload listener. It hides the loading dialog for every
     * message, known code or not.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoadingDialog(false);
            switch (msg.what) {
                case 157:
                    showToast("错题保存成功！");
                    // The same intent goes out both as a global broadcast and through
                    // LocalBroadcastManager, so receivers registered either way hear about the new
                    // topic.
                    Intent intent = new Intent("create_topic_success");
                    sendBroadcast(intent);
                    LocalBroadcastManager.getInstance(CreateSimpleTopicActivity.this).sendBroadcast(intent);
                    if (!continueCreate) {
                        TopicListWithSubjectActivity.start(CreateSimpleTopicActivity.this,selectedSubject);
                        finish();
                    } else {
                        // resetState replaces topicInfo before the next capture, so the saved
                        // topic's id, key and uploaded flags are not carried into the next topic.
                        resetState();
                        switch (pickSource) {
                            case 0: {
                                startCamera();
                                break;
                            }
                            case 1: {
                                startGalleryPick();
                                break;
                            }
                        }
                    }
                    break;
                case 158:
                    showToast("错题保存失败 ′⌒`");
                    break;
            }
        }
    };
    /**
     * Only reqCode 157 and 158 are handled. On 157 the topic is stored as uploaded with the id the
     * request returned; on 158 it is still stored, but with mNeedUpload "true". In both cases the
     * outcome is passed to resultHandler for the UI work.
     */
    private ReqListener uploadListener = new ReqListener() {

        @Override
        public void onUpdate(int reqCode, Request res) {
            switch (reqCode) {
                case 157:
                    topicInfo.mNeedUpload = "false";
                    TopicUploadRequest uploadRequest = (TopicUploadRequest) res;
                    topicInfo.id = uploadRequest.getResultId();
                    applicationModel.saveTopic(CreateSimpleTopicActivity.this,topicInfo,false);
                    resultHandler.sendEmptyMessage(157);
                    break;
                case 158:
                    topicInfo.mNeedUpload = "true";
                    applicationModel.saveTopic(CreateSimpleTopicActivity.this,topicInfo,false);
                    resultHandler.sendEmptyMessage(158);
                    break;
            }
        }

    };

    /**
     * Entry point when the topic image already exists: topKey is the key whose MD5 names the file
     * under IMG_TEMP_PATH that initData displays.
     */
    public static void startWithTopicKey(Context context, String topKey) {
        Intent intent = new Intent(context, CreateSimpleTopicActivity.class);
        intent.putExtra("topicKey", topKey);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_simple_topic;
    }

    @Override
    protected void initView() {
        // Both image directories are created up front: the camera writes into IMG_PATH and edited
        // images are moved into IMG_TEMP_PATH. onDestroy empties both.
        File imgPath = new File(Event.IMG_PATH);
        File tempPath = new File(Event.IMG_TEMP_PATH);
        if (!imgPath.exists()) {
            imgPath.mkdirs();
        }
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("极简模式");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveUpDialog();
            }
        });
    }

    @Override
    protected void initData() {
        applicationModel = ClientApplication.getInstance2().getApplicationModel();
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        topicInfo.pupilId = userInfo.pupilId;
        topicInfo.mTopicCategory = "otherOption";
        // Only the main topic image is marked pending (0); the other five image flags are set to
        // 1, so saveTopic uploads at most one picture.
        topicInfo.mTopicBitmapUploaded = 0;
        topicInfo.mTopicBitmapUploaded1 = 1;
        topicInfo.mTopicBitmapUploaded2 = 1;
        topicInfo.mAnswerBitmapUploaded = 1;
        topicInfo.mAnswerBitmapUploaded1 = 1;
        topicInfo.mAnswerBitmapUploaded2 = 1;

        Intent intent = getIntent();
        if (intent != null) {
            String key = intent.getStringExtra("topicKey");
            topicInfo.mTopUrlKey = key;
        }
        // The subject grid and the preview are set up only when a key was passed; with no key the
        // recycler view gets no adapter and subjectAdapter stays null.
        if (!TextUtils.isEmpty(topicInfo.mTopUrlKey)) {
            // Five subject cells per row.
            GridLayoutManager manager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            subjectAdapter = new SelectSubjectAdapter(this);
            recyclerView.setAdapter(subjectAdapter);

            String saveTo = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(topicInfo.mTopUrlKey);
            ImageLoader.getInstance().displayImage(saveTo, ivTopicImage);
        }
    }

    @OnClick({R.id.iv_topic_image, R.id.tv_del_topic, R.id.tv_save_topic, R.id.tv_continue_create_topic})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del_topic:
                showGiveUpDialog();
                break;
            case R.id.tv_save_topic:
                if (selectedSubject == null) {
                    showToast("请选择学科");
                } else {
                    // Saving needs both a subject and an image key; without a key the tap does
                    // nothing and shows no message.
                    if (!TextUtils.isEmpty(topicInfo.mTopUrlKey)) {
                        continueCreate = false;
                        saveTopic();
                    }
                }
                break;
            case R.id.tv_continue_create_topic:
                if (selectedSubject == null) {
                    showToast("请选择学科");
                } else {
                    // Continue mode does not save yet. It first asks for the next photo source,
                    // and the save runs only after the user confirms in showSaveConfirmDialog.
                    continueCreate = true;
                    getPhotoSourceDialog().show();
                }
                break;
            case R.id.iv_topic_image:
                Intent intent = new Intent(this, LargeImagePreviewActivity.class);
                // The preview screen gets the key, not a file path.
                intent.putExtra("image_url", topicInfo.mTopUrlKey);
                startActivity(intent);
                break;
        }
    }

    /**
     * Used by the toolbar navigation, the delete button and Back. Only the positive button
     * finishes; the topic is not saved.
     */
    public void showGiveUpDialog() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("真的要放弃本次创建吗")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void saveTopic() {
        // Creation and last-modified time share one timestamp. While the picture is pending
        // (mTopicBitmapUploaded 0) it is uploaded first, and uploadTopic runs from that success
        // callback. Otherwise the topic request is sent at once; for example, a retry after a 158
        // result skips the picture, because the flag was already set to 1.
        topicInfo.mCreateTime = System.currentTimeMillis();
        topicInfo.mLastModify = topicInfo.mCreateTime;

        if (topicInfo.mTopicBitmapUploaded == 0) {
            uploadTopicImage();
        } else {
            uploadTopic();
        }
    }

    private void uploadTopicImage() {
        // The loading dialog opened here is closed either by the failure branches below or by
        // resultHandler once the topic request reports back.
        showLoadingDialog(true);
        final String localPath = Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(topicInfo.mTopUrlKey);
        ApiClient.getInstance().uploadTopicPicture(localPath, topicInfo.mTopUrlKey)
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(@NonNull ResponseBody it) throws Exception {
                        JSONObject object = new JSONObject(it.string());
                        // A missing or null "flag" counts as 1, so only an explicit 0 means
                        // success: {"flag":0} gives 0 and {} gives 1. A body that is not JSON
                        // throws inside map and ends up in the error consumer.
                        int flag = object.isNull("flag") ? 1 : object.optInt("flag");
                        return flag;
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer flag) throws Exception {
                        Log.d( "------flag = " + flag);
                        if (flag == 0) {
                            // The image is marked uploaded before the topic request goes out, so a
                            // later save sends only the topic.
                            topicInfo.mTopicBitmapUploaded = 1;
                            uploadTopic();
                            // Copies the uploaded file, under the same MD5 name, into
                            // TOPIC_INFO_CACHE_PATH. This runs after uploadTopic has already
                            // queued the request.
                            FileUtil.copyFile(localPath,Event.TOPIC_INFO_CACHE_PATH + BitmapCacheUtil.toMd5(topicInfo.mTopUrlKey));
                        } else {
                            showLoadingDialog(false);
                            showToast("图片上传失败,请重新上传");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        showLoadingDialog(false);
                        showToast("图片上传失败,请重新上传");
                        Log.d( "------uploadTopicImage error = " + throwable.getMessage());
                    }
                });
    }

    private void uploadTopic() {
        // The subject type is read at upload time, so selectedSubject must be set here; both
        // buttons check it before saving can start.
        topicInfo.mSubjectType = selectedSubject.subjectType;
        TopicUploadRequest request = new TopicUploadRequest(this, topicInfo, userInfo);
        request.setRequestType(1);
        sendRequest(request);
    }

    /**
     * Applies the same defaults as initData to a fresh CreateTopicInfo, so both places must change
     * together. mTopUrlKey is left empty, so a new image must arrive before the next save.
     */
    private void resetState() {
        subjectAdapter.clearSelection();
        selectedSubject = null;
        ivTopicImage.setImageDrawable(null);
        topicInfo = new CreateTopicInfo();
        topicInfo.pupilId = userInfo.pupilId;
        topicInfo.mTopicCategory = "otherOption";
        topicInfo.mTopicBitmapUploaded = 0;
        topicInfo.mTopicBitmapUploaded1 = 1;
        topicInfo.mTopicBitmapUploaded2 = 1;
        topicInfo.mAnswerBitmapUploaded = 1;
        topicInfo.mAnswerBitmapUploaded1 = 1;
        topicInfo.mAnswerBitmapUploaded2 = 1;
    }

    /**
     * Built once and reused. Either item records the source and asks to confirm the save; the
     * camera or gallery is opened only after the save succeeds, from resultHandler.
     */
    public BottomSelectDialog getPhotoSourceDialog() {
        if (photoSourceDialog == null) {
            List<IBottomSelectItem> select1 = new ArrayList<IBottomSelectItem>();
            select1.add(new BottomSelectItem("拍摄", 0));
            select1.add(new BottomSelectItem("从相册中选择", 0));
            photoSourceDialog = new BottomSelectDialog(this, select1);
            photoSourceDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: {
                            pickSource = 0;
                            showSaveConfirmDialog();
                            photoSourceDialog.dismiss();
                            break;
                        }
                        case 1: {
                            pickSource = 1;
                            showSaveConfirmDialog();
                            photoSourceDialog.dismiss();
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
        return photoSourceDialog;
    }

    /**
     * Confirming saves the current topic with continueCreate already true. Cancelling only closes
     * the dialog, so nothing is saved or launched and pickSource keeps the choice.
     */
    public void showSaveConfirmDialog() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否保存错题？")
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveTopic();
                    }
                })
                .setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Every request sent from here reports to uploadListener.
     */
    private void sendRequest(Request request) {
        request.addListener(uploadListener);
        RequestManager.getInstance().execute(request);
    }

    private ArrayList<CreateTopicInfo> getTopicList() {
        ArrayList<CreateTopicInfo> list = new ArrayList<>();
        list.add(topicInfo);
        return list;
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to this fixed file, which the REQUEST_CAPTURE branch
        // checks for on return. Each capture overwrites the previous one.
        File file = new File(Event.IMG_PATH, "simple_topic.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void startGalleryPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result, whether from the camera, the gallery or the editor, closes the
        // activity.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d( "---------requestCode = " + requestCode);
            finish();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE: {
                    // The photo is read from the fixed output file, not from data. If the file is
                    // missing the activity finishes.
                    File imgFile = new File(Event.IMG_PATH, "simple_topic.jpg");
                    if (imgFile.exists()) {
                        Intent intent = new Intent(this, ProMosaic.class);
                        // ProMosaic gets the source and crop file names; for a gallery pick it
                        // also gets the chosen uri as the intent data.
                        intent.putExtra("original_fileName", "simple_topic.jpg");
                        intent.putExtra("croped_filename", "simple_topic_crop.jpg");
                        intent.putExtra("action", "capture");
                        startActivityForResult(intent, REQUEST_CROP_CAPTURE);
                    } else {
                        finish();
                    }
                    break;
                }
                case REQUEST_PICK: {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(this, ProMosaic.class);
                            intent.putExtra("original_fileName", "simple_topic.jpg");
                            intent.putExtra("croped_filename", "simple_topic_crop.jpg");
                            intent.putExtra("action", "pick");
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_CROP_PICK);
                        }
                    }
                    break;
                }
                case REQUEST_CROP_CAPTURE:
                case REQUEST_CROP_PICK: {
                    // Both edit results read the same edited file name in IMG_PATH.
                    File file = new File(Event.IMG_PATH + "simple_topic_crop_mosaic.jpg");
                    // Move the edited image into the temp dir under a new unique key
                    String key = userInfo.pupilId + Utility.getUniqueSuffix();
                    // The key is pupilId plus a unique suffix, and the file is stored under the
                    // MD5 of that key, the same naming that initData and uploadTopicImage use to
                    // find it.
                    file.renameTo(new File(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key)));
                    Log.d( "------------key = " + key);
                    // Pointing mTopUrlKey at the new image makes the next save use it. After
                    // resetState the uploaded flag is 0 again, so that image will be uploaded.
                    topicInfo.mTopUrlKey = key;

                    String saveTo = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(topicInfo.mTopUrlKey);
                    ImageLoader.getInstance().displayImage(saveTo, ivTopicImage);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        showGiveUpDialog();
    }

    /**
     * Shows the subjects as a grid of text cells with at most one highlighted. The chosen subject
     * is written straight into the activity's selectedSubject.
     */
    private class SelectSubjectAdapter extends RecyclerView.Adapter<SelectSubjectAdapter.ViewHolder> {
        private LayoutInflater inflater;
        private List<SubjectInfo> subjects;
        private TextView selectedView;

        public SelectSubjectAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            subjects = BasePreference.getInstance().getSubjectsInfos();
            //如果没有数据保存，就读取缓存里默认的数据
            if (subjects == null || subjects.isEmpty()) {
                subjects = BasePreference.getInstance().getTempSubjectsInfos();
            }
        }

        /**
         * Restores the unselected look of the highlighted cell and forgets it. selectedSubject is
         * cleared separately, in resetState.
         */
        public void clearSelection() {
            selectedView.setBackgroundResource(R.drawable.bg_shape_color_f8f8f8_4dp);
            selectedView.setTextColor(selectedView.getResources().getColor(R.color.text_clear_color_69));
            selectedView = null;
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid.
            return subjects == null ? 0 : subjects.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = inflater.inflate(R.layout.item_select_simple_topic_subject_layout, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView.setText(subjects.get(position).subjectName);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cell that is already selected does nothing. Tapping another cell
                    // restores the old cell's default background and text color, then highlights
                    // the new one.
                    if (selectedView == null || selectedView != v) {
                        if (selectedView != null) {
                            selectedView.setBackgroundResource(R.drawable.bg_shape_color_f8f8f8_4dp);
                            selectedView.setTextColor(v.getResources().getColor(R.color.text_clear_color_69));
                        }
                        selectedView = (TextView) v;
                        selectedView.setBackgroundResource(R.drawable.bg_shape_color_ff4c4d);
                        selectedView.setTextColor(v.getResources().getColor(R.color.white));
                        //记录下当前选中的一个
                        selectedSubject = subjects.get(position);
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                // The item layout's root view is cast directly, so it must be a TextView.
                textView = (TextView) itemView;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Empties both working image directories when the activity is destroyed, including
        // captures and edited images that were never saved.
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_PATH);
        super.onDestroy();
    }
}
