/*
 * Shows a hold-to-record voice button: a long press starts an audio recording and a dialog, and
 * the finger's movement and release decide whether to keep, cancel or reject the clip. The
 * long-click listener checks permission and calls startRecording. The recorder's start callback
 * posts MSG_START_RECORD to the handler, which shows the dialog, sets isRecording and starts a
 * timer thread. That thread adds 0.1 s to recordTime every 100 ms and posts volume updates.
 * onTouchEvent reads state, isRecording, longPressTriggered and recordTime on ACTION_UP to choose
 * the outcome, then reset clears them for the next press.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.AudioManagerUtil;

public class AudioRecorderButton extends AppCompatButton {

	/**
	 * Passed to getVolumeLevel as the top of the scale, so the dialog's voice level is scaled to 7
	 * steps.
	 */
	private static final int MAX_VOICE_LEVEL = 7;

	private static final int MSG_START_RECORD = 0x100;
	private static final int MSG_UPDATE_VOLUME = 0x101;
	private static final int MSG_DISMISS_DIALOG = 0x102;
	private static final int MSG_MAX_TIME = 0x103;

	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_CANCEL = 3;
	private static final int CANCEL_MARGIN = 50;
	
	/**
	 * state drives only the button's look and dialog hints; isRecording turns true only after the
	 * recorder reports its start, not on touch down.
	 */
	private int state = STATE_NORMAL;
	private boolean isRecording = false;
	private float recordTime;
	private boolean longPressTriggered; // 判断长按是是否被触发
	
	private DialogManager dialogManager ;
	private AudioManagerUtil audioManager ;

	private CheckRecordPermissionListener permissionListener;
	private AudioRecorderFinishListener finishListener ;
	private AudioRecorderLongClickListener longClickListener;
	private Vibrator vibrator;

	//录音权限监听
	public static interface CheckRecordPermissionListener{
		boolean check() ;
	}
	
	public void setFinishListener(AudioRecorderFinishListener finishListener){
		this.finishListener = finishListener ;
	}
	
	public void setLongClickListener(AudioRecorderLongClickListener longClickListener){
		this.longClickListener = longClickListener ;
	}
	public void setPermissionListener(CheckRecordPermissionListener listener){
		this.permissionListener = listener ;
	}
	
	/**
	 * 录音完成的回调接口
	 */
	public interface AudioRecorderFinishListener {
		void onFinish(float seconds, String filePath);
	}
	
	public interface AudioRecorderLongClickListener{
		void onLongClick2(View v) ;
	}

	/**
	 * Runs on its own thread and loops while isRecording, so reset (which clears isRecording) is
	 * what ends it before the cap; each pass is about 100 ms.
	 */
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			while (isRecording) {
				try {
					Thread.sleep(100);
					recordTime += 0.1f;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 录音时长最多59秒
				if (recordTime < 59.0f) {
					handler.sendEmptyMessage(MSG_UPDATE_VOLUME);
				} else {
					// Clamped so a later onFinish reports at most 59 seconds; the loop exits here
					// while isRecording stays true, so ACTION_UP still takes the normal finish
					// path.
					recordTime = 59.0f;
					handler.sendEmptyMessage(MSG_MAX_TIME);
					break;
				}
			}
		}
	};

	/**
	 * Created with no Looper argument, so messages run on the thread that constructed the view;
	 * the timer thread therefore never touches the dialog directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case MSG_START_RECORD: {
                // If the recorder has no output path, no dialog or timer starts and isRecording
                // stays false, so the release is later treated as too short.
                if(!TextUtils.isEmpty(audioManager.getOutputPath())){
                    dialogManager.show();
                    isRecording = true;
                    new Thread(timerRunnable).start();
                }
                break;
            }
			case MSG_UPDATE_VOLUME:
				dialogManager.updateVoiceLevel(audioManager.getVolumeLevel(MAX_VOICE_LEVEL));
				break;
			case MSG_DISMISS_DIALOG:
				dialogManager.dismiss();
				break;
			case MSG_MAX_TIME:
				dialogManager.showTooLong();
				audioManager.stopRecording();
				break;

			}
		}
	};

	public AudioRecorderButton(Context context) {
		this(context, null);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		initManagers(context);
		initListeners();
	}



	private void initManagers(Context context){
		dialogManager = new DialogManager(getContext());
		String dir = Event.IMG_TEMP_PATH;
		audioManager = AudioManagerUtil.getInstance(dir);
		//获取系统的震动服务
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	private void initListeners(){
		audioManager.setListener(new AudioManagerUtil.AudioStateListener() {
			@Override
			public void onRecordStart() {
				handler.sendEmptyMessage(MSG_START_RECORD);
			}
		});

		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// When no listener is set, recording starts without a check; on a failed check
				// longPressTriggered stays false, so ACTION_UP only resets.
				if(permissionListener != null){
					Log.debug("---------mPermissionListener --0");
					if(permissionListener.check()){
					}else{
						Toast.makeText(getContext(), "请打开录音权限", Toast.LENGTH_SHORT).show();
						return false ;
					}

				}

				// Set before recording starts so ACTION_UP knows to take the recording branch even
				// if the start callback never arrives.
				longPressTriggered = true;

				//开始录音
				audioManager.startRecording();
				vibrator.vibrate(30);

				if (longClickListener != null) {
					longClickListener.onLongClick2(v);
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = super.dispatchTouchEvent(event);
		return result;
	}
	/**
	 * 当前输入有3种状态
	 * 1）normal
	 * 2）recording
	 * 3）cancel
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops ancestors from intercepting the following MOVE and UP events, which the cancel
		// zone and release logic depend on.
		getParent().requestDisallowInterceptTouchEvent(true);
		int action = event.getAction() ;
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		Log.debug("--------event.getAction() = "+event.getAction());
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 按钮被按下时，表示是否可以录音
			changeState(STATE_RECORDING);
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.debug("-------------MotionEvent.ACTION_CANCEL");
			reset();
			dialogManager.dismiss();
			audioManager.cancelRecording();
			break;
		case MotionEvent.ACTION_MOVE:// 状态改变不能录音，手指经过的区域
			// Moves are ignored until the recorder has started; then leaving the zone checked by
			// isOutside switches to cancel and coming back restores recording.
			if (isRecording) {
				if (isOutside(x, y)) {
					changeState(STATE_CANCEL);
				} else {
					changeState(STATE_RECORDING);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!longPressTriggered) { // 未触发长按事件
				reset();
			} else {
				// Example: releasing 0.5 s after the recorder started gives recordTime 0.5 < 0.6,
				// so the clip is cancelled and the too-short dialog stays up for 1.3 s before
				// MSG_DISMISS_DIALOG hides it.
				if (!isRecording || recordTime < 0.6f) {
					dialogManager.showTooShort();
					audioManager.cancelRecording();
					handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1300);
				} else if (state == STATE_RECORDING) {
					dialogManager.dismiss();
					audioManager.stopRecording();
					if (finishListener != null) {
						// recordTime is the timer's count in seconds, in 0.1 s steps, capped at
						// 59.
						finishListener.onFinish(recordTime, audioManager.getOutputPath());
					}
				} else if (state == STATE_CANCEL) {
					dialogManager.dismiss();
					audioManager.cancelRecording();
				}
				reset();
			}
			break;
		}
		
		return super.onTouchEvent(event);
	}
	

	private void reset() {
		recordTime = 0;
		longPressTriggered = false;
		isRecording = false;
		changeState(STATE_NORMAL);
	}

	/**
	 * The horizontal bounds are the button's own width, but vertically there is 50 px of slack;
	 * with height 100, y = 140 is inside and y = 160 is outside.
	 */
	private boolean isOutside(int x, int y) {
		return x < 0 || x > getWidth() || y < -CANCEL_MARGIN
				|| y > getHeight() + CANCEL_MARGIN;
	}

	private void changeState(int state) {
		// Repeated calls with the same state do nothing, so the dialog hints are shown only on
		// transitions.
		if (state != this.state) {
			this.state = state;
			switch (state) {
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.btn_recorder_normal);
				setText(R.string.recorder_normal);
				break;
			case STATE_RECORDING:
				setBackgroundResource(R.drawable.btn_recorder_recording);
				setText(R.string.release_to_end);
				if (isRecording) {
					dialogManager.showWantToCancel();
				}
				break;
			case STATE_CANCEL:
				setBackgroundResource(R.drawable.btn_recorder_recording);
				setText(R.string.recorder_cancel);
				dialogManager.showReleaseToCancel();
				break;
			}
		}
	}
	
}
