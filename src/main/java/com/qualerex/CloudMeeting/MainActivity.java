/*
 * Runs the meeting screen and keeps other apps informed of its state through broadcasts. A meeting
 * starts from a view intent or a start broadcast whose text begins with CRMT. That URL goes to
 * MeetingUITool, and mCruise records the session state. The login, running, sub-meeting and exit
 * callbacks report to listeners, move the task to the back when mCruise is 2, and start or cancel
 * a NoRspThread watchdog. If the watchdog is not cancelled in time, it reports the exit and kills
 * the process. The activity also keeps immersive fullscreen and sends camera, mute and volume keys
 * to the meeting UI.
 */
package com.qualerex.CloudMeeting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qualerex.tool.AndroidTool;
import com.qualerex.tool.MeetingHelper;
import com.qualerex.tool.MeetingPackageHelper;
import com.qualerex.tool.MeetingTool;
import com.qualerex.uitool.IconToast;
import com.qualerex.uitool.MeetingUITool;

import java.io.File;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.webrtc.webrtcdemo.NativeWebRtcContextRegistry;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class MainActivity extends org.qtproject.qt5.android.bindings.QtActivity  implements org.qtproject.qt5.android.bindings.QtActivity.LoadAppCallback
{

	public static final int MSG_MOVETOBACK = 0;
	public static final int MSG_INSTALL_PLUGIN = 1;

	private static final String TAG = "MainActivity";

	// Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	private static MainActivity mInstance = null;

	private NativeWebRtcContextRegistry contextRegistry = null;

	// Set to false by MeetingApp.enterMeeting before it launches this activity.
	protected static boolean mNeedUpdate = true;

	// Session state: -1 before any meeting is handled and 0 after a URL without a CRUISE extra. A
	// value of 2 lets the handler push the task to the back, and 3 marks sub-meeting chat.
	private int mCruise = -1;

	// Answers monitor queries with the current cruise state
	private BroadcastReceiver mMonitorReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Intent rsp = new Intent(MeetingHelper.getInstance().GetMeetingTool().ACTION_MONITOR_RSP);
			rsp.putExtra("CRUISE", mCruise);
			sendBroadcast(rsp);
		}
	};

	public static MainActivity getInstance()
	{
		return mInstance;
	}

	// Receives the start and stop broadcasts registered in onCreate and ignores intents that have
	// no action.
	private BroadcastReceiver mMeetingReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (TextUtils.isEmpty(action))
			{
				return;
			}

			if (MeetingHelper.getInstance().GetMeetingTool().ACTION_START_MEETING.equals(action))
			{
				String result =  intent.getStringExtra("crmt");
				int cruise = intent.getIntExtra("CRUISE", -1);
				onReciveStartMeeting(result,cruise);
			}
			else if (MeetingHelper.getInstance().GetMeetingTool().ACTION_STOP_MEETING.equals(action))
			{
				startExitMeeting();
			}
		}
	};
	// Held until meetingAppExited, which sends it once the running meeting has exited.
	private Intent mStartRspIntent = null;


	// Set when onViewIntent hands a URL on; onMeetingLoging compares against it.
	private  long mInitStartTime = 0;

	@SuppressLint("HandlerLeak")
	private Handler mMainHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_MOVETOBACK:
				{
					// The message is a no-op unless mCruise is 2, so callers can queue it without
					// checking the state first.
					if (mCruise == 2) {
						MainActivity.this.moveTaskToBack(true);
					}
					break;
				}
				case MSG_INSTALL_PLUGIN:
				{
					MeetingHelper.getInstance().GetMeetingTool().installAudioPlugin(MainActivity.this.getApplicationContext());
				}
			}
			super.handleMessage(msg);
		};
	};

	// Restores immersive fullscreen whenever the system bars reappear
	private View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener()
	{
		@SuppressLint("InlinedApi")
		@Override
		public void onSystemUiVisibilityChange(int visibility)
		{
			if (mNeedFullscreen && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
			{

				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
	};

	private boolean mNeedFullscreen = false;

	private NoRspThread mThread = null;
	
	private static final int NORSP_TIME_MAX = 30 * 1000;

	private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_FULLSCREEN;

	// Both the new CRUISE and the current one are sent as OLDCRUISE, so the receiver can tell what
	// was replaced.
	private void onReciveStartMeeting(String result,int cruise)
	{
		MeetingHelper.getInstance().GetMeetingTool().javaLog(MeetingTool.LOG_LEVEL.DEBUG, "onReciveStartMeeting");
		Intent intent = new Intent(MeetingHelper.getInstance().GetMeetingTool().ACTION_MEETING_RSP);
		intent.putExtra("CRUISE", cruise);
		intent.putExtra("OLDCRUISE", mCruise);
		intent.putExtra("crmt", result);
		// When mCruise is 0 or 3 the reply goes out at once. At -1 or 2 it waits for the exit
		// below.
		if (mCruise != 2 && mCruise != -1)
		{
			sendBroadcast(intent);
			return;
		}

		// The running meeting has to exit first; the response is sent once it has
		try
		{
			startExitMeeting();
			mStartRspIntent = intent;
		}
		catch (Exception e){}
	}

	private void onMeetingRuning()
	{
		MeetingHelper.getInstance().GetMeetingTool().javaLog(MeetingTool.LOG_LEVEL.DEBUG, "onMeetingRuning");
		try
		{
			Intent intent = new Intent(MeetingHelper.getInstance().GetMeetingTool().ACTION_MEETING_RUNNING);
			intent.putExtra("CRUISE", mCruise);
			sendBroadcast(intent);
			// The meeting reached the running state, so the pending watchdog must not kill the
			// process.
			stopRspMonitor();
			mMainHandler.removeMessages(MSG_MOVETOBACK);
			mMainHandler.sendEmptyMessageDelayed(MSG_MOVETOBACK, 100);
		}
		catch (Exception e){}
	}

	private void onMeetingLoging()
	{
		MeetingHelper.getInstance().GetMeetingTool().javaLog(MeetingTool.LOG_LEVEL.DEBUG, "onMeetingLoging");
		try
		{
			Intent intent = new Intent(MeetingHelper.getInstance().GetMeetingTool().ACTION_MEETING_LOGGING);
			intent.putExtra("CRUISE", mCruise);
			sendBroadcast(intent);
			// The first login with no prior state moves to 0 and starts answering monitor queries.
			if (mCruise == -1)
			{
				mCruise = 0;
				startMeetingMonitor();
			}

			// Gives login 90 s before the watchdog forces an exit.
			startRspMonitor(90000);
			mMainHandler.removeMessages(MSG_MOVETOBACK);
			// Backgrounds only if login comes soon after the URL was handled. Example: a URL at t
			// and login at t+3000 gives 3000 <= 5000, so the task moves back after 500 ms. At
			// t+6000 nothing is scheduled.
			if (mCruise == 2 && (int)(System.currentTimeMillis() - mInitStartTime) <= 5000)
			{
				mMainHandler.sendEmptyMessageDelayed(MSG_MOVETOBACK, 500);
			}
		}
		catch (Exception e){}
	}

	private void startExitMeeting()
	{
		MeetingHelper.getInstance().GetMeetingTool().javaLog(MeetingTool.LOG_LEVEL.DEBUG, "startExitMeeting");
		// Allows 5 s for the exit. If meetingAppExited is not reached by then, the watchdog calls
		// it and kills the process.
		startRspMonitor(5000);
		MeetingUITool.exitMeetingApp();
	}

	// Called by the watchdog once no response came in time. It stops monitor replies, sends any
	// stored start response, then announces the end with the last state and closes the activity.
	private void meetingAppExited()
	{
		Log.d(TAG,"onMeetingExit");
		stopMeetingMonitor();
		if (mStartRspIntent != null)
		{
			sendBroadcast(mStartRspIntent);
		}

		Intent intent = new Intent(MeetingHelper.getInstance().GetMeetingTool().ACTION_MEETING_END);
		intent.putExtra("CRUISE", mCruise);
		sendBroadcast(intent);
		this.finish();
	}

	// Acts only in states 2 and 3. Entering chat brings this activity to the front and sets 3.
	// Leaving sets 2 and backgrounds the task. The do/while(false) lets the state check skip the
	// broadcast with break.
	private void on1v1SubMeetingModeChanged(boolean bInSubmtChat)
	{
		MeetingHelper.getInstance().GetMeetingTool().javaLog(MeetingTool.LOG_LEVEL.DEBUG, "on1v1SubMeetingModeChanged  bInSubmtChat:" + bInSubmtChat);
		do
		{
			if (mCruise != 2 && mCruise != 3)
			{
				break;
			}

			if (bInSubmtChat)
			{
				Intent intent = new Intent(getApplicationContext(), getClass());
				// The intent is started from the application context rather than an activity,
				// which Android allows only with NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
				mCruise = 3;
			}
			else
			{
				mCruise = 2;
				mMainHandler.sendEmptyMessage(MSG_MOVETOBACK);
			}

			Intent intent = new Intent("MeetingTool.ACTION_SUBMEETINGMODE_CHANFED");
			intent.putExtra("CRUISE", mCruise);
			sendBroadcast(intent);
		}while (false);
	}

	private void fullScreen()
	{
		// Posted to the main handler so the decor view is changed on the UI thread whatever thread
		// calls this.
		mMainHandler.post(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				mNeedFullscreen = true;
				// Immersive sticky mode needs API 19. On older versions only the flag is set.
				if (Build.VERSION.SDK_INT >= 19)
				{
					getWindow().getDecorView().setSystemUiVisibility(FULLSCREEN_FLAGS);
					getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
				}
			}
		});
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Regaining focus can bring the system bars back, so the flags are applied again while
		// fullscreen is wanted.
		if(!mNeedFullscreen) return;

		if (Build.VERSION.SDK_INT >= 19 && hasFocus)
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG,"onCreate");
		mInstance = this;
		// Window features must be requested before super.onCreate sets up the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MeetingUITool.initTool(getApplicationContext());
		String oemName = MeetingUITool.getString("OEMNAME");
		String PackageName = MeetingPackageHelper.getMeetingMgrPackageName(oemName);
		MeetingHelper.getInstance().init(getApplicationContext(), oemName, PackageName);
		IconToast.getInstance().init(this.getApplicationContext(), IconToast.ShowGravity.AUTO);
		// Uses the tool that the init call above has just set up.
		setVolumeControlStream(MeetingHelper.getInstance().GetMeetingTool().getAudioStreanType());
		super.setLoadAppCallback(this);
		super.onCreate(savedInstanceState);
		// Puts audio in communication mode for the call.
		AudioManager mAudioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		contextRegistry = new NativeWebRtcContextRegistry();
		contextRegistry.register(this);
		// Handles the launching intent the same way as later ones that arrive through onNewIntent.
		onViewIntent(getIntent());
		MeetingHelper.getInstance().GetMeetingTool().resetAudioOutput();
		IntentFilter filter=new IntentFilter();
		filter.addAction(MeetingHelper.getInstance().GetMeetingTool().ACTION_START_MEETING);
		filter.addAction(MeetingHelper.getInstance().GetMeetingTool().ACTION_STOP_MEETING);
		registerReceiver(mMeetingReceiver, filter);

		IntentFilter keyFilter = new IntentFilter();
		keyFilter.addAction("keycode_qualerex_home");
		keyFilter.addAction("keycode_qualerex_recent");
		keyFilter.addAction("keycode_qualerex_switch_camera");
		registerReceiver(mPriKeyBroadcatsReceiver, keyFilter);

		// Queued rather than run directly, so the plugin installs after onCreate returns.
		mMainHandler.sendEmptyMessage(MSG_INSTALL_PLUGIN);
	}
	
	private void startMeetingMonitor()
	{
		IntentFilter filter = new IntentFilter(MeetingHelper.getInstance().GetMeetingTool().ACTION_MONITOR);
		registerReceiver(mMonitorReceiver, filter);
	}
	
	private void stopMeetingMonitor()
	{
		try
		{
			unregisterReceiver(mMonitorReceiver);
		}
		catch (Exception e){}
	}
	
	// Replaces any earlier watchdog. The old thread is only flagged, not interrupted, so it sleeps
	// out its time and then does nothing.
	private void startRspMonitor(int time)
	{
		stopRspMonitor();
		mThread = new NoRspThread();
		mThread.suppendTime = time;
		mThread.start();
	}
	
	private void stopRspMonitor()
	{
		if (mThread != null)
		{
			// The watchdog checks its flag under the same lock. A cancel either lands before that
			// check or waits until the exit has run.
			synchronized (TAG)
			{
				mThread.suppend = true;
				mThread = null;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		onViewIntent(intent);
	}

	// Builds the URL prefix that onViewIntent compares against in upper case.
	private String getCRMTString()
	{
		String ret = "";
		ret += 'C';
		ret += 'R';
		ret += 'M';
		ret += 'T';
		return ret;
	}

	@SuppressLint("DefaultLocale")
	private void onViewIntent(Intent intent)
	{
		mMainHandler.removeMessages(MSG_MOVETOBACK);
		// A URL that arrives while a meeting is active is ignored, so the running session is not
		// replaced.
		if(MeetingHelper.getInstance().GetMeetingTool().isMeeting(mCruise))
		{
			Log.i(TAG, "onViewIntent in meeting");
			return;
		}

		String path = "";

		String action = intent.getAction();

		if (MeetingHelper.getInstance().GetMeetingTool().ACTION_START_MEETING.equals(action))
		{
			// Start broadcasts carry the URL in the crmt extra. Other intents carry it as their
			// data.
			path = intent.getStringExtra("crmt");
		}
		else
		{
			path = intent.getDataString();
		}

		if(TextUtils.isEmpty(path))
		{
			Log.w(TAG, "onViewIntent data is null");
			return;
		}

		if(!path.toUpperCase().startsWith(getCRMTString()))
		{
			return;
		}
	
		if(intent.hasExtra("CRUISE"))
		{
			mCruise = intent.getIntExtra("CRUISE", -1);
		}
		else
		{
			mCruise = 0;
		}
		// Allows 15 s for the meeting to answer before the process is killed.
		startRspMonitor(15 * 1000);
		Log.d(TAG,"handMeetUrl:" + path);
		MeetingUITool.handMeetUrl(path);
		startMeetingMonitor();
		mInitStartTime = System.currentTimeMillis();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mMeetingReceiver);
		stopMeetingMonitor();
		contextRegistry.unRegister();
		mInstance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
       boolean ret = true;
	   // Camera and mute are consumed on key-down in the foreground and acted on in onKeyUp or
	   // onKeyLongPress. Volume keys are always consumed, so the system volume panel does not
	   // react.
	   if(((keyCode==KeyEvent.KEYCODE_CAMERA) || (keyCode==KeyEvent.KEYCODE_MUTE)) && AndroidTool.isAppForground(getApplicationContext(),getPackageName()))
	   {
		   Log.d(TAG,"onKeyDown KEYCODE_CAMERA   KEYCODE_MUTE");
	   }
	   else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	   {
	   		if(!isEventSendByDevice(event,"jabra"))
			{
				// With PTZ control on, volume keys drive the UI press and release events instead
				// of audio volume.
				if (mBPtzControl)
				{
					MeetingUITool.volumeUpKeyPressEvent();
				}
			}
	   }
	   else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
	   {
		   if(!isEventSendByDevice(event,"jabra"))
		   {
			   if (mBPtzControl)
			   {
				   MeetingUITool.volumeDownKeyPressEvent();
			   }
		   }
	   }
	   else
	   {
		   ret =  super.onKeyDown(keyCode, event);
	   }
	   return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		if(keyCode == KeyEvent.KEYCODE_CAMERA && AndroidTool.isAppForground(getApplicationContext(),getPackageName()))
		{
			Log.d(TAG,"onKeyUp KEYCODE_CAMERA");
			MeetingUITool.cameraKeyEvent();
			ret = super.onKeyUp(keyCode, event);
		}
		else if(keyCode == KeyEvent.KEYCODE_MUTE && AndroidTool.isAppForground(getApplicationContext(),getPackageName()))
		{
			Log.d(TAG,"onKeyUp KEYCODE_MUTE");
			MeetingUITool.micKeyEvent();
			ret = super.onKeyUp(keyCode, event);
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			// Volume keys from a Jabra device are consumed without action
			if(!isEventSendByDevice(event,"jabra"))
			{
				if (mBPtzControl)
				{
					MeetingUITool.volumeUpKeyReleaseEvent();
				}
				else
				{
					// Changes the meeting's own stream by one step from its current level.
					// Example: 5 becomes 6 on volume-up and 4 on volume-down.
					int audioStreanType = MeetingHelper.getInstance().GetMeetingTool().getAudioStreanType();
					int current = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(audioStreanType);
					MeetingHelper.getInstance().GetMeetingTool().setStreamVolume(current + 1,true);
				}
				ret = true;
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			if(!isEventSendByDevice(event,"jabra"))
			{
				if (mBPtzControl)
				{
					MeetingUITool.volumeDownKeyReleaseEvent();
				}
				else
				{
					int audioStreanType = MeetingHelper.getInstance().GetMeetingTool().getAudioStreanType();
					int current = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(audioStreanType);
					MeetingHelper.getInstance().GetMeetingTool().setStreamVolume(current - 1,true);
				}
				ret = true;
			}
		}
		else
		{
			ret = super.onKeyUp(keyCode, event);
		}

		return  ret;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_CAMERA && AndroidTool.isAppForground(getApplicationContext(),getPackageName()))
		{
			Log.d(TAG,"onKeyLongPress KEYCODE_CAMERA");
			MeetingUITool.cameraKeyLongClickEvent();
		}
		// Passed to super even after handling, so any default long-press behavior still runs.
		return super.onKeyLongPress(keyCode, event);
	}

	private boolean isEventSendByDevice(KeyEvent event , String deviceName)
	{
		boolean ret = false;
		InputDevice device = event.getDevice();
		if(device != null)
		{
			String name = device.getName();
			if(!TextUtils.isEmpty(name) && name.toLowerCase().contains("jabra"))
			{
				ret = true;
			}
		}

		return  ret;
	}

	private boolean mBPtzControl = false;

	private void setPTZControl(boolean bControl)
	{
		Log.d(TAG,"setPTZControl  " + bControl);
		mBPtzControl = bControl;
	}

	// Maps custom key broadcasts onto the same UI events as the hardware keys. It acts only in the
	// foreground and after the meeting libraries have loaded.
	private BroadcastReceiver mPriKeyBroadcatsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(AndroidTool.isAppForground(context,getPackageName()) && intent != null && MeetingHelper.getInstance().GetMeetingTool().isMeetLibsLoad())
			{
				String action = intent.getAction();
				if("keycode_qualerex_home".equals(action))
				{
					MeetingUITool.cameraKeyEvent();
				}
				else if("keycode_qualerex_recent".equals(action))
				{
					MeetingUITool.micKeyEvent();
				}
				else if("keycode_qualerex_switch_camera".equals(action))
				{
					MeetingUITool.cameraKeyLongClickEvent();
				}
			}
		}
	};

	@Override
	public void appLoadFail() {
		// The file check and install run off the UI thread. finish runs afterwards on the main
		// thread whether or not an install happened.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				String oeName = MeetingUITool.getString("OEMNAME");
				// The package file name is the OEM name, a fixed middle part, the app version and
				// .apk, inside the app path.
				String fileName =   oeName+ "TVMeeting" + AndroidTool.getVersion(MainActivity.this.getApplicationContext()) + ".apk";
				String apkPath =   AndroidTool.getAppPath(MainActivity.this.getApplicationContext())+ "/" + fileName;
				File file = new File(apkPath);
				Log.w(TAG, "appLoadFail prepare install " + apkPath);
				if(file.exists())
				{
					Log.w(TAG, "appLoadFail install " + apkPath);
					AndroidTool.slientInstall(MainActivity.this.getApplicationContext(),apkPath,true);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				MainActivity.this.finish();
				super.onPostExecute(result);
			}
		}.execute();
	}

	// Kills the process if the meeting app has not answered within suppendTime
	private class NoRspThread extends Thread
	{
		/**
		 * Cancel flag set by stopRspMonitor and read under the TAG lock.
		 */
		boolean suppend = false;
		int suppendTime = 3000;
		@Override
		public void run() 
		{
			super.run();
			try
			{
				// An interrupt ends the wait early but still falls through to the flag check.
				Thread.sleep(suppendTime);
			}
			catch (InterruptedException e){}
			synchronized (TAG)
			{
				if (!suppend)
				{
					Log.w(TAG, "TerminateProcess MeetingAppExit no rsp");
					meetingAppExited();
					AndroidTool.TerminateProcess(AndroidTool.GetPId(), 0);
				}
			}
		}
	}
}
