/*
 * Shows one image in a zoomable view and lets the user save it to the device from a bottom menu
 * opened by long-press. initView reads the launching intent and picks one source: a network cover
 * address keyed by the MD5 of the "image_url" extra, a file-download endpoint queried by file_id,
 * or a local cache file named by the MD5 or by the raw extra, in one of two cache directories.
 * Taps on the image, the close button, cancel and save all go through onClick. Whether the bottom
 * menu is visible decides if a tap or back press only hides the menu or finishes the activity.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtils;
import com.telradex.cuotiben.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LargeImagePreviewActivity extends BaseActivity {
    private TouchImageView imageView;
    private RelativeLayout bottomMenu;
    private TextView savePictureText, cancelMenuText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_image_preview);
        initView();
    }

    @Override
    public void initView() {
        imageView = (TouchImageView) findViewById(R.id.touch_imageview);
        imageView.setOnClickListener(this);
        // Returning true consumes the long press, so the click listener does not also fire and
        // finish the activity. The menu is only shown when it is not already on screen.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // bottomMenu is assigned further down in initView; this listener only runs after
                // initView has returned, so the field is set by then.
                if (!bottomMenu.isShown()) {
                    showBottomMenu();
                }
                return true;
            }
        });

        bottomMenu = (RelativeLayout) findViewById(R.id.rl_bottom_menu);
        cancelMenuText = (TextView) findViewById(R.id.tv_cancle_menu);
        cancelMenuText.setOnClickListener(this);
        savePictureText = (TextView) findViewById(R.id.tv_save_picture);
        savePictureText.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // cacheUtil is only created when an intent exists; every local-cache branch below
            // relies on it.
            cacheUtil = new BitmapCacheUtil(this);
            String imgUrl = intent.getStringExtra("image_url");
            this.imageUrl = imgUrl;
            // The network flag is checked first and wins over "fromCuoTiBao" and
            // "notByMd5Encrypted". All three default to false when absent, which leads to the
            // MD5-named local cache branch.
            boolean isNetworkImg = intent.getBooleanExtra("loadNetworkImage", false);
            if (isNetworkImg) {
                // The extra is hashed with BitmapCacheUtil.toMd5 and appended to the cover
                // address, so the extra is a key, not a full URL.
                String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(imgUrl);
                ImageLoader.getInstance().displayImage(url, imageView);
            } else {
                boolean fromCuoTiBao = intent.getBooleanExtra("fromCuoTiBao", false);
                if (fromCuoTiBao) {
                    // Caches in memory and on disk, and ignores EXIF orientation tags, so the
                    // image is drawn as stored.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(false).build();
                    // Here the extra is passed unchanged as the file_id query value.
                    String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + imgUrl;
                    ImageLoader.getInstance().displayImage(url, imageView, options, null);
                } else {
                    boolean notByMd5Encrypted = intent.getBooleanExtra("notByMd5Encrypted", false);
                    // Local cache files are named either by the MD5 of the extra (default) or by
                    // the extra itself when the flag is set.
                    if (!notByMd5Encrypted) {
                        // A null or empty extra leaves the view blank.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            File file = new File(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(imgUrl));
                            // The temp directory is preferred when the file exists there.
                            // Otherwise the topic-info cache directory is used without checking
                            // that the file exists in it.
                            if (file.exists()) {
                                cacheUtil.setCacheDir(Event.IMG_TEMP_PATH);
                                cacheUtil.showCachedScaled(imgUrl, imageView);
                            } else {
                                cacheUtil.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
                                cacheUtil.showCachedScaled(imgUrl, imageView);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            // Same lookup as the MD5 branch, but the extra is used directly as the
                            // file name.
                            File file = new File(Event.IMG_TEMP_PATH + imgUrl);
                            if (file.exists()) {
                                cacheUtil.setCacheDir(Event.IMG_TEMP_PATH);
                                cacheUtil.showCachedScaled(imgUrl, imageView);
                            } else {
                                cacheUtil.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
                                cacheUtil.showCachedScaled(imgUrl, imageView);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initData() {

    }

    private Button closeButton;
    /**
     * Shared helper that decodes cached files from the directory last set with setCacheDir.
     */
    private BitmapCacheUtil cacheUtil;
    private String imageUrl;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button and the image behave the same way: the first tap hides an open
            // menu, and only a tap with the menu hidden finishes the activity.
            case R.id.btn_close:
                if (bottomMenu.isShown()) {
                    hideBottomMenu();
                } else {
                    finish();
                }
                break;
            case R.id.touch_imageview:
                if (bottomMenu.isShown()) {
                    hideBottomMenu();
                } else {
                    finish();
                }
                break;
            case R.id.tv_cancle_menu:
                if (bottomMenu.isShown()) {
                    hideBottomMenu();
                }
                break;
            case R.id.tv_save_picture: //保存到本地
                imageView.setDrawingCacheEnabled(true);
                // Saves the drawable's own bitmap, so the result is the full image, not the zoomed
                // or panned part on screen.
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        // The name is "cth_" plus the current millisecond count, e.g.
                        // "cth_123456". The toast and the scan path then add ".jpg" to give
                        // PICTURE_SAVE_DIR + "cth_123456.jpg".
                        String fileName = "cth_" + System.currentTimeMillis();
                        try {
                            // If saveBitmap returns false, nothing is shown and the menu stays
                            // open. An IOException shows the retry toast instead.
                            if (FileUtils.saveBitmap(Event.PICTURE_SAVE_DIR, fileName, bitmap)) {
                                Toast.makeText(this, "图片已经保存到!" + Event.PICTURE_SAVE_DIR + fileName + ".jpg", Toast.LENGTH_SHORT).show();
                                // Asks the media scanner to index the new file so it shows up in
                                // the gallery.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                File file = new File(Event.PICTURE_SAVE_DIR + fileName + ".jpg");
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                sendBroadcast(intent);// 发送广播通知更新相册
                                try {
                                    // A FileNotFoundException here is only logged; the save
                                    // already succeeded, so the user still sees the success toast.
                                    MediaStore.Images.Media.insertImage(getContentResolver(), Event.PICTURE_SAVE_DIR, fileName, "示例应用");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                                // The menu is hidden only after a successful save.
                                hideBottomMenu();
                            }
                        } catch (IOException e) {
                            Toast.makeText(this, "保存错误，请重试!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(this, "保存错误，图片不存在!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onUpdate(int action, Request result) {
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open menu, and only leaves the activity when the menu is already
        // hidden.
        if (bottomMenu.isShown()) {
            hideBottomMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void showBottomMenu() {
        // Only acts when the menu is GONE, so repeated long presses do not restart the fade-in.
        if (bottomMenu.getVisibility() == View.GONE) {
            bottomMenu.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
            bottomMenu.setAnimation(animation);
        }
    }

    private void hideBottomMenu() {
        // Only acts when the menu is VISIBLE, so hiding an already hidden menu does nothing.
        if (bottomMenu.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
            bottomMenu.setAnimation(animation);
            bottomMenu.setVisibility(View.GONE);
        }
    }
}
