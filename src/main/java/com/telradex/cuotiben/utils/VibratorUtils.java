/*
 * Vibrates the device once for 100 milliseconds, fetching the system Vibrator service anew on
 * every call.
 */
package com.telradex.cuotiben.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具
 */
public class VibratorUtils {
	
	private static Vibrator vibrator;
	/**
	 * 震动100毫秒
	 * @param context
	 */
	public static void vibrate(Context context){
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}
	
}
