/*
 * Lets the user write text and, unless the screen is text-only, attach images that come from the
 * camera or the gallery. Callers pass a title, a hint, the starting text and images as extras
 * through startForResult. initView reads those extras. The add tile opens a camera/album dialog,
 * and each image returned goes to ProMosaic, which writes a mosaic file. onActivityResult copies
 * that file into the external cache and adds its name to the adapter. On confirm, the text and
 * cache-file Uris go back as the result. fileIndex links the temp file names across the camera,
 * pick and crop steps.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.AddImageAdapter;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.view.BottomSelectDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditTextActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and ProMosaic results
     * apart.
     */
    public static final int REQUEST_CAMERA = 2003;
    public static final int REQUEST_PICK = 2004;
    public static final int REQUEST_CROP = 2005;
    /**
     * Passed to requestPermissions when the camera permission is asked for.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;

    /**
     * Keys for the two boolean extras. Both are read with a default of false.
     */
    private static final String EXTRA_TEXT_ONLY = "text_only";
    private static final String EXTRA_EMPTY_ABLE = "empty_able";
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.toolbar_confirm)
    TextView toolbarConfirm;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.text_input_layout)
    TextInputLayout textInputLayout;

    @BindView(R.id.recycleview_edit)
    RecyclerView recycleviewEdit;

    /**
     * Gives cache names to the second, using the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    private BottomSelectDialog bottomSelectDialog;
    /**
     * Numbers the temp files. It starts at 1 and goes up only after an image has been cropped,
     * copied and added, so a failed or cancelled attempt reuses the same temp names.
     */
    private int fileIndex = 1;
    /**
     * Stays null in text-only mode. onClick reads it only in the non-text-only branch.
     */
    private AddImageAdapter imageAdapter;
    private boolean textOnly;
    private boolean emptyAble;
    /**
     * Set in initData. Its pupilId starts each cache file name.
     */
    private UserInfo userInfo;

    /**
     * This is the only launcher that sets EXTRA_EMPTY_ABLE. The two overloads below leave it out,
     * so their screens read emptyAble as false.
     */
    public static void startForResult(Fragment fragment, int requestCode, EditTextConfig config) {

        Intent intent = new Intent(fragment.getActivity(), EditTextActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, config.title);
        intent.putExtra(Intent.EXTRA_SUBJECT, config.subject);
        intent.putExtra(Intent.EXTRA_TEXT, config.text);
        intent.putExtra(EXTRA_TEXT_ONLY, config.textOnly);
        intent.putExtra(EXTRA_EMPTY_ABLE, config.emptyAble);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, config.streams);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Null title, subject or text leave the defaults in place, because initView skips empty
     * values. A null streams list means no starting images.
     */
    public static void startForResult(Activity context, int requestCode, @Nullable String title,
                                      @Nullable String subject,
                                      @Nullable String text,
                                      @Nullable ArrayList<Uri> streams,
                                      boolean textOnly) {
        Intent intent = new Intent(context, EditTextActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(EXTRA_TEXT_ONLY, textOnly);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, except that the result goes back to the fragment.
     */
    public static void startForResult(Fragment fragment, int requestCode, @Nullable String title,
                                      @Nullable String subject,
                                      @Nullable String text,
                                      @Nullable ArrayList<Uri> streams,
                                      boolean textOnly) {
        Intent intent = new Intent(fragment.getActivity(), EditTextActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(EXTRA_TEXT_ONLY, textOnly);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * The layout comes first, then binding. initView reads the bound views, and initData only
     * loads the user info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // The folder must exist before the camera writes temp<n>.jpg and ProMosaic writes its
        // files into it.
        File file = new File(Event.IMG_TEMP_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows a "complete" button that leads to the confirm branch of onClick, and sets a
        // default title that a non-empty title extra replaces.
        toolbarConfirm.setVisibility(View.VISIBLE);
        toolbarConfirm.setText(R.string.text_complete);
        toolbarConfirm.setOnClickListener(this);
        mTitle.setText(R.string.course_summary_title);

        Intent intent = getIntent();

        String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(subject)) {
            // The subject extra becomes the hint, not the text.
            editText.setHint(subject);
        }

        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }

        // Starting images are read even in text-only mode, but they are added only when images are
        // enabled.
        ArrayList<Uri> images = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        textOnly = intent.getBooleanExtra(EXTRA_TEXT_ONLY, false);
        emptyAble = intent.getBooleanExtra(EXTRA_EMPTY_ABLE, false);
        if (textOnly) {
            recycleviewEdit.setVisibility(View.GONE);

        } else {
            imageAdapter = new AddImageAdapter(this, "");
            imageAdapter.setAddText(getString(R.string.add_image_tip));
            imageAdapter.setAddClickListener(this);
            if (images != null && !images.isEmpty()) {
                for (Uri uri : images) {
                    if (URLUtil.isFileUrl(uri.toString())) {
                        imageAdapter.addItem(new AddImageAdapter.ImageItem(uri.getLastPathSegment()));
                    } else {
                        imageAdapter.addItem(new AddImageAdapter.ImageItem(uri.getPath()));
                    }
                }
            }

            // Shows the images in a grid three columns wide.
            recycleviewEdit.setLayoutManager(new GridLayoutManager(this, 3));
            recycleviewEdit.setAdapter(imageAdapter);
        }
    }

    @Override
    public void initData() {
        userInfo = getUserInfo();
    }

    /**
     * Handles two clicks. The adapter's add tile opens the image source dialog, and the toolbar
     * button builds the result.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.item_image_add_root:
                showImageSelectDialog();
                break;
            case R.id.toolbar_confirm:
                // The text is trimmed, so input made only of spaces counts as empty.
                String text = editText.getText().toString().trim();

                intent = new Intent();

                if (textOnly) {
                    // In text-only mode, empty text is refused unless emptyAble is set. When it is
                    // set, the result can carry no extras at all.
                    if (!emptyAble && TextUtils.isEmpty(text)) {
                        toastMessage(getString(R.string.please_input_content));
                        return;
                    }
                } else {
                    final List<AddImageAdapter.ImageItem> items = imageAdapter.getItems();
                    // With images enabled, the result needs text, at least one image, or both.
                    if (TextUtils.isEmpty(text) && items.isEmpty()) {
                        toastMessage("请输入内容或添加图片");
                        return;
                    }

                    if (!items.isEmpty()) {
                        ArrayList<Uri> streamUri = new ArrayList<>(items.size());
                        for (AddImageAdapter.ImageItem item : items) {
                            String path = item.getUri();
                            // A name is first tried as stored, which matches when encoding fell
                            // back to the plain name. Then it is tried under the name toMd5
                            // gives. Items found under neither are dropped, so the list can be
                            // shorter than items, or empty.
                            File file = new File(getExternalCacheDir(), path);
                            if (file.exists()) {
                                streamUri.add(Uri.fromFile(file));
                            } else {
                                String decodeName = BitmapCacheUtil.toMd5(path);
                                if (!TextUtils.isEmpty(decodeName)) {
                                    File decodeFile = new File(getExternalCacheDir(), decodeName);
                                    if (decodeFile.exists()) {
                                        streamUri.add(Uri.fromFile(decodeFile));
                                    }
                                }
                            }
                        }
                        // EXTRA_STREAM is added only when there are items, so a result with text
                        // alone has no stream list.
                        Log.debug("EditTextActivity--uris=" + streamUri);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streamUri);
                    }
                }


                // Empty text is left out of the result rather than sent as an empty string.
                if (!TextUtils.isEmpty(text)) {
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }

                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    private void showImageSelectDialog() {
        // The dialog is built once and then reused. Its item order fixes the positions: 0 is the
        // camera and 1 is the album.
        if (bottomSelectDialog == null) {
            ArrayList<IBottomSelectItem> list = new ArrayList<>();
            list.add(new BottomSelectItem(getString(R.string.get_image_from_camera), 0));
            list.add(new BottomSelectItem(getString(R.string.get_image_from_album), 0));
            bottomSelectDialog = new BottomSelectDialog(this, list);

            bottomSelectDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent;
                    switch (position) {
                        case 0:
                            // From Android M on, the camera permission is checked at run time. If
                            // it is missing, only a request is made, and the camera does not open
                            // in this call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(EditTextActivity.this, Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    launchCamera();
                                } else {
                                    requestPermissionWithRationale(Manifest.permission.CAMERA, getString(R.string.mis_permission_rationale), PERMISSION_REQUEST_CODE);
                                }

                            } else {
                                launchCamera();
                            }
                            break;
                        case 1:
                            // Opens the gallery for any image type. The result comes back as
                            // REQUEST_PICK with the chosen Uri in data.
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, REQUEST_PICK);
                            break;
                    }
                }
            });
        }
        bottomSelectDialog.show();
    }


    /**
     * 请求权限
     */
    private void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        // When the system says a rationale should be shown, a dialog asks first, and only its OK
        // button requests the permission. Cancel just closes the dialog. Otherwise the permission
        // is requested at once.
        final boolean showRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        Log.debug("------showRequest = " + showRequest);
        if (showRequest) {
            //如果用户之前拒绝过此权限，再提示一次准备授权相关权限
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(EditTextActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create();
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to temp<fileIndex>.jpg, for example temp1.jpg on the first image.
        // The REQUEST_CAMERA branch then checks for that same name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Event.IMG_TEMP_PATH, "temp" + fileIndex + ".jpg")));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onUpdate(int methodId, Request request) {


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and fileIndex stays the same.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                case REQUEST_CAMERA:
                    File file = new File(Event.IMG_TEMP_PATH, "temp" + fileIndex + ".jpg");

                    Log.debug("EditTextActivity-------data1=" + file.exists());
                    Log.debug("EditTextActivity-------data1=" + file.getPath());

                    // The camera can report success without writing the file, so the file is
                    // checked before ProMosaic starts.
                    if (!(file.exists())) {
                        toastMessage("获取图片失败");
                        return;
                    }

                    // ProMosaic is given the source and target names under the temp folder, and
                    // the action tells it the image came from the camera.
                    intent = new Intent(this, ProMosaic.class);
                    intent.putExtra("original_fileName", "temp" + fileIndex + ".jpg");
                    intent.putExtra("croped_filename", "temp_croped" + fileIndex + ".jpg");

                    intent.putExtra("action", "capture");
                    startActivityForResult(intent, REQUEST_CROP);
                    break;
                case REQUEST_PICK:
                    // For a gallery pick, the chosen Uri is passed as data with the action "pick".
                    // The original name is still temp<n>.jpg.
                    Uri uri = data.getData();

                    intent = new Intent(this, ProMosaic.class);
                    Log.debug("EditTextActivity-------uri=" + uri);
                    intent.putExtra("original_fileName", "temp" + fileIndex + ".jpg");
                    intent.putExtra("croped_filename", "temp_croped" + fileIndex + ".jpg");
                    intent.putExtra("action", "pick");
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_CROP);
                    break;
                case REQUEST_CROP:
                    // ProMosaic's output is looked for under the crop name with _mosaic added. For
                    // example, fileIndex 1 gives temp_croped1_mosaic.jpg.
                    file = new File(Event.IMG_TEMP_PATH, "temp_croped" + fileIndex + "_mosaic.jpg");

                    if (!file.exists()) {
                        toastMessage(getString(R.string.file_not_exist));
                        return;
                    }
                    // The stored name is the pupil id followed by the time to the second. For
                    // example, pupil id 42 gives 42 followed by yyyy-MM-dd-HH-mm-ss. The copy on
                    // disk is named by toMd5 of it, or by the plain name if that comes back
                    // empty.
                    String fileName = userInfo.pupilId + dateFormat.format(new Date(System.currentTimeMillis()));
                    String encodeFileName =    BitmapCacheUtil.toMd5(fileName);
                    if (TextUtils.isEmpty(encodeFileName)) {
                        Log.debug("EditTextActivity-------加密失败，没必要判断，因为没失败过。。。。");
                        encodeFileName = fileName;
                    }
                    File newFile = new File(getExternalCacheDir(), encodeFileName);
                    // The copy is checked by whether the target file exists afterwards.
                    FileUtil.copyFile(file.getPath(), newFile.getPath());
                    if (!newFile.exists()) {
                        toastMessage(getString(R.string.copy_file_failed));
                        return;
                    }

                    // The adapter keeps the plain name, not the name on disk. The confirm step
                    // finds the file again by trying both.
                    AddImageAdapter.ImageItem imageItem = new AddImageAdapter.ImageItem(fileName);
                    imageAdapter.addItem(imageItem);
                    fileIndex++;
                    break;
            }

        }

    }


    /**
     * Options for the Fragment launcher. Fields left unset send null text and no streams, and
     * textOnly and emptyAble default to false.
     */
    public static class EditTextConfig {
        public String title;
        public String subject;
        public String text;
        public ArrayList<Uri> streams;

        public boolean textOnly;
        public boolean emptyAble = false;

    }

}
