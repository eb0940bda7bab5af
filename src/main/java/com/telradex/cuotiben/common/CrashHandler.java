/*
 * Replaces the process-wide uncaught exception handler. On a crash it builds a text report with
 * the app version, device model, Android version, screen resolution, message and stack frames, and
 * writes the report to a timestamped file on a background thread. It then schedules MainActivity
 * to relaunch through AlarmManager, finishes all activities and kills the process. init must be
 * called with a Context before any crash, because both the report and the restart use it.
 */
package com.telradex.cuotiben.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.utils.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler sInstance = new CrashHandler();
	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		this.mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable; if no earlier handler exists in
		// that case, the restart branch below still runs.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The short pause gives the save thread started in handleException a chance to run
				// before the process is killed.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//重启主窗口

			Intent intent = new Intent(mContext.getApplicationContext(),
					MainActivity.class);
			PendingIntent restartIntent = PendingIntent.getActivity(
					mContext.getApplicationContext(), 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);

			AlarmManager mgr = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			// RTC takes an absolute wall-clock time, so a trigger of 500 ms after the epoch lies
			// in the past and the alarm fires as soon as it is set.
			mgr.set(AlarmManager.RTC, 500, restartIntent); // 重启应用

			// 结束当前Application中的所有Activity
			ClientApplication.getInstance2().finishAllActivities();
			// 结束进程
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		//保存异常
		final String crashReport = getCrashReport(mContext, ex);
		new Thread() {
			@Override
			public void run() {

				save2File(crashReport);
				
			}
		}.start();
		return true;
	}
	/**
	 * 组日志
	 * 
	 * @param context
	 * @param ex
	 * @return
	 */
	private String getCrashReport(Context context, Throwable ex) {
		StringBuffer infos = new StringBuffer();

		infos.append("versionId=")
				.append(Utility.getVersionName(context)).append(";")
				.append("phoneModelName=").append(Build.MODEL)
				.append(";").append("androidVersion=")
				.append(Build.VERSION.RELEASE).append(";")
				.append("resolutionName=")
				.append(Utility.getResolution(context)).append("\n");
		infos.append("Exception: " + ex.getMessage() + "\n");

		StackTraceElement[] elements = ex.getStackTrace();
		// Only the thrown object's own frames are appended, one per line; frames of its causes are
		// not included.
		for (int i = 0; i < elements.length; i++) {
			infos.append(elements[i].toString() + "\n");
		}
		return infos.toString();
	}
	
	/**
	 * 本地保存异常日志
	 * @param crashReport
	 * @return
	 */
	private File save2File(String crashReport) {
		
		String time = Utility.formatDate("yyyy-MM-dd-HH-mm-ss", new Date());
		String fileName = "crash-" + time + ".txt";
		FileOutputStream fos = null;
		try {
			File dir = new File(Event.CRASH_DIR);
			if (!dir.exists()) {
				// mkdir creates only the last directory level, so the parent of Event.CRASH_DIR
				// must already exist for the write to succeed.
				dir.mkdir();
			}
			File file = new File(dir,fileName);
			fos = new FileOutputStream(file);
			fos.write(crashReport.toString().getBytes());
			fos.close();
			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
