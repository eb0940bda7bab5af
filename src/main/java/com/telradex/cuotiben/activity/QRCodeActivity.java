package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtils;
import com.telradex.cuotiben.utils.Utility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Shows the logged-in user's profile and a personal QR code, cached on disk per pupilId, and lets
 * the user save the code image to the picture directory.
 */
public class QRCodeActivity extends BaseActivity {
	private TextView titleView;
	private TextView backButton;
	private ImageView qrCodeView;
	private ImageView headerView;
	private TextView realNameView;
	private TextView nicknameView;
	private UserInfo userInfo;
	private BitmapCacheUtil cacheUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_picture_to_local:
			qrCodeView.setDrawingCacheEnabled(true);
			Drawable drawable = qrCodeView.getDrawable();
			if (drawable == null) {
				toastMessage("保存错误，图片不存在!");
				return;
			}

			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

			if (bitmap != null) {
				// The timestamp makes each save a new file. The ".jpg" suffix is added here, so
				// the toast text and the media scan path both assume saveBitmap writes that
				// extension.
				String imageName = "ctb_" + System.currentTimeMillis();
				try {
					if (FileUtils.saveBitmap(Event.PICTURE_SAVE_DIR, imageName,
							bitmap)) {
						Toast.makeText(this,
								"图片已经保存到!" + Event.PICTURE_SAVE_DIR + imageName
										+ ".jpg", Toast.LENGTH_SHORT).show();
						// Asks the media scanner to index the new file so it shows up in the
						// gallery.
						Intent mediascan_intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						File f = new File(Event.PICTURE_SAVE_DIR + imageName
								+ ".jpg");
						Uri contentUri = Uri.fromFile(f);
						mediascan_intent.setData(contentUri);
						this.sendBroadcast(mediascan_intent);
					}
				} catch (IOException e) {
					toastMessage("保存错误，请重试!");
					e.printStackTrace();
				}
			}

			break;

		case R.id.btn_back:
			this.finish();
			// Replaces the default exit animation with a slide to the right. It is called right
			// after finish(), the same as in onBackPressed.
			this.overridePendingTransition(0,
					R.anim.anim_activity_finish_translate_to_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onUpdate(int reqType, Request request) {
	}

	@Override
	public void initView() {
		userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
		// Without a user, the activity closes before any view lookup, so later code can rely on
		// userInfo being non-null.
		if (userInfo == null) {
			Toast.makeText(this, "用户信息为空，请确定您是否处于登录状态!",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cacheUtil = new BitmapCacheUtil(this);
		cacheUtil.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);

		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.my_qr_code);
		titleView.setVisibility(View.VISIBLE);

		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.persion_info_title);
		backButton.setOnClickListener(this);

		headerView = (ImageView) this.findViewById(R.id.iv_header_icon);

		if (!TextUtils.isEmpty(userInfo.pupilHeaderPic)) {
			String headerUrl = Utility.getImageUrl(userInfo.pupilHeaderPic);
			Glide.with(this).load(headerUrl)
					.placeholder(R.drawable.studentself_simple).into(headerView);
		}
		realNameView = (TextView) this.findViewById(R.id.user_real_name);
		if (!TextUtils.isEmpty(userInfo.pupilRealName)) {
			realNameView.setText(userInfo.pupilRealName);
		} else {
			realNameView.setText(userInfo.pupilUsername);
		}
		nicknameView = (TextView) this.findViewById(R.id.user_nickname);
		if (userInfo.userType == 1) {
			nicknameView.setText(userInfo.pupilUsername);
		} else {
			nicknameView.setText(userInfo.pupilUsername);
		}
		findViewById(R.id.btn_save_picture_to_local).setOnClickListener(this);

		qrCodeView = (ImageView) this.findViewById(R.id.qr_code_view);
		// This key must match the one used in generateQrCode, otherwise the cache file checked
		// below is never found and the code is rebuilt on every launch.
		String key = "student_" + userInfo.pupilId;
		String fileName = BitmapCacheUtil.toMd5(key);
		String filePathName = Event.TOPIC_INFO_CACHE_PATH + fileName;
		File file = new File(filePathName);
		if (file.exists()) {
			cacheUtil.showCachedScaled(key, qrCodeView);
		} else {
			// With no IM account stored, no code is generated and the QR view stays empty.
			String accId = BasePreference.getInstance().getImAccount();
			if (!TextUtils.isEmpty(accId)) {
				StringBuilder sb = new StringBuilder();
				sb.append("exampleapp://userId/");
				sb.append(userInfo.pupilId);
				sb.append("/");
				sb.append("userType/student");
				sb.append("/");
				sb.append("accid/");
				sb.append(accId);

				generateQrCode(sb.toString());
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(0,
				R.anim.anim_activity_finish_translate_to_right);
	}

	@Override
	public void initData() {
	}

	private void generateQrCode(String str) {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			Log.i("qrcode", "生成的文本：" + str);
			if (str == null || "".equals(str) || str.length() < 1) {
				return;
			}
			// The code is encoded at its final on-screen size, 207 dp converted to pixels, so the
			// bitmap is never scaled afterwards.
			int size = Utility.dip2px(207);
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix martix = writer.encode(str, BarcodeFormat.QR_CODE,
					size, size);

			System.out.println("w:" + martix.getWidth() + "h:"
					+ martix.getHeight());

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The text is encoded as UTF-8, so non-ASCII characters in the payload survive.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(str,
					BarcodeFormat.QR_CODE, size, size, hints);
			// Row-major ARGB buffer. Set modules become opaque black and the rest opaque white.
			// With size 414, the point x=3, y=2 lands at index 2*414+3 = 831.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * size + x] = 0xff000000;
					} else {
						pixels[y * size + x] = 0xffffffff;
					}

				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size,
					Bitmap.Config.ARGB_8888);
			// The stride equals size because each row holds exactly size ints.
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			String key = "student_" + userInfo.pupilId;
			// The bitmap is cached before display, so the next launch takes the file-exists path
			// in initView.
			cacheUtil.saveBitmapToFile(key, bitmap);
			qrCodeView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
