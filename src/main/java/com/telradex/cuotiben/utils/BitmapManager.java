package com.telradex.cuotiben.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapManager {
	/**
	 * The first pass reads only width and height. Subsampling applies only above num times
	 * 540x950, for example a 162x285 limit when num is 0.3.
	 */
	public static Bitmap decodeSampledBitmap(Context context, byte[] data, float num) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;//只解码图片边沿，获得宽高
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Calculate inSampleSize
		int width = options.outWidth;
		int height = options.outHeight;
		int tWidth = 540;
		int tHeight = 950;
		if (width > tWidth * num || height > tHeight * num) {
			options.inSampleSize = calculateInSampleSize(options, tWidth, tHeight, num);
		}
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;//设位图
		options.inPurgeable = true;//同时设置才会有效
		options.inInputShareable = true;//当系统内存不够时候图片自动被回收
		Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (mBitmap != null) {
			System.out.println("data===" + data.length + "  change == bitmap byte " + mBitmap.getByteCount());
		}
		return mBitmap;
	}

	//计算合适的比例
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight, float num) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The smaller ratio is used, for example 1620x1900 at num 0.3 gives width ratio 10 and
		// height round(6.67)=7, so 7. The decoder rounds down to a power of two, so 7 decodes at
		// 1/4.
		if (height > reqHeight * num || width > reqWidth * num) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (reqHeight * num));
			final int widthRatio = Math.round((float) width / (reqWidth * num));

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			System.out.println("inSampleSize====" + inSampleSize + "");
			// A ratio below 0.5 rounds to 0, so the result is raised to 1.
			if (inSampleSize < 1) {
				inSampleSize = 1;
			}
		}
		return inSampleSize;
	}
}
