/*
 * Shows one practice's questions, fetched from the server by practice id and pupil id, and lets
 * the pupil answer each row through ExerciseDetailAdapter, attaching up to three images per row.
 * Each image is taken with the camera or picked from the gallery, passed through the ProMosaic
 * editor, copied into a temp folder under an MD5-hashed name, and written into the row's
 * comma-separated answer. Submitting copies the answers, uploads every pending image, swaps each
 * image name for its server id, and posts all answers as JSON once nothing is pending. A server
 * flag of 0 sends a "refresh_exercise_list" local broadcast and closes the screen. currentPosition
 * and imageCount are set by the answer click listener and read back after the camera, gallery and
 * editor return, so they link the row click to the result callbacks.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.ExerciseDetailAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ExerciseInfo;
import com.telradex.cuotiben.common.FileUploadInfo;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.SmallCalssExerciseData;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.BottomSelectDialog;
import com.telradex.cuotiben.view.CustomAlertDialog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassExerciseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell apart the three startActivityForResult flows in onActivityResult:
     * camera, gallery pick and the mosaic editor.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_MOSAIC = 3;
    /**
     * Request codes passed to ActivityCompat.requestPermissions for the camera and storage
     * permissions.
     */
    private static final int PERMISSION_CAMERA = 100;
    private static final int PERMISSION_STORAGE = 110;

    @BindView(R.id.lsv_exercise_list_data)
    ListView mListView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_confirm)
    TextView toolbarConfirm;
    @BindView(R.id.title)
    TextView tvTitle;

    private ExerciseDetailAdapter adapter;
    private UserInfo userInfo;
    private SmallCalssExerciseData exerciseData;
    private List<ExerciseInfo> exerciseList;
    private Disposable disposable;
    /**
     * Row index of the question last tapped; every image action works on this row.
     */
    private int currentPosition;
    /**
     * Number of images already on the current row, reloaded from the adapter on each tap; it also
     * forms the temp file names, so with one image on the row the next capture writes temp1.jpg.
     */
    private int imageCount;
    /**
     * Upload errors in the current submit round; reset to zero each time submit is confirmed.
     */
    private int failedUploadCount = 0;
    /**
     * Names (pupil id plus timestamp) of images copied to the temp folder and not yet uploaded; an
     * entry leaves on a successful upload or on delete, and submission waits until the list is
     * empty.
     */
    private List<String> pendingImagePaths = new ArrayList<>();
    /**
     * Image name to server id for images already uploaded, so a later submit can substitute their
     * ids without uploading them again.
     */
    private Map<String, Integer> uploadedIds = new HashMap<>();

    private BottomSelectDialog bottomSelectDialog;

    private ArrayList<String> answerOptions;

    /**
     * The exerciseData extra is read back with getSerializableExtra in initData, so the info
     * object travels as a Serializable.
     */
    public static void start(Context context, int dataType, SmallCalssExerciseData info) {
        Intent intent = new Intent(context, SmallClassExerciseDetailActivity.class);
        intent.putExtra("dataType", dataType);
        intent.putExtra("exerciseData", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound before initView and initData run, because both methods use the bound
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class_exercise_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @OnClick({R.id.toolbar_confirm})
    public void onViewClicked() {
        showSubmitConfirmDialog();
    }

    private void showSubmitConfirmDialog() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("是否提交测试")
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoadingDialog(true);
                        // Uploaded image ids replace local names in this copy of the answers
                        System.arraycopy(adapter.getAnswers(), 0, adapter.getImageAnswers(), 0, adapter.getAnswers().length);
                        // For example, if a name maps to id 57, the answer "name1,name2" becomes
                        // "57,name2"; names still pending stay until their own uploads return.
                        for (Map.Entry<String, Integer> entry : uploadedIds.entrySet()) {
                            for (int i = 0; i < adapter.getImageAnswers().length; i++) {
                                String answer = adapter.getImageAnswers()[i];
                                if (!TextUtils.isEmpty(answer) && answer.contains(entry.getKey())) {
                                    adapter.getImageAnswers()[i] = answer.replace(entry.getKey(), String.valueOf(entry.getValue()));
                                }
                            }
                        }
                        // Cleared before the uploads start, so a failure from an earlier round
                        // does not stop this one.
                        failedUploadCount = 0;
                        // All pending images upload at once, and checkUploadsAndSubmit runs after
                        // each result, so the answers go out when the last pending upload
                        // succeeds; with nothing pending they go out at once.
                        if (pendingImagePaths != null && pendingImagePaths.size() > 0) {
                            for (int index = 0; index < pendingImagePaths.size(); index++) {
                                uploadImage(pendingImagePaths.get(index));
                            }
                        } else {
                            checkUploadsAndSubmit();
                        }
                    }
                })
                .setNegativeButton("不提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        // Default title; initData replaces it with the practice name when one is given.
        tvTitle.setText("练习详情");
        toolbarConfirm.setText("提交");
        toolbarConfirm.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Creates the temp folder that handleMosaicResult copies edited images into.
        File dir = new File(Event.IMG_TEMP_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        userInfo = UserInfoUtil.getInstance().getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            exerciseData = (SmallCalssExerciseData) intent.getSerializableExtra("exerciseData");
        }
        if (exerciseData != null) {
            if (!TextUtils.isEmpty(exerciseData.getPracticeName())) {
                tvTitle.setText(exerciseData.getPracticeName());
            }
            // The request starts before the adapter below exists; loadExercises hands the loaded
            // list to the adapter in onComplete.
            loadExercises();
            exerciseList = new ArrayList<>();
            // The adapter starts with this empty list, which loadExercises later refills in place.
            adapter = new ExerciseDetailAdapter(this, exerciseList, getAnswerOptions());
            adapter.setAnswerClickListener(answerClickListener);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onUpdate(int id, Request request) {

    }

    /**
     * Built on first use: the seven choice letters A to G, handed to the adapter.
     */
    private ArrayList<String> getAnswerOptions() {
        if (answerOptions == null) {
            answerOptions = new ArrayList<String>();
            answerOptions.add("A");
            answerOptions.add("B");
            answerOptions.add("C");
            answerOptions.add("D");
            answerOptions.add("E");
            answerOptions.add("F");
            answerOptions.add("G");
        }
        return answerOptions;
    }

    /**
     * Built on first use as a two-item sheet: position 0 takes a photo and position 1 picks from
     * the gallery. On API 23 and above each choice first checks its runtime permission and asks
     * for it if it is not granted.
     */
    private BottomSelectDialog getBottomSelectDialog() {
        if (bottomSelectDialog == null) {
            List<IBottomSelectItem> list = new ArrayList<IBottomSelectItem>();
            list.add(new BottomSelectItem("拍摄", 0));
            list.add(new BottomSelectItem("从相册中选择", 0));
            bottomSelectDialog = new BottomSelectDialog(this, list);
            bottomSelectDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // Below API 23 permissions are granted at install time, so the camera
                            // opens directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(SmallClassExerciseDetailActivity.this,
                                        Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    openCamera();
                                } else {
                                    requestPermission(Manifest.permission.CAMERA,
                                            getString(R.string.mis_permission_rationale), PERMISSION_CAMERA);
                                }
                            } else {
                                openCamera();
                            }
                            break;
                        case 1:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ActivityCompat.checkSelfPermission(SmallClassExerciseDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    openGallery();
                                } else {
                                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                            getString(R.string.mis_permission_rationale), PERMISSION_STORAGE);
                                }
                            } else {
                                openGallery();
                            }
                            break;
                    }
                }
            });
        }
        return bottomSelectDialog;
    }

    /**
     * The camera app writes to IMG_PATH/temp<imageCount>.jpg, and onActivityResult looks for the
     * same name, so imageCount must not change in between.
     */
    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                new File(Event.IMG_PATH, "temp" + imageCount + ".jpg")));
        startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    /**
     * When the system says a rationale should be shown, a dialog explains it first and the
     * permission is only requested on OK; Cancel drops the request.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SmallClassExerciseDetailActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    private void openGallery() {
        // Starts the system image picker over external media; the chosen Uri comes back in
        // onActivityResult.
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the row stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE:
                    // A capture is only edited if the photo file exists; the editor gets original
                    // and cropped names with the same imageCount suffix.
                    File temp = new File(Event.IMG_PATH, "temp" + imageCount + ".jpg");
                    if (temp.exists()) {
                        Intent editintent = new Intent(SmallClassExerciseDetailActivity.this, ProMosaic.class);
                        editintent.putExtra("original_fileName", "temp" + imageCount + ".jpg");
                        editintent.putExtra("croped_filename", "temp_croped" + imageCount + ".jpg");
                        editintent.putExtra("action", "capture");
                        startActivityForResult(editintent, REQUEST_MOSAIC);
                    }
                    break;
                case REQUEST_PICK:
                    // A picked image is sent to the editor by its Uri, under the same names used
                    // for a capture.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            Intent intent = new Intent(this, ProMosaic.class);
                            intent.putExtra("original_fileName", "temp" + imageCount + ".jpg");
                            intent.putExtra("croped_filename", "temp_croped" + imageCount + ".jpg");
                            intent.putExtra("action", "pick");
                            intent.setData(selectedImage);
                            startActivityForResult(intent, REQUEST_MOSAIC);
                        }
                    }
                    break;
                case REQUEST_MOSAIC:
                    handleMosaicResult();
                    break;
            }
        }
    }

    /**
     * Reads the editor's output, temp_croped<imageCount>_mosaic.jpg; if that file is missing the
     * user is told to retake the photo and nothing changes.
     */
    private void handleMosaicResult() {
        File f = new File(Event.IMG_PATH, "temp_croped" + imageCount + "_mosaic.jpg");
        if (!f.exists()) {
            toastMessage("图片出错，请重新拍摄");
            return;
        }
        // Unique image name, pupil id plus timestamp, stored in the answer text; the file on disk
        // is named by its MD5, and uploadImage and deleteImage compute the same MD5 to find it.
        String temp_head = userInfo.pupilId + Utility.getTimestamp();
        // The copy is tried a second time if the first attempt fails
        boolean result = FileUtil.copyFile(f.getPath(),
                Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(temp_head));
        // If both copy attempts fail, the row and the pending list are left unchanged and no
        // message is shown.
        if (result || FileUtil.copyFile(f.getPath(),
                Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(temp_head))) {
            // The new name is queued for upload and the row's count goes up by one.
            pendingImagePaths.add(temp_head);
            imageCount++;
            // The first image replaces the row's answer text, and the second and third are
            // appended with commas; for example, after two images the answer reads "name1,name2"
            // and the count is 2.
            if (imageCount == 1) {
                adapter.getCounts().put(currentPosition, imageCount);
                adapter.getAnswers()[currentPosition] = temp_head;
            } else if (imageCount == 2) {
                adapter.getCounts().put(currentPosition, imageCount);
                String temp = adapter.getAnswers()[currentPosition];
                temp = temp + "," + temp_head;
                adapter.getAnswers()[currentPosition] = temp;
            } else if (imageCount == 3) {
                adapter.getCounts().put(currentPosition, imageCount);
                String temp = adapter.getAnswers()[currentPosition];
                temp = temp + "," + temp_head;
                adapter.getAnswers()[currentPosition] = temp;
            }
            // Redraws the list so the row shows its new thumbnails and count.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each tap reads the row index from the view's tag_first and reloads that row's image count
     * before acting, so the later steps work on the row that was tapped.
     */
    private ExerciseDetailAdapter.OnExerciseAnswerClickListener answerClickListener = new ExerciseDetailAdapter.OnExerciseAnswerClickListener() {
        @Override
        public void onAnswerClick(View v) {
            switch (v.getId()) {
                // The three image views preview slots 0 to 2, the three delete icons remove slots
                // 0 to 2, and tv_create_answer_topic opens the photo source sheet.
                case R.id.iv_answer_image01:
                    currentPosition = (int) v.getTag(R.id.tag_first);
                    imageCount = adapter.getCounts().get(currentPosition);
                    previewImage(0);
                    break;
                case R.id.iv_answer_image02:
                    currentPosition = (int) v.getTag(R.id.tag_first);
                    imageCount = adapter.getCounts().get(currentPosition);
                    previewImage(1);
                    break;
                case R.id.iv_answer_image03:
                    currentPosition = (int) v.getTag(R.id.tag_first);
                    imageCount = adapter.getCounts().get(currentPosition);
                    previewImage(2);
                    break;
                case R.id.iv_delete_image_01:
                    currentPosition = (int) v.getTag(R.id.tag_first);
                    imageCount = adapter.getCounts().get(currentPosition);
                    deleteImage(0);
                    break;
                case R.id.iv_delete_image_02:
                    currentPosition = (int) v.getTag(R.id.tag_first);
                    imageCount = adapter.getCounts().get(currentPosition);
                    deleteImage(1);
                    break;
                case R.id.iv_delete_image_03:
                    currentPosition = (int) v.getTag(R.id.tag_first);
                    imageCount = adapter.getCounts().get(currentPosition);
                    deleteImage(2);
                    break;
                case R.id.tv_create_answer_topic:
                    currentPosition = (int) v.getTag(R.id.tag_first);
                    imageCount = adapter.getCounts().get(currentPosition);
                    getBottomSelectDialog().show();
                    break;
            }
        }
    };

    /**
     * Splits the row's answer on commas, deletes the hashed temp file for the slot, takes it out
     * of the pending list, then joins the non-empty parts again. For example, deleting index 1
     * from "a,b,c" leaves "a,c" and a count of 2, and removing the last image leaves "" and 0.
     */
    private void deleteImage(int imageIndex) {
        String result[] = adapter.getAnswers()[currentPosition].split(",");
        FileUtil.deleteFile(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(result[imageIndex]));
        pendingImagePaths.remove(result[imageIndex]);
        result[imageIndex] = "";
        String temp = "";
        for (int idx = 0; idx < result.length; idx++) {
            if (!TextUtils.isEmpty(result[idx])) {
                if (TextUtils.isEmpty(temp)) {
                    temp = result[idx];
                } else {
                    temp = temp + "," + result[idx];
                }
            }
        }
        adapter.getCounts().put(currentPosition, TextUtils.isEmpty(temp) ? 0 : temp.split(",").length);
        adapter.getAnswers()[currentPosition] = temp;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only non-empty slots open the large preview; the image_url extra holds the name, and names
     * without "-" add the fromCuoTiBao flag.
     */
    private void previewImage(int imageIndex) {
        String[] res = adapter.getAnswers()[currentPosition].split(",");
        if (!TextUtils.isEmpty(res[imageIndex])) {
            String imageName = res[imageIndex];
            Intent intent = new Intent(SmallClassExerciseDetailActivity.this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", imageName);
            if (!imageName.contains("-")) {
                intent.putExtra("fromCuoTiBao", true);
            }
            startActivity(intent);
        }
    }

    /**
     * Uploads the hashed temp file. A response flag of 0 yields its data and then the server id,
     * and on success the id replaces the name in every image answer that holds it. The id is
     * recorded in uploadedIds and the name leaves the pending list before checkUploadsAndSubmit
     * runs.
     */
    private void uploadImage(final String imageName) {
        final String filePath = Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(imageName);
        ApiClient.getInstance().uploadHomework(filePath)
                .map(new Function<ResultBeanInfo<FileUploadInfo>, FileUploadInfo>() {
                    @Override
                    public FileUploadInfo apply(@NonNull ResultBeanInfo<FileUploadInfo> resultBeanInfo) throws Exception {
                        if (resultBeanInfo.getFlag() == 0) {
                            return resultBeanInfo.getData();
                        }
                        return null;
                    }
                })
                .map(new Function<FileUploadInfo, Integer>() {
                    @Override
                    public Integer apply(@NonNull FileUploadInfo fileUploadInfo) throws Exception {
                        return fileUploadInfo.getId();
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer uploadId) throws Exception {
                        for (int i = 0; i < adapter.getImageAnswers().length; i++) {
                            String result = adapter.getImageAnswers()[i];
                            if (!TextUtils.isEmpty(result) && result.contains(imageName)) {
                                String answer = result.replace(imageName, String.valueOf(uploadId));
                                adapter.getImageAnswers()[i] = answer;
                            }
                        }
                        uploadedIds.put(imageName, uploadId);
                        pendingImagePaths.remove(imageName);
                        checkUploadsAndSubmit();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        failedUploadCount++;
                        checkUploadsAndSubmit();
                    }
                });
    }

    /**
     * Runs after every upload result. While images are pending, it does nothing until at least one
     * has failed; then it tells the user to submit again and hides the loading dialog. An empty
     * pending list triggers submission.
     */
    private void checkUploadsAndSubmit() {
        if (pendingImagePaths.size() > 0) {
            if (failedUploadCount > 0) {
                toastMessage("图片未上传完整，请重新提交");
                showLoadingDialog(false);
            }
        } else {
            submitAnswers();
        }
    }

    /**
     * Builds one JSON object per exercise with questionNumber and questionType. Type 0 sends the
     * row's entry from the image-answer array as textAnswer, and any other type sends it as
     * answerUrl; empty answers become "".
     */
    private void submitAnswers() {
        JSONArray jsonArray = new JSONArray();
        try {
            String answers[] = adapter.getImageAnswers();
            for (int i = 0; i < exerciseList.size(); i++) {
                ExerciseInfo info = exerciseList.get(i);
                JSONObject object = new JSONObject();
                object.put("questionNumber", info.getQuestionNumber());
                object.put("questionType", info.getQuestionType());
                if (info.getQuestionType() == 0) {
                    if (answers.length >= info.getQuestionNumber()) {
                        object.put("textAnswer", TextUtils.isEmpty(answers[i]) ? "" : answers[i]);
                    } else {
                        object.put("textAnswer", "");
                    }
                } else {
                    if (answers.length >= info.getQuestionNumber()) {
                        object.put("answerUrl", TextUtils.isEmpty(answers[i]) ? "" : answers[i]);
                    } else {
                        object.put("answerUrl", "");
                    }
                }
                jsonArray.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the practice id, pupil id and the answers JSON; the response is reduced to its
        // "flag", and -1 stands for an empty body or a missing flag.
        ApiClient.getInstance().submitExerciseAnswers(exerciseData.getPracticeId(), userInfo.pupilId, jsonArray.toString())
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject object = new JSONObject(result);
                            return object.optInt("flag", -1);
                        }
                        return -1;
                    }
                })
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Flag 0 means the answers were accepted: listeners are told to refresh
                        // the exercise list and the screen closes. Any other flag shows a generic
                        // error and stays on the page.
                        if (integer == 0) {
                            Intent intent = new Intent("refresh_exercise_list");
                            LocalBroadcastManager.getInstance(SmallClassExerciseDetailActivity.this)
                                    .sendBroadcast(intent);
                            finish();
                        } else {
                            toastMessage(getString(R.string.something_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        toastMessage(getString(R.string.something_wrong));
                        showLoadingDialog(false);
                    }

                    // The refresh broadcast and finish() run in onNext only when the flag was 0.
                    @Override
                    public void onComplete() {
                        showLoadingDialog(false);
                    }
                });
    }

    /**
     * Shows the loading dialog and fetches the practice. The "data" array is parsed with fastjson
     * into ExerciseInfo objects, and an empty body or a missing or empty array gives an empty
     * list.
     */
    private void loadExercises() {
        showLoadingDialog(true);
        ApiClient.getInstance().getExerciseDetail(exerciseData.getPracticeId(), userInfo.pupilId)
                .map(new Function<ResponseBody, List<ExerciseInfo>>() {
                    @Override
                    public List<ExerciseInfo> apply(@NonNull ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject object = new JSONObject(result);
                            if (object != null) {
                                JSONArray jsonArray = object.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    return JSON.parseArray(jsonArray.toString(), ExerciseInfo.class);
                                }
                            }
                        }
                        return new ArrayList<>();
                    }
                })
                .subscribe(new Observer<List<ExerciseInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull List<ExerciseInfo> infoList) {
                        // Refills the same list instance the adapter was built with, instead of
                        // replacing the reference.
                        if (exerciseList != null) {
                            exerciseList.clear();
                            exerciseList.addAll(infoList);
                        } else {
                            exerciseList = infoList;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showLoadingDialog(false);
                    }

                    @Override
                    public void onComplete() {
                        // The adapter only receives the questions once the stream completes; on
                        // error the list stays empty and only the dialog is hidden.
                        showLoadingDialog(false);
                        adapter.setExercises(exerciseList);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_PATH);
    }

}
