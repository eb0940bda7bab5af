/*
 * Android Handler that keeps the Context passed to it and adds no message handling of its own.
 */
package com.telradex.cuotiben.common;

import android.content.Context;
import android.os.Handler;

public class ImageCycleViewHandler extends Handler {
	private Context mContext;

	public ImageCycleViewHandler(Context context) {
		this.mContext = context;
	}
}
