/*
 * Runs an image-editing screen that gets a photo from the camera or from a gallery pick,
 * re-encodes it as a JPEG under Event.IMG_PATH with the cropped file name, and hands it to a
 * MosaicView for cropping, mosaic painting and threshold adjustment. File and bitmap work runs on
 * plain background threads or in ConvertTask. MosaicView reports back through the
 * ProMosaicCallback methods, which only post message codes to the main-thread handler. The handler
 * then hides the progress bar, reloads the working file, starts another ConvertTask or finishes
 * the activity. Shared fields carry the edit state: editStatus picks the crop or mosaic tool,
 * isApplying chooses how Done saves, isImageSaving stops overlapping saves and blocks Back, and
 * isBrightAdjusting makes the next finish toggle the threshold seek bar. A released seek bar sends
 * a message whose code matches no named case, so the handler's last branch applies that value as
 * the threshold.
 */
package com.telradex.cuotiben.promosaic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.CropActivity;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.promosaic.MosaicView.Effect;
import com.telradex.cuotiben.promosaic.MosaicView.Mode;
import com.telradex.cuotiben.promosaic.PopMenuList.ListMenuListener;
import com.telradex.cuotiben.promosaic.PopMenuList.MenuItem;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.MediaFileUtil;
import com.telradex.cuotiben.utils.UmengEvents;
import com.intsig.scanner.ScannerSDK;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener for the tool buttons, as the width radio group's listener and as
 * the MosaicView callback; the Done, Redo and Use-original buttons go through buttonListener
 * instead.
 */
public class ProMosaic extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ProMosaicCallback {

    public static final String TAG = "ProMosaic";

    /**
     * For this request code, onActivityResult looks up the returned URI's file path in MediaStore
     * and converts that image.
     */
    private static final int REQUEST_PICK_IMAGE = 1984;
    /**
     * Request code for the camera intent built in startCapture; its OK result resets the tools to
     * crop and re-prepares the cropped file from the captured original.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;

    /**
     * Codes posted to handler; a message obtained without setting what carries code 0, matches
     * none of these and reaches the handler's final branch.
     */
    private static final int MSG_FINISH_PROCESSING = 2;
    private static final int MSG_CANCEL_PROCESSING = 3;
    private static final int MSG_START_CONVERT = 4;
    private static final int MSG_TOGGLE_BRIGHTNESS = 5;
    private static final int MSG_FINISH_OK = 6;
    private static final int MSG_PROCESS_ERROR = 7;
    private static final int MSG_SAVE_AND_FINISH = 8;
    private static final int MSG_HIDE_PROGRESS = 9;
    private static final int MSG_RELOAD_ORIGINAL = 10;
    private static final int MSG_RELOAD_CROPPED = 11;
    /**
     * Default that onCreate replaces with the launch extra whenever an intent is present, so it
     * becomes null if that extra is absent.
     */
    private String originalFileName = "temp.jpg";
    /**
     * File name, relative to Event.IMG_PATH, of the working JPEG that the loads, saves and reloads
     * in this screen read or write.
     */
    private String croppedFileName;
    private MosaicView mosaicView;

    private TextView doneView;

    private TextView redoView;

    private ImageView cropButton;

    private ImageView moasicButton;

    private ImageView lastButton;

    private ImageView nextButton;

    private ImageView brightButton;

    private TextView clearButton;

    private ImageView progressImage;

    private SeekBar binarySeekBar;

    private TextView useOriginalView;

    private ScannerSDK scanner;

    /**
     * Latest seek-bar position copied in by onProgressChanged; onStopTrackingTouch sends it as
     * arg1.
     */
    private int progress = 0;

    private Dialog progressDialog;

    private Uri dataUri = null;
    /**
     * "pick" and "pickAnswer" take images from the gallery and other values use the camera;
     * "capture" and "pick" also select the non-answer file in saveMosaicBitmap.
     */
    private String action = "capture";
    private SubjectInfo subjectInfo;

    private PopMenuList effectMenu;

    private PopMenuList modeMenu;

    private RadioGroup widthGroup;

    private LinearLayout progressLayout;
    /**
     * Active tool; Done and the brightness button set it to null, and a camera or gallery result
     * sets it back to CROP.
     */
    private EditStatus editStatus = null;

    /**
     * Written on ACTION_DOWN by touchListener and read on ACTION_UP to measure the press length.
     */
    private long touchDownTime = 0;

    private static enum EditStatus {
        CROP, MOASIC
    }

    /**
     * Read from the launch intent; both branches that test it set RESULT_OK, so it changes only
     * the log output.
     */
    private boolean isLastStep = false;

    private boolean isApplying = false; // 标识是否正在使用滤镜
    /**
     * Set when brightness adjustment starts from crop; the next ConvertTask finish or
     * MSG_TOGGLE_BRIGHTNESS toggles the seek bar once and clears it.
     */
    private boolean isBrightAdjusting = false;
    /**
     * Replaced on each startProgressAnimation call; every hide path cancels and ends it only while
     * it is running.
     */
    private ObjectAnimator progressAnimator = null;
    /**
     * Absolute path of the gallery file last resolved, kept so Use original can decode it again.
     */
    private String pickedPath = "";

    /**
     * Created on the main thread, so every posted code is handled there; background threads post
     * here instead of touching views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FINISH_PROCESSING) {
                // The view ends its processing state before the progress dialog and bar are
                // hidden.
                mosaicView.finishProcessing();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressLayout.setVisibility(View.GONE);
                // Stops the growing bar only if it is still running; the guard skips the null or
                // already-finished case.
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                    progressAnimator.end();
                }
            } else if (msg.what == MSG_CANCEL_PROCESSING) {
                mosaicView.finishProcessing();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressLayout.setVisibility(View.GONE);

                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                    progressAnimator.end();
                }

            } else if (msg.what == MSG_START_CONVERT) {
                // The view prepares its convert step, then a ConvertTask applies the threshold 20.
                mosaicView.prepareConvert();
                new ConvertTask().execute(20);
            } else if (msg.what == MSG_TOGGLE_BRIGHTNESS) {
                mosaicView.finishProcessing();

                // The flag makes the seek-bar toggle happen once per brightness session; clearing
                // it keeps later finishes from toggling again.
                if (isBrightAdjusting) {
                    isBrightAdjusting = false;

                    if (binarySeekBar.isShown()) {
                        binarySeekBar.setVisibility(View.GONE);
                    } else {
                        binarySeekBar.setVisibility(View.VISIBLE);
                    }
                }

                progressLayout.setVisibility(View.GONE);

            } else if (msg.what == MSG_FINISH_OK) {
                // Every branch below sets RESULT_OK; the action and isLastStep tests only change
                // what is logged.
                progressLayout.setVisibility(View.GONE);
                if ("capture".equals(action) || "pick".equals(action)) {
                    if (isLastStep) {
                        setResult(RESULT_OK);
                    } else {
                        Log.d("info", "----------1--isLastStep = false");
                        setResult(RESULT_OK);
                    }
                } else {
                    setResult(RESULT_OK);
                }

                ProMosaic.this.finish();
            } else if (msg.what == MSG_PROCESS_ERROR) {
                progressLayout.setVisibility(View.GONE);
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                    progressAnimator.end();
                }
                Toast.makeText(ProMosaic.this, "图片处理错误!", Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_SAVE_AND_FINISH) {

                // Reloads the view from the file just saved under the current image name before
                // the result is set and the activity closes.
                mosaicView.setImageName(mosaicView.getImageName());
                mosaicView.loadImage(action, Event.IMG_PATH + mosaicView.getImageName(), false);

                if ("capture".equals(action) || "pick".equals(action)) {
                    if (isLastStep) {
                        setResult(RESULT_OK);

                    } else {
                        Log.d("info", "----------2--isLastStep = false");
                        setResult(RESULT_OK);
                    }

                } else {
                    setResult(RESULT_OK);
                }

                ProMosaic.this.finish();
            } else if (msg.what == MSG_HIDE_PROGRESS) {
                progressLayout.setVisibility(View.GONE);

                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                    progressAnimator.end();
                }

            } else if (msg.what == MSG_RELOAD_ORIGINAL) {
                // Loads the freshly written cropped file and re-applies the threshold 30 through a
                // ConvertTask, the same value convertImage uses.
                mosaicView.setImageName(croppedFileName);

                mosaicView.loadImage(action, Event.IMG_PATH + croppedFileName, true);

                new ConvertTask().execute(30);

                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                    progressAnimator.end();
                }
            } else if (msg.what == MSG_RELOAD_CROPPED) {
                // Same steps as MSG_RELOAD_ORIGINAL: load the cropped file, apply threshold 30 and
                // stop the bar.
                mosaicView.setImageName(croppedFileName);

                mosaicView.loadImage(action, Event.IMG_PATH + croppedFileName, true);

                new ConvertTask().execute(30);

                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                    progressAnimator.end();
                }
            } else {
                // Reached by the seek bar's message with code 0, whose arg1 is the released
                // position; ConvertTask's finish dismisses this dialog unless a pending refresh is
                // being handled.
                int progress = msg.arg1;


                progressDialog = DialogUtils.createProgressDialog(ProMosaic.this);
                progressDialog.show();
                new ConvertTask().execute(progress);
            }
        }

    };

    /**
     * Separates taps from long presses: a release within 300 ms returns false so the event passes
     * on, e.g. down at 1000 ms and up at 1250 ms gives 250 and passes, up at 1400 ms gives 400 and
     * is consumed.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownTime = System.currentTimeMillis();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                long duration = System.currentTimeMillis() - touchDownTime;
                if (duration < 300) {
                } else {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * True while a background saveBitmap runs; it blocks a second save, makes Back do nothing and
     * skips the direct seek-bar toggle in the brightness branch.
     */
    private boolean isImageSaving = false;

    /**
     * When true, the next ConvertTask finish refreshes and then runs applyAndSave on a new thread,
     * leaving the dialog up, and clears the flag so this happens once.
     */
    private boolean isPendingRefresh = false;

    /**
     * Carries a threshold through AsyncTask: the background step does no image work and only
     * publishes the value, the UI-thread update sets it on the view and seek bar, and
     * onPostExecute refreshes the view.
     */
    private class ConvertTask extends AsyncTask<Integer, Integer, Bitmap> {
        protected void onPreExecute() {
            // Hands the scanner, which stays null if ScannerSDK creation failed, to the view; if
            // that throws, the task cancels itself, so AsyncTask skips the progress update and
            // onPostExecute and no threshold is applied.
            try {
                mosaicView.setScanner(scanner);
                Log.d("PreExecute", "PreExecute onPreExecute");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("PreExecute", "PreExecute  e=" + e.getMessage());
                cancel(true);

            }
        }

        protected Bitmap doInBackground(Integer... progress) {
            return convertInBackground(progress);
        }

        protected void onProgressUpdate(Integer... progress) {
            reportProgress(progress);
        }

        protected void onPostExecute(Bitmap result) {
            onConvertFinished(result);
        }

        protected Bitmap convertInBackground(Integer... progress) {
            // progress[0] is the value given to execute, e.g. 30 from convertImage; the null
            // return means onConvertFinished gets no bitmap and works only on the view.
            int whitePercent = progress[0];
            publishProgress(whitePercent);
            return null;
        }

        protected void reportProgress(Integer... progress) {
            // Runs on the UI thread; setProgress also fires the seek bar's change listener, which
            // copies the value into the activity's progress field, so the next release starts from
            // the value the view uses.
            super.onProgressUpdate(progress);

            int value = progress[0];
            mosaicView.setThreshold(value);
            binarySeekBar.setProgress(value);
        }

        protected void onConvertFinished(Bitmap result) {
            // The pending path refreshes first and then runs applyAndSave on its own thread,
            // leaving any dialog showing; the normal path dismisses the dialog and refreshes.
            if (isPendingRefresh) {
                mosaicView.refresh();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mosaicView.applyAndSave();
                    }
                }).start();

                isPendingRefresh = false;
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                mosaicView.refresh();
            }

            // Same single toggle as MSG_TOGGLE_BRIGHTNESS; whichever of the two runs first
            // consumes the flag.
            if (isBrightAdjusting) {
                isBrightAdjusting = false;

                if (binarySeekBar.isShown()) {
                    binarySeekBar.setVisibility(View.GONE);
                } else {
                    binarySeekBar.setVisibility(View.VISIBLE);
                }
            }

            progressLayout.setVisibility(View.GONE);

            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
                progressAnimator.end();
            }
        }

    }

    /**
     * Handles the Use original, Done and Redo buttons; all other controls go to the activity's
     * onClick.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Overwrites the cropped file with a fresh decode of the source, the picked file for
            // gallery actions and the camera original otherwise, then loads it and sets threshold
            // and seek bar to 0.
            if (v.equals(useOriginalView)) {

                mosaicView.setImageName(croppedFileName);

                if ("pick".equals(action) || "pickAnswer".equals(action)) {
                    saveOriginalCopy(pickedPath);
                } else {
                    replaceCroppedFile(Event.IMG_PATH + originalFileName);
                }

                mosaicView.setImageName(croppedFileName);


                mosaicView.loadImage(action, Event.IMG_PATH + croppedFileName, true);

                mosaicView.setThreshold(0);

                binarySeekBar.setProgress(0);

            } else if (v.equals(doneView)) {
                // The bar is shown before either save path, since both save on other threads and
                // the bar is hidden only later by a handler message.
                startProgressAnimation();
                // During a mosaic or brightness session the view applies and saves by itself; the
                // flag is read again inside the thread, so if it was cleared meanwhile saveCurrent
                // runs instead.
                if (isApplying) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (isApplying) {
                                mosaicView.applyAndSave();
                            } else {
                                mosaicView.saveCurrent();
                            }
                        }
                    }).start();
                } else {
                    // Otherwise the crop tool is left and the current view is written over the
                    // cropped file with saveBitmap(..., true); the flag stops a second tap from
                    // starting another save.
                    if (!isImageSaving) {
                        isImageSaving = true;
                        mosaicView.setMode((Mode) null);
                        cropButton.setImageResource(R.drawable.btn_crop);
                        editStatus = null;

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean success = mosaicView.saveBitmap(Event.IMG_PATH + croppedFileName, true);
                                // Cleared before posting, so a failed save only hides the bar and
                                // lets the user tap Done again.
                                isImageSaving = false;
                                if (success) {
                                    handler.sendEmptyMessage(MSG_SAVE_AND_FINISH);
                                } else {
                                    handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                                }
                            }
                        }).start();
                    }
                }
            } else if (v.equals(redoView)) {
                // Re-opens the same source the screen was launched with, the gallery for pick
                // actions and the camera otherwise.
                launchImageSource();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires the views, reads the launch extras and then loads the first image: a picked URI is
        // resolved to a path and converted, while the camera flow reuses an existing original or
        // starts the camera.
        setContentView(R.layout.pro_mosaic);

        try {
            // If the SDK rejects the app, scanner stays null and the editor still opens;
            // ConvertTask later passes that null on to the view.
            scanner = new ScannerSDK(this);
        } catch (ScannerSDK.IllegalAppException e) {
            Log.d("zhangsan", "IllegalAppException " + e.getMessage());
        }

        mosaicView = (MosaicView) findViewById(R.id.iv_content);
        mosaicView.setContext((Context) this);
        mosaicView.setCallback(this);
        // Starting width 9 is not one of the radio-group widths (8 to 56) that onCheckedChanged
        // sets.
        mosaicView.setMosaicWidth(9);
        mosaicView.setOnClickListener(this);
        mosaicView.setMode(Mode.NORMAL);
        // Starts in crop mode, which the mosaic and brightness buttons check before saving the
        // crop.
        editStatus = EditStatus.CROP;

        Intent data = getIntent();
        if (data != null) {
            // getStringExtra returns null for a missing key, so each name below depends on the
            // caller setting it.
            originalFileName = data.getStringExtra("original_fileName");
            croppedFileName = data.getStringExtra("croped_filename");
            dataUri = data.getData();
            action = data.getStringExtra("action");
            subjectInfo = (SubjectInfo) data
                    .getSerializableExtra("key_subject_info");

            isLastStep = data.getBooleanExtra("isLastStep", false);
        }

        binarySeekBar = (SeekBar) findViewById(R.id.seekbar_binary);
        binarySeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        UmengEvents.sendEvent(ProMosaic.this,
                                "count_promosaic_adjustment_click");

                        // The message's what stays 0, so handleMessage's final branch takes arg1
                        // as the threshold, shows a dialog and runs a ConvertTask.
                        Message msg = handler.obtainMessage();
                        msg.arg1 = progress;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Fires for user drags and for setProgress calls from code, so the field
                        // always matches the bar.
                        ProMosaic.this.progress = progress;
                    }
                });

        progressLayout = (LinearLayout) findViewById(R.id.gif_progress_layout);
        progressImage = (ImageView) findViewById(R.id.progress_2);

        doneView = (TextView) findViewById(R.id.done);
        doneView.setOnClickListener(buttonListener);

        redoView = (TextView) findViewById(R.id.re_do);
        redoView.setOnClickListener(buttonListener);

        useOriginalView = (TextView) findViewById(R.id.use_original_picture);
        useOriginalView.setOnClickListener(buttonListener);

        clearButton = (TextView) findViewById(R.id.btn_clear_moasic);
        clearButton.setOnClickListener(this);
        cropButton = (ImageView) findViewById(R.id.btn_crop);
        cropButton.setOnClickListener(this);
        widthGroup = (RadioGroup) findViewById(R.id.moasic_width);
        widthGroup.setOnCheckedChangeListener(this);
        lastButton = (ImageView) findViewById(R.id.moasic_last);
        lastButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.moasic_next);
        nextButton.setOnClickListener(this);
        moasicButton = (ImageView) findViewById(R.id.btn_moasic);
        moasicButton.setOnClickListener(this);
        brightButton = (ImageView) findViewById(R.id.btn_bright);
        brightButton.setOnClickListener(this);


        // Gallery flow: resolve the URI to a file path, reject video or audio files, otherwise
        // convert the image into the cropped file.
        if ("pick".equals(action) || "pickAnswer".equals(action)) {
            if (dataUri != null) {
                String filePath = "";
                if (dataUri.getScheme().toString().compareTo("content") == 0) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // 获得用户选择的图片的索引值
                    Cursor cursor = managedQuery(dataUri, proj, null, null, null);

                    // The cursor comes from managedQuery, so the activity manages it; it is closed
                    // here only when the SDK level is below 14.
                    if (cursor != null && !cursor.isClosed()) {
                        // 最后根据索引值获取图片路径
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // 将光标移至开头
                        cursor.moveToFirst();
                        filePath = cursor.getString(column_index);

                        if (Build.VERSION.SDK_INT < 14) {
                            cursor.close();
                        }
                    }
                } else if (dataUri.getScheme().compareTo("file") == 0) {
                    String uri = dataUri.toString();
                    filePath = uri.replace("file://", "");
                }

                // An empty path loads nothing and leaves the screen blank; a video or audio file
                // shows a toast and closes the screen.
                if (!TextUtils.isEmpty(filePath)) {
                    if (MediaFileUtil.isVideoFile(filePath)) {
                        Toast.makeText(this, "不支持视频文件，请重选!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (MediaFileUtil.isAudioFile(filePath)) {
                        Toast.makeText(this, "不支持音频文件，请重选!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        pickedPath = filePath;
                        convertImage(filePath);
                    }
                }
            }
        } else {
            // Camera flow: an original already on disk is copied into the cropped file, otherwise
            // the camera is launched to create it.
            if (new File(Event.IMG_PATH + originalFileName).exists()) {
                prepareCroppedFile(Event.IMG_PATH + originalFileName);
            } else {
                startCapture();
            }
        }
    }

    /**
     * Copies an image into the cropped file as a quality-100 JPEG, downsampled by decodeBitmap
     * when large, then posts MSG_RELOAD_ORIGINAL so the main thread loads it and applies threshold
     * 30; a missing file, failed decode or write error posts nothing.
     */
    private void prepareCroppedFile(String fileImagePath) {
        File file = new File(fileImagePath);
        if (file.exists()) {
            Log.d("info", "----------filePath = " + fileImagePath);
            Bitmap bitmap = decodeBitmap(Uri.fromFile(file));
            if (bitmap != null) {
                try {
                    FileOutputStream fileOS = new FileOutputStream(Event.IMG_PATH + croppedFileName);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);
                    fileOS.flush();
                    fileOS.close();
                    bitmap.recycle();
                    handler.sendEmptyMessage(MSG_RELOAD_ORIGINAL);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Same copy as prepareCroppedFile but deletes the old cropped file first and posts nothing, so
     * the caller must load the result itself.
     */
    private void replaceCroppedFile(String fileImagePath) {
        File file = new File(fileImagePath);
        if (file.exists()) {
            Bitmap bitmap = decodeBitmap(Uri.fromFile(file));
            if (bitmap != null) {
                try {

                    File oldFile = new File(Event.IMG_PATH + croppedFileName);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }

                    FileOutputStream fileOS = new FileOutputStream(Event.IMG_PATH + croppedFileName);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);
                    fileOS.flush();
                    fileOS.close();
                    bitmap.recycle();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the source, writes it into the cropped file, loads that into the view and starts a
     * ConvertTask with threshold 30; a missing or undecodable file leaves the view unchanged.
     */
    private void convertImage(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Bitmap sourceBitmap = decodeBitmap(Uri.fromFile(file));
            if (sourceBitmap != null) {
                try {
                    FileOutputStream fos = new FileOutputStream(Event.IMG_PATH + croppedFileName);

                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    mosaicView.setImageName(croppedFileName);

                    mosaicView.loadImage(action, Event.IMG_PATH + croppedFileName, false);

                    new ConvertTask().execute(30);

                    sourceBitmap.recycle();

                    fos.flush();
                    fos.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Gallery counterpart of replaceCroppedFile: re-encodes the picked file over the cropped file
     * without loading it, for Use original to load afterwards.
     */
    private void saveOriginalCopy(String sourcePath) {
        File file = new File(sourcePath);
        if (file.exists()) {

            Bitmap sourceBitmap = decodeBitmap(Uri.fromFile(file));
            if (sourceBitmap != null) {

                try {

                    File oldFile = new File(Event.IMG_PATH + croppedFileName);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }

                    FileOutputStream fos = new FileOutputStream(Event.IMG_PATH + croppedFileName);
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    sourceBitmap.recycle();

                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * First pass reads only the size; images under 921600 pixels decode at full size in ARGB_8888,
     * larger ones at half width and height in RGB_565. E.g. 1000 x 800 = 800000 stays full size,
     * while 1600 x 1200 = 1920000 decodes as 800 x 600. Returns null if the stream can't be opened
     * or memory runs out.
     */
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap sourceBitmap = null;

        try {
            // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = true;
            opts.inPurgeable = true; // Indicates whether to loading the image
            // data to native Heap
            BitmapFactory.decodeStream(
                    getContentResolver().openInputStream(uri), null, opts);
            if ((opts.outWidth * opts.outHeight) < 921600) {
                // 使用获取到的inSampleSize值再次解析图片
                opts.inSampleSize = 1;
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                sourceBitmap = BitmapFactory.decodeStream(
                        getContentResolver().openInputStream(uri), null, opts);
            } else {
                // 使用获取到的inSampleSize值再次解析图片
                opts.inSampleSize = 2;
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                sourceBitmap = BitmapFactory.decodeStream(
                        getContentResolver().openInputStream(uri), null, opts);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return sourceBitmap;

    }

    private void startCapture() {
        Intent intentCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight to IMG_PATH/originalFileName, which onActivityResult checks
        // before preparing the cropped file.
        Uri imgUri = Uri.fromFile(new File(Event.IMG_PATH, originalFileName));
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intentCamera, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * 选择一张图片.
     */
    private void startPick() {

        // Request code 39 is the one onActivityResult handles as a gallery result, resolving the
        // path the same way onCreate does.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 39);
    }

    private void launchImageSource() {
        // Chooses the source by the launch action, the same test onCreate and Use original apply.
        if ("pick".equals(action) || "pickAnswer".equals(action)) {
            startPick();
        } else {
            startCapture();
        }
    }

    /**
     * 开始滚动动画
     */
    private void startProgressAnimation() {
        // Shows the bar and grows it from its left edge (pivotX 0) in quarter steps over 4000 ms;
        // a repeat count of 2 gives three runs, 12 seconds in all.
        progressLayout.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhIconScaleX = PropertyValuesHolder.ofFloat("scaleX",
                0, 0.25f, 0.5f, 0.75f, 1f);
        PropertyValuesHolder pvhPivotX = PropertyValuesHolder.ofFloat("pivotX", 0);
        progressAnimator = ObjectAnimator.ofPropertyValuesHolder(
                progressImage, pvhIconScaleX, pvhPivotX);
        progressAnimator.setDuration(4000);
        progressAnimator.setRepeatCount(2);
        progressAnimator.start();
    }

    /**
     * 图片保存位置：IMG_PATH + temp_croped_mosaic.jpg，答案为 IMG_PATH + answer_temp_croped_mosaic.jpg
     */
    public boolean saveMosaicBitmap(Bitmap bmp) {
        // Returns true only after the JPEG is written and the stream closed; any IOException is
        // logged and yields false.
        boolean result = false;
        try {
            FileOutputStream fileOS;
            if ("capture".equals(action) || "pick".equals(action)) {
                fileOS = new FileOutputStream(Event.IMG_PATH + "temp_croped_mosaic.jpg");
            } else {
                fileOS = new FileOutputStream(Event.IMG_PATH + "answer_temp_croped_mosaic.jpg");
            }

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);
            fileOS.flush();
            fileOS.close();
            result = true;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            Log.e(TAG, "failed to write image content");
        }
        return result;
    }

    private void initEffectMenu() {
        // Built once; the item order must match effectMenuListener's positions 0 grid, 1 blur and
        // 2 color.
        if (effectMenu == null) {
            effectMenu = new PopMenuList(this);

            List<MenuItem> menuItems = new LinkedList<MenuItem>();
            menuItems.add(new MenuItem(null, getResources().getString(
                    R.string.effect_grid)));
            menuItems.add(new MenuItem(null, getResources().getString(
                    R.string.effect_blur)));
            menuItems.add(new MenuItem(null, getResources().getString(
                    R.string.effect_color)));
            effectMenu.setMenuItems(menuItems);

            effectMenu.setMenuListener(effectMenuListener);
        }
    }

    private void initModeMenu() {
        // Built once; position 0 maps to PATH and 1 to GRID in modeMenuListener.
        if (modeMenu == null) {
            modeMenu = new PopMenuList(this);

            List<MenuItem> menuItems = new LinkedList<MenuItem>();
            menuItems.add(new MenuItem(null, getResources().getString(
                    R.string.mode_path)));
            menuItems.add(new MenuItem(null, getResources().getString(
                    R.string.mode_grid)));
            modeMenu.setMenuItems(menuItems);

            modeMenu.setMenuListener(modeMenuListener);
        }
    }

    /* 滤镜菜单点击事件监听 */
    private ListMenuListener effectMenuListener = new ListMenuListener() {

        @Override
        public void onMenuItemClick(int position) {
            // Maps menu positions to effects; for COLOR the paint color is set before the effect
            // so the effect uses it.
            if (position == 0) {
                mosaicView.setEffect(Effect.GRID);
            } else if (position == 1) {
                mosaicView.setEffect(Effect.BLUR);
            } else if (position == 2) {
                mosaicView.setPaintColor(0xff4d4d4d);
                mosaicView.setEffect(Effect.COLOR);
            }
        }

    };

    private ListMenuListener modeMenuListener = new ListMenuListener() {

        @Override
        public void onMenuItemClick(int position) {
            // Maps menu positions to drawing modes; any other position is ignored.
            if (position == 0) {
                mosaicView.setMode(Mode.PATH);
            } else if (position == 1) {
                mosaicView.setMode(Mode.GRID);
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled camera or picker, returns before any request
        // code is checked and leaves the current image in place.
        if (resultCode != RESULT_OK) {
            Log.d(TAG, "user cancelled");
            return;
        } else {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // Resolves the picked URI to its file path through MediaStore and converts that
                // file into the cropped file.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver()
                        .query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                convertImage(picturePath);
            }

            // For request code 32 the cropped file itself is re-encoded and reloaded through
            // prepareCroppedFile.
            if (requestCode == 32) {
                prepareCroppedFile(Event.IMG_PATH + croppedFileName);
            }

            if (resultCode == RESULT_OK) {
                // Codes 40 and 48 start a second crop in CropActivity with fixed second-photo file
                // names, plain capture for 40 and the answer variant for 48; their results come
                // back with codes 41 and 49.
                if (requestCode == 40) { // 取第二张图片后，启动第二张的crop
                    Intent intent = new Intent(this, CropActivity.class);
                    intent.putExtra("original_fileName", "second_temp.jpg");
                    intent.putExtra("croped_filename", "second_temp_croped.jpg");
                    intent.putExtra("action", "capture");
                    intent.putExtra("second_photo", true);
                    startActivityForResult(intent, 41);
                } else if (requestCode == 48) {
                    Intent intent = new Intent(this, CropActivity.class);
                    intent.putExtra("original_fileName",
                            "answer_second_temp.jpg");
                    intent.putExtra("croped_filename",
                            "answer_second_temp_croped.jpg");
                    intent.putExtra("action", "captureAnswer");
                    intent.putExtra("second_photo", true);
                    startActivityForResult(intent, 49);
                } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                    // After a capture the seek bar and width group are hidden, the tool goes back
                    // to crop and the crop button shows pressed before the new original is
                    // prepared.
                    if (new File(Event.IMG_PATH + originalFileName).exists()) {
                        binarySeekBar.setVisibility(View.GONE);
                        widthGroup.setVisibility(View.GONE);
                        if (editStatus == null
                                || editStatus == EditStatus.MOASIC) {
                            editStatus = EditStatus.CROP;
                            mosaicView.setMode(Mode.NORMAL);
                        }

                        moasicButton.setImageResource(R.drawable.btn_moasic);
                        cropButton
                                .setImageResource(R.drawable.btn_crop_pressed);
                        prepareCroppedFile(Event.IMG_PATH + originalFileName);
                    }
                } else if (requestCode == 39) {
                    // Same content and file URI resolution as onCreate; pickedPath is updated even
                    // when the path is empty, and only a non-empty path resets the tools and
                    // converts the image.
                    if (data != null) {
                        Uri getuir = data.getData();


                        String filePath = "";
                        if (getuir != null) {

                            if (getuir.getScheme().toString().compareTo("content") == 0) {
                                String[] proj = {MediaStore.Images.Media.DATA};
                                // 获得用户选择的图片的索引值
                                Cursor cursor = managedQuery(getuir, proj, null, null, null);

                                if (!cursor.isClosed()) {
                                    // 最后根据索引值获取图片路径
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    // 将光标移至开头
                                    cursor.moveToFirst();
                                    filePath = cursor.getString(column_index);

                                    if (Build.VERSION.SDK_INT < 14) {
                                        cursor.close();
                                    }
                                }
                            } else if (getuir.getScheme().compareTo("file") == 0) {
                                String uri1 = getuir.toString();
                                filePath = getuir.toString().replace("file://", "");
                            }
                            pickedPath = filePath;
                            if (!TextUtils.isEmpty(filePath)) {
                                binarySeekBar.setVisibility(View.GONE);
                                widthGroup.setVisibility(View.GONE);

                                if (editStatus == null || editStatus == EditStatus.MOASIC) {
                                    editStatus = EditStatus.CROP;
                                    mosaicView.setMode(Mode.NORMAL);
                                }

                                moasicButton.setImageResource(R.drawable.btn_moasic);
                                cropButton
                                        .setImageResource(R.drawable.btn_crop_pressed);

                                convertImage(filePath);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio step adds 12 to the mosaic width: 8, 20, 32, 44 and 56 for the five buttons
        // in order.
        if (group.equals(widthGroup)) {
            if (checkedId == R.id.width_one) {
                mosaicView.setMosaicWidth(8);
            } else if (checkedId == R.id.width_four) {
                mosaicView.setMosaicWidth(20);
            } else if (checkedId == R.id.width_seven) {
                mosaicView.setMosaicWidth(32);
            } else if (checkedId == R.id.width_ten) {
                mosaicView.setMosaicWidth(44);
            } else if (checkedId == R.id.width_thirteen) {
                mosaicView.setMosaicWidth(56);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Undo and redo each hide the threshold bar, step the view's history and redraw.
            case R.id.moasic_last: {
                if (binarySeekBar.isShown()) {
                    binarySeekBar.setVisibility(View.GONE);
                }

                mosaicView.undo(mosaicView);
                mosaicView.refresh();
            }
            break;

            case R.id.moasic_next: {
                if (binarySeekBar.isShown()) {
                    binarySeekBar.setVisibility(View.GONE);
                }

                mosaicView.redo(mosaicView);
                mosaicView.refresh();
            }
            break;

            case R.id.btn_clear_moasic:
                // Clears the painted mosaic from the view.
                mosaicView.clearMosaic();
                break;

            case R.id.btn_moasic: {
                if (binarySeekBar.isShown()) {
                    binarySeekBar.setVisibility(View.GONE);
                }

                // Already in mosaic mode the tap only returns to PATH mode.
                if (editStatus == EditStatus.MOASIC) {
                    mosaicView.setMode(Mode.PATH);
                } else if (editStatus == EditStatus.CROP) {
                    cropButton.setImageResource(R.drawable.btn_crop);
                    moasicButton
                            .setImageResource(R.drawable.btn_moasic_pressed);
                    if (!widthGroup.isShown()) {
                        widthGroup.setVisibility(View.VISIBLE);
                        editStatus = EditStatus.MOASIC;
                        mosaicView.setMode(Mode.PATH);

                        progressLayout.setVisibility(View.VISIBLE);
                        startProgressAnimation();
                        // A save already in progress exits the switch, skipping the new thread and
                        // the isApplying assignment below while the bar keeps showing.
                        if (isImageSaving) {
                            break;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                isImageSaving = true;
                                boolean success = mosaicView.saveBitmap(Event.IMG_PATH + croppedFileName, false);
                                isImageSaving = false;
                                if (success) {
                                    mosaicView.setImageName(croppedFileName);
                                    mosaicView.reloadImage(action, Event.IMG_PATH + croppedFileName);
                                } else {
                                    handler.sendEmptyMessage(MSG_TOGGLE_BRIGHTNESS);
                                }
                            }

                        }).start();
                    }
                    // Makes Done use applyAndSave for the rest of this session.
                    isApplying = true;
                } else {
                    // With no tool active, after brightness, mosaic mode starts without saving
                    // because the brightness step already saved the crop.
                    moasicButton.setImageResource(R.drawable.btn_moasic_pressed);
                    if (!widthGroup.isShown()) {
                        widthGroup.setVisibility(View.VISIBLE);
                        editStatus = EditStatus.MOASIC;
                        mosaicView.setMode(Mode.PATH);
                    }
                }
            }
            break;
            case R.id.btn_bright:
                // From crop: leave crop mode, mark a brightness session and save and reload the
                // crop in the background so the threshold applies to the cropped image.
                if (editStatus == EditStatus.CROP) {
                    mosaicView.setMode((Mode) null);
                    cropButton.setImageResource(R.drawable.btn_crop);
                    editStatus = null;
                    isBrightAdjusting = true;

                    progressLayout.setVisibility(View.VISIBLE);
                    startProgressAnimation();
                    if (isImageSaving) {
                        break;
                    }
                    // Set before the thread starts so the seek-bar check below normally skips its
                    // toggle, leaving it to the isBrightAdjusting handling after the reload.
                    isImageSaving = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            isImageSaving = true;
                            boolean success = mosaicView.saveBitmap(Event.IMG_PATH + croppedFileName, false);
                            isImageSaving = false;
                            if (success) {
                                mosaicView.setImageName(croppedFileName);
                                mosaicView.reloadImage(action, Event.IMG_PATH + croppedFileName);
                            }
                        }
                    }).start();
                    isApplying = true;
                }

                // Outside the crop case, and once no save is running, the tap simply shows or
                // hides the threshold bar.
                if (!isImageSaving) {
                    if (binarySeekBar.isShown()) {
                        binarySeekBar.setVisibility(View.GONE);
                    } else {
                        binarySeekBar.setVisibility(View.VISIBLE);
                    }
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Log.d("zhangsan", "11---------------mIsImageSaving:" + isImageSaving);
        // Back is ignored while a save thread writes the cropped file, so the screen can't close
        // mid-write.
        if (!isImageSaving) {
            super.onBackPressed();
        }
    }

    @Override
    public void onProcessStart() {

    }

    @Override
    public void onProcessFinish() {
        // Callbacks only post codes, so the UI work happens on the main thread whichever thread
        // calls back.
        handler.sendEmptyMessage(MSG_FINISH_PROCESSING);
    }

    @Override
    public void onProcessCancel() {
        handler.sendEmptyMessage(MSG_CANCEL_PROCESSING);
    }

    @Override
    public void onResult(boolean success) {
        // A good result goes to MSG_START_CONVERT (prepareConvert plus threshold 20); a failure
        // goes to MSG_TOGGLE_BRIGHTNESS, which ends processing and hides the bar.
        if (success) {
            handler.sendEmptyMessage(MSG_START_CONVERT);
        } else {
            handler.sendEmptyMessage(MSG_TOGGLE_BRIGHTNESS);
        }
    }

    @Override
    public void onSave(boolean success) {
        // A good save closes the screen with RESULT_OK through MSG_FINISH_OK; a failure shows the
        // error toast and keeps the screen open.
        if (success) {
            handler.sendEmptyMessage(MSG_FINISH_OK);
        } else {
            handler.sendEmptyMessage(MSG_PROCESS_ERROR);
        }
    }

}
