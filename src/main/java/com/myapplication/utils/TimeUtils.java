/*
 * Formats milliseconds as hh:mm:ss with hours unwrapped, e.g. 3725000 gives 01:02:05.
 */
package com.myapplication.utils;

import java.util.Locale;

public class TimeUtils {

	/** Milliseconds as hh:mm:ss. */
	public static String formatTime(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
