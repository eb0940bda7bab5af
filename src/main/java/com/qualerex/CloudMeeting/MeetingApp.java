/*
 * Sets up the Qt application with a crash handler and starts MainActivity on a given meeting URL.
 */
package com.qualerex.CloudMeeting;

import android.content.Intent;
import android.net.Uri;

import com.qualerex.uitool.CrashHandler;

import org.qtproject.qt5.android.bindings.QtApplication;

public class MeetingApp extends QtApplication
{
	private static MeetingApp mInstance = null;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		mInstance = this;
		// Wraps the existing default handler so CrashHandler can pass crashes on to it.
		Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		crashHandler = new CrashHandler(getApplicationContext(), crashHandler);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	public static MeetingApp getInstance() 
	{
		return mInstance;
	}

	public boolean enterMeeting(String CRMTUrl)
	{
		boolean ret = false;
		do
		{
			try
			{
				MainActivity.mNeedUpdate = false;
				Intent intent = new Intent(this, MainActivity.class);
				intent.setData(Uri.parse(CRMTUrl));
				// Android requires NEW_TASK to start an activity from an application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				ret = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				break;
			}
		}while (false);

		// Returns false only if starting the activity threw.
		return ret;
	}
}
