/*
 * Works out which of the app's known processes the calling code runs in, by finding this process's
 * pid among the running app processes and then matching that entry's name against the package name
 * and the two process-name constants below.
 */
package com.telradex.cuotiben.service;

import android.app.ActivityManager;
import android.content.Context;

public class Helper {
	public static String getCurrentProcessName(Context context) {
		String currProc = null;
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid != pid) {
				continue;
			}
			if (context.getPackageName().equals(appProcess.processName)) {
				currProc = context.getPackageName();
				break;
			} else if (SERVICE_PROCESS_NAME.equals(appProcess.processName)) {
				currProc = SERVICE_PROCESS_NAME;
				break;
			} else if (PUSH_PROCESS_NAME.equals(appProcess.processName)) {
				currProc = PUSH_PROCESS_NAME;
				break;
			}
		}

		// Stays null when the pid is not listed or its process name matches none of the three
		// names.
		return currProc;
	}

	public static final String SERVICE_PROCESS_NAME = "com.yangmeng.cuotiben:service";


	public static final String PUSH_PROCESS_NAME = "com.yangmeng.cuotiben:push";
}
