/*
 * Shows short bottom toasts through one shared Toast, created lazily from the application instance
 * and reused so each call replaces the previous text.
 */
package com.telradex.cuotiben.utils.util;

import android.view.Gravity;
import android.widget.Toast;

import com.telradex.cuotiben.activity.ClientApplication;

public class ViewUtil {

	private static Toast toast;

	/**
	 * toast提示
	 * 
	 * @param msg
	 */
	public static void showToast(String msg) {
		if (null == toast) {
			toast = Toast.makeText(ClientApplication.getInstance2(), null,
					Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.BOTTOM, 0, 80);
		toast.setText(msg);
		toast.show();
	}
}
