/*
 * Gets one picture from the camera or the gallery, lets the user crop it, and returns the cropped
 * result. start() passes an isCapture flag, and initView immediately launches either the camera,
 * writing to a temp file, or the gallery picker. onActivityResult loads the returned image at half
 * resolution into TouchCropImageView with a square bound of screen width by screen width. Rejects
 * video and audio files, and closes on any unsuccessful result. Complete stores the cropped bitmap
 * in BitmapCacheUtil under a new id and returns only that id under "headerPicUrl"; cancel just
 * closes.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.MediaFileUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.TouchCropImageView;

import java.io.File;
import java.io.FileNotFoundException;

public class PictureCropActivity extends BaseActivity {

	/**
	 * These request codes tell onActivityResult whether the result came from the gallery or the
	 * camera.
	 */
	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_CAPTURE = 2;
	private TouchCropImageView cropView;
	private BitmapCacheUtil bitmapCache;
	// 返回按钮
	private TextView cancelButton;
	// 完成按钮
	private TextView completeButton;
	/**
	 * The camera writes into this file inside Event.IMG_TEMP_PATH, and the capture branch of
	 * onActivityResult reads it back.
	 */
	private String tempFileName = "temp.jpg";

	/**
	 * The caller gets the cropped image's cache id back in its own onActivityResult under
	 * requestCode.
	 */
	public static void start(Activity activity,boolean isCapture,int requestCode) {
		Intent intent = new Intent(activity, PictureCropActivity.class);
		intent.putExtra("isCapture", isCapture);
		activity.startActivityForResult(intent,requestCode);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_crop_activity);
		// initView starts the camera or picker before it looks up the views, but the result only
		// arrives later in onActivityResult, by which time cropView is set.
		initView();
		initData();
	}

	@Override
	public void onUpdate(int type, Request request) {

	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		boolean isCapture = false;
		if (intent != null) {
			isCapture = intent.getBooleanExtra("isCapture", false);
		}
		// The folder is created first so that the camera has somewhere to write the temp file.
		File tempfile = new File(Event.IMG_TEMP_PATH);
		if (!tempfile.exists()) {
			tempfile.mkdirs();
		}
		if (isCapture) {
			Intent intentCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera saves the image to this file, which is why the capture
			// branch reads the file and ignores the returned Intent.
			Uri fileUri = Uri.fromFile(new File(Event.IMG_TEMP_PATH,
					tempFileName));
			intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intentCapture, REQUEST_CAPTURE);
		} else {
			Intent intentPick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intentPick, REQUEST_PICK);
		}
		cropView = (TouchCropImageView) findViewById(R.id.cropImg);
		cancelButton = (TextView) findViewById(R.id.cancel_select);
		cancelButton.setOnClickListener(this);
		completeButton = (TextView) findViewById(R.id.complete_select);
		completeButton.setOnClickListener(this);
		// Cropped bitmaps are cached in the same temp folder the camera writes to.
		bitmapCache = new BitmapCacheUtil(this);
		bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the screen width is used below, passed twice, so the crop area is square.
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// 未成功返回时关闭
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String localTempImgDir = Event.IMG_TEMP_PATH;
		File tempfile = new File(localTempImgDir, tempFileName);
		String actualimagecursor = "";
		switch (requestCode) {
		case REQUEST_PICK:
			if (data == null) {
				finish();
				return;
			}
			Uri uri = data.getData();
			if (null != uri) {
				// content类型的uri
				if (uri.getScheme().compareTo("content") == 0) {

					// A content URI is resolved through MediaStore's DATA column to a file path.
					// That path is used only for the video and audio checks; the bitmap itself is
					// read from the URI.
					Cursor cursor = managedQuery(uri,
							new String[]{MediaStore.Images.Media.DATA}, null,
							null, null);
					Log.d("crop_debug",
							"-------------actualimagecursor:" + cursor);
					if (!cursor.isClosed()) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						actualimagecursor = cursor.getString(column_index);
						if (Build.VERSION.SDK_INT < 14) {
							cursor.close();
						}
					}

				} else if (uri.getScheme().compareTo("file") == 0) { // File类型的uri
					actualimagecursor = uri.toString();
					actualimagecursor = uri.toString()
							.replace("file://", "");
				}
				if (!TextUtils.isEmpty(actualimagecursor)) {
					
					// Media-type checks run on the resolved path; if no path was found they are
					// skipped and the URI is decoded anyway.
					if (MediaFileUtil.isVideoFile(actualimagecursor)) {
						Toast.makeText(PictureCropActivity.this,
								"不支持视频文件，请重选!", 0).show();
						finish();
						return;
					}
					if (MediaFileUtil.isAudioFile(actualimagecursor)) {
						Toast.makeText(PictureCropActivity.this,
								"不支持音频文件，请重选!", 0).show();
						finish();
						return;
					}
				}
			}
			Bitmap pickBitmap = loadBitmap(uri);
			BitmapDrawable pickDrawable = new BitmapDrawable(pickBitmap);
			// The same screen-width value bounds both sides.
			cropView.setDrawable(pickDrawable, width, width);
			break;
		case REQUEST_CAPTURE:
			Bitmap captureBitmap = loadBitmap(Uri.fromFile(tempfile));
			BitmapDrawable captureDrawable = new BitmapDrawable(captureBitmap);
			cropView.setDrawable(captureDrawable, width, width);
			break;
		// An unknown request code also closes the screen.
		default:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.complete_select:
				// Without user info, pressing complete does nothing and the screen stays open.
				UserInfo currentUser = getUserInfo();
				if (currentUser != null) {
					// The cache key is the pupil id followed by a generated suffix. The caller
					// receives only this key and must read the bitmap from the cache.
					String imgId = currentUser.pupilId + Utility.generateSuffix();
					Bitmap cropBitmap = cropView.getCroppedBitmap();
					if (cropBitmap == null) {
						Toast.makeText(PictureCropActivity.this,
								"图片错误,请尝试重新添加图片!", Toast.LENGTH_SHORT).show();
						return;
					}
					bitmapCache.putBitmap(imgId, cropBitmap);
					Intent resultIntent = new Intent();
					resultIntent.putExtra("headerPicUrl", imgId);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				break;
			case R.id.cancel_select:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Decodes at half size in both directions (inSampleSize 2), so 4000×3000 becomes 2000×1500.
	 * Returns null when the stream cannot be opened, since FileNotFoundException is caught.
	 */
	private Bitmap loadBitmap(Uri uri) {
		Bitmap loadBitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = 2;
			loadBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return loadBitmap;
	}
}
