/*
 * Shows a running study timer driven by a bound TimerService and interrupts the session at each
 * whole-minute mark. After binding, the activity gives the service timeHandler. Each tick message
 * updates the time label and marks the session as running. At a new whole-minute value the tick
 * also pauses the service, asks the user through a dialog (or through DialogActivity when this
 * screen is not on top) and posts a notification. Stopping, from the button or the dialog, calls
 * timeOut and opens SubmitStudyActivity, whose RESULT_OK is passed back to the caller before
 * finishing.
 */
package com.myapplication;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.DialogActivity;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.myapplication.utils.TimeUtils;

import java.util.List;

public class CountActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_START = 0;
	private static final String TAG = "info";
	private static final int MINUTE_MILLIS = 60 * 1000;
	private static final int REQUEST_SUBMIT = 1;

	/**
	 * Read from the "resume" extra and consulted only when fromDialog is set, where it chooses
	 * between resuming and ending the session once the service connects.
	 */
	private boolean resumed = false;
	private boolean fromDialog = false;
	/**
	 * Mirrors the toggle button's label: true while the running label is shown. Tick messages set
	 * it, so it becomes true whenever the service reports time.
	 */
	private boolean studying;
	private TimerService timerService;
	/**
	 * Value of the previous tick, used so the minute check fires once per value; 0 means this
	 * instance has not seen a tick yet.
	 */
	private long lastTime = 0;
	private Button toggleButton;
	private Button backButton;
	private TextView timeView;
	private TextView interruptTimesView;
	private CustomAlertDialog alertDialog;

	/**
	 * Built on the thread that creates the activity, the main thread, so ticks from the service
	 * are handled where views may be changed. Only what == 0 is handled, with msg.obj a Long of
	 * elapsed milliseconds.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				long time = ((Long) msg.obj).longValue();
				Log.d("devuser", "--------------time:" + time);
				String str = TimeUtils.formatTime(time);
				timeView.setText(str);
				
				toggleButton.setText("终止");
				studying = true;
				Log.d("devuser", "--------------mTime:" + lastTime);
				// Fires on a new exact multiple of a minute. Example: lastTime 59000 and time
				// 60000 fires; a repeated 60000 does not, because lastTime equals time. The first
				// tick this instance sees never fires because lastTime is still 0, so reopening
				// the screen at 120000 does not prompt again.
				if (time > 0 && time % MINUTE_MILLIS == 0 && lastTime != time && lastTime != 0) {
					// Paused before prompting so the timer stands still until the user decides.
					timerService.pause();
					// When another screen is on top, a dialog owned by this activity would not be
					// seen, so a separate activity is started instead.
					boolean isForeground = isActivityForeground(
							CountActivity.this, CountActivity.class.getName());
					if (isForeground) {
						Log.d("devuser", "--------------foreground:");
						showFinishDialog();
					} else {
						Log.d("devuser", "--------------no foreground:");
						Intent intent = new Intent(CountActivity.this,
								DialogActivity.class);
						startActivity(intent);
					}
					showNotification();
				}
				lastTime = time;
				break;
			default:
				break;
			}

		};
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "--- onServiceDisconnected ---");
		};

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Any other binder type is ignored, leaving timerService null so the toggle button
			// only logs an error.
			if (service instanceof TimerService.MBinder) {
				timerService = ((TimerService.MBinder) service).getService();
				// From here on the service's ticks reach this activity's handler; before this
				// point no time is shown.
				timerService.setHandler(timeHandler);
				int times = timerService.getInterruptTimes();
				interruptTimesView.setText("中断次数:" + times);
				// Runs for a screen reopened with the isFromDialog extra. With resume set, the
				// paused timer continues; otherwise the session is ended and submitted the same
				// way as with the stop button.
				if (fromDialog && timerService != null) {
					if (resumed) {
						timerService.resume();
						Log.d("devuser", "---------------timerService:"
								+ timerService);
					} else {
						timerService.timeOut();
						Intent intent = new Intent(CountActivity.this,
								SubmitStudyActivity.class);
						startActivityForResult(intent, REQUEST_SUBMIT);
					}
				}
			}
		};
	};

	/**
	 * True only when the given class name is the top activity of the most recent running task; a
	 * null context or empty name gives false.
	 */
	private boolean isActivityForeground(Context mContext, String activityName) {
		if (mContext == null || TextUtils.isEmpty(activityName))
			return false;

		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

		if (list != null && list.size() > 0) {
			ActivityManager.RunningTaskInfo info = list.get(0);
			if (activityName.equals(info.topActivity.getClassName())) {
				return true;
			}
		}

		return false;
	}

	private void showFinishDialog() {
		// A new dialog is built only when none is showing, so repeated minute triggers do not
		// stack dialogs.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new CustomAlertDialog.Builder(this).setTitle("温馨提示").setMessage("您已经学习了40分钟了!")
					.setPositiveButton("继续学习", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							timerService.resume();
							dialog.dismiss();
						}
					}).setNegativeButton("停止学习", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Ends the session only while it is running; if it has already
							// stopped, the dialog just closes.
							if (studying) {
								toggleButton.setText("开始");
								studying = false;

								if (timerService != null) {
									timerService.timeOut();
								} else {
									Log.e(TAG, "service is null");
								}

								Intent intent = new Intent(CountActivity.this,
										SubmitStudyActivity.class);
								startActivityForResult(intent, REQUEST_SUBMIT);
							}
							dialog.dismiss();
						}
					}).create();
			// Neither touching outside nor Back closes it, so the timer, paused by the handler,
			// stays paused until one of the two buttons is chosen.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}

	private void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		final Intent intentStart = new Intent(this, CountActivity.class);
		// NEW_TASK together with CLEAR_TASK makes a tap open CountActivity in a fresh task,
		// clearing whatever that task held.
		intentStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_UPDATE_CURRENT reuses any pending intent with the same request code and replaces
		// its extras.
		PendingIntent intent = PendingIntent.getActivity(this, REQUEST_START,
				intentStart, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("错题会")
				.setContentTitle("错题会").setContentText("您已经学习了40分钟了")
				.setContentIntent(intent).build();
		Notification notification = builder.getNotification();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// With a fixed id of 0, each minute prompt replaces the previous notification instead of
		// adding another; AUTO_CANCEL removes it when tapped.
		manager.notify(0, notification);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count);

		backButton = (Button) findViewById(R.id.btn_back);
		toggleButton = (Button) findViewById(R.id.btn_start_interupt);
		
		backButton.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		
		timeView = (TextView) findViewById(R.id.time);
		interruptTimesView = (TextView) findViewById(R.id.interrupt_times);

		// Extras are read before bindService because onServiceConnected runs later on the main
		// thread and acts on these flags.
		Intent intent = getIntent();
		if (intent != null) {
			resumed = intent.getBooleanExtra("resume", false);
			fromDialog = intent.getBooleanExtra("isFromDialog", false);
		}

		bindService(new Intent(this, TimerService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_start_interupt:
			// Stop: switch to the idle label, end the session in the service, then let
			// SubmitStudyActivity collect the result.
			if (studying) {
				toggleButton.setText("开始");
				studying = false;
				if (timerService != null) {
					timerService.timeOut();
				} else {
					Log.e(TAG, "service is null");
				}
				startActivityForResult(
						new Intent(this, SubmitStudyActivity.class),
						REQUEST_SUBMIT);
			} else {
				toggleButton.setText("终止");
				studying = true;
				if (timerService != null) {
					timerService.start();
				} else {
					Log.e(TAG, "service is null");
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null until the first bind completes, and onServiceConnected sets the count at that
		// point, so this only refreshes the count on later returns to the screen.
		if (timerService != null) {
			int times = timerService.getInterruptTimes();
			interruptTimesView.setText("中断次数:" + times);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful submit ends this screen and reports RESULT_OK to whoever started it;
		// StudyModeActivity forwards that to its visible fragment.
		if (resultCode == RESULT_OK && requestCode == REQUEST_SUBMIT) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches from the service. With BIND_AUTO_CREATE, a service kept alive only by this
		// binding is destroyed here, while one also started elsewhere keeps running.
		unbindService(serviceConnection);
	}

}
