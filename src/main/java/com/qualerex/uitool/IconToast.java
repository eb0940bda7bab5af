/*
 * Shows a toast with an optional image, title and text from one shared instance. Public showToast
 * calls pack their arguments into a message for the handler, which builds the view and starts a
 * timer that keeps re-showing the single reused Toast. init must run first, since it sets the
 * context and creates that Toast. With AUTO gravity, placement is chosen per toast from which
 * parts are visible. cancelToast goes through the same handler to stop the timer and hide the
 * toast.
 */
package com.qualerex.uitool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerex.tool.AndroidTool;

@SuppressLint("HandlerLeak") 
public class IconToast {
	
	// Tag, also used as lock;
	private static final String TAG = "IconToast";
	
	// Instance;
	private static IconToast mInstance = null;
	
	// private member;
	private Toast mPromptToast = null;
	private Context mContext = null;
	/**
	 * Replaced each time a toast is built, and cancelled by cancelToast or by the next public
	 * showToast call.
	 */
	private CountDownTimer mShowCountDownTimer = null;
	private ShowGravity mShowGravity = ShowGravity.AUTO;
	/**
	 * Bottom offset in dp, converted to pixels only when CERTER_BOTTOM is applied, so a change
	 * shows at the next gravity update.
	 */
	private int mBottomDp = 60;
	
	// handler message;
	private static final int MSG_SHOWTOAST = 0;
	private static final int MSG_CACELTOAST = 1;
	
	// const;
	private static final String PARAM_IMAGEDATA = "TOAST_IMAGEDATA";
	private static final String PARAM_STRTITLE = "TOAST_TITLE";
	private static final String PARAM_STRINFO = "TOAST_STRINFO";
	private static final String PARAM_DURATION = "TOAST_DURATION";
	
	// times;
	private static final int SHOW_TIME_DEFAULT = 2000;//2000ms;
	/**
	 * SHOW_DELAY_TIME is both the re-show interval and the shortest re-show period;
	 * SHOW_TIME_DEFAULT is the default and lowest duration and is subtracted from it to get that
	 * period.
	 */
	private static final int SHOW_DELAY_TIME = 1000;//1000ms;
	
	// show position;
	public enum ShowGravity {
		
		AUTO,			// auto method;
		CERTER,			// most center position;
		CERTER_BOTTOM	// center near to bottom position;
	}
	
	/**
	 * Runs on the looper of the thread that first called getInstance: a show message rebuilds and
	 * shows the toast, and a cancel message stops the re-show timer and hides the toast.
	 */
	private Handler mHandler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOWTOAST:
			{
				byte[] imgData = msg.getData().getByteArray(PARAM_IMAGEDATA);
				String title = msg.getData().getString(PARAM_STRTITLE);
				String info = msg.getData().getString(PARAM_STRINFO);
				int duration = msg.getData().getInt(PARAM_DURATION);
				
				showToast(imgData, title, info, duration);
			}
				break;
			case MSG_CACELTOAST:
				if (mShowCountDownTimer != null) {
					mShowCountDownTimer.cancel();
					mShowCountDownTimer = null;
				}
				
				if (mPromptToast != null) {
					mPromptToast.cancel();
				}
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	private IconToast() {}
	
	public static IconToast getInstance() {
		
		synchronized (TAG) {
			if (mInstance == null) {
				mInstance = new IconToast();
			}
		}
		return mInstance;
	}
	
	/**
	 * The application context is stored, not the caller's context.
	 */
	public void init(Context context, ShowGravity gravity) {
		
		mContext = context.getApplicationContext();		
		mPromptToast = new Toast(mContext);
		mShowGravity = gravity;
		
		updateShowGravity(gravity);
	}
	
	/**
	 * AUTO shares the CERTER branch here, so init with AUTO starts centred until a toast picks its
	 * own placement.
	 */
	private void updateShowGravity(ShowGravity gravity) {
				
		switch (gravity) {
		case CERTER_BOTTOM:
			mPromptToast.setGravity(Gravity.BOTTOM, 0, AndroidTool.dip2px(mContext, mBottomDp));
			break;
		case AUTO:
			//Auto set gravity at showtoast method;
		case CERTER:
		default:
			mPromptToast.setGravity(Gravity.CENTER, 0, 0);
			break;
		}
	}
	
	/**
	 * Builds the view from layout resources looked up by name and shows only the parts that have
	 * content, then starts the re-show timer. When the app is not in the foreground the request is
	 * dropped, not retried.
	 */
	private void showToast(byte[] imgData, String title, String info, int duration) {
		
		// check the application if is running foreground;
		boolean bForeground = AndroidTool.isAppForground(mContext, mContext.getPackageName());
		if (!bForeground) {
			return;
		}
		
		synchronized (TAG) {
			try {
				if (mPromptToast != null) {
					
					// Get layout root view;
					int iconToastId = AndroidTool.getResourceId(mContext, "R.layout.layout_icon_toast");
					View root = LayoutInflater.from(mContext).inflate(iconToastId, null);
					
					// load resource;
					ImageView vImage = (ImageView)root.findViewById(AndroidTool.getResourceId(mContext, "R.id.toast_image"));
					TextView vTitle = (TextView)root.findViewById(AndroidTool.getResourceId(mContext, "R.id.toast_title"));
					TextView vInfo = (TextView)root.findViewById(AndroidTool.getResourceId(mContext, "R.id.toast_text"));
					
					vImage.setVisibility(View.GONE);
					vTitle.setVisibility(View.GONE);
					vInfo.setVisibility(View.GONE);
					
					mPromptToast.setView(root);
					
					if (imgData != null && imgData.length > 0) {
						Bitmap bmImg = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
						vImage.setImageBitmap(bmImg);
						vImage.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(title)) {
						vTitle.setText(title);
						vTitle.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(info)) {
						vInfo.setText(info);
						vInfo.setVisibility(View.VISIBLE);
					}
					
					// With AUTO, a toast with an image or title is centred, and a text-only toast
					// sits near the bottom.
					if (mShowGravity == ShowGravity.AUTO) {
						if (vImage.getVisibility() == View.VISIBLE || vTitle.getVisibility() == View.VISIBLE) {
							updateShowGravity(ShowGravity.CERTER);
						} else {
							updateShowGravity(ShowGravity.CERTER_BOTTOM);
						}
					}
					
					mPromptToast.setDuration(Toast.LENGTH_LONG);
					
					// Re-show the toast periodically to keep it visible for the requested duration;
					int showTime = Math.max(duration - SHOW_TIME_DEFAULT, SHOW_DELAY_TIME);
					mShowCountDownTimer = new CountDownTimer(showTime, SHOW_DELAY_TIME) {						
						@Override
						public void onTick(long millisUntilFinished) {
							mPromptToast.show();
						}
						
						@Override
						public void onFinish() {
							mPromptToast.show();
						}
					};
					mShowCountDownTimer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// show image toast;
	public void showToast(byte[] imgData) {
		
		showToast(imgData, null, null, SHOW_TIME_DEFAULT, 0);
	}
		
	// show text toast;
	public void showToast(String title) {
		
		showToast(null, null, title, SHOW_TIME_DEFAULT, 0);
	}
	
	// show title and text toast;
	public void showToast(String title, String info, int duration) {
		
		showToast(null, title, info, duration, 0);
	}
	
	// show IconToast at target;
	public void showToast(byte[] imgData, String title, String info, int duration, int delay) {
		
		// stop current show timer;
		if (mShowCountDownTimer != null) {
			mShowCountDownTimer.cancel();
			mShowCountDownTimer = null;
		}
		
		if (delay > 0) {
			Message msg = mHandler.obtainMessage(MSG_SHOWTOAST);
			Bundle data = msg.getData();
			if (data == null) {
				data = new Bundle();
			}
			if (imgData != null) {
				data.putByteArray(PARAM_IMAGEDATA, imgData);
			}
			if (title != null) {
				data.putString(PARAM_STRTITLE, title);
			}
			if (info != null) {
				data.putString(PARAM_STRINFO, info);
			}
			if (duration < SHOW_TIME_DEFAULT) {
				duration = SHOW_TIME_DEFAULT;
			}
			data.putInt(PARAM_DURATION, duration);
			msg.setData(data);
			
			mHandler.sendMessageDelayed(msg, delay);
		} else {
			Message msg = mHandler.obtainMessage(MSG_SHOWTOAST);
			Bundle data = msg.getData();
			if (data == null) {
				data = new Bundle();
			}
			if (imgData != null) {
				data.putByteArray(PARAM_IMAGEDATA, imgData);
			}
			if (title != null) {
				data.putString(PARAM_STRTITLE, title);
			}
			if (info != null) {
				data.putString(PARAM_STRINFO, info);
			}
			if (duration < SHOW_TIME_DEFAULT) {
				duration = SHOW_TIME_DEFAULT;
			}
			data.putInt(PARAM_DURATION, duration);
			msg.setData(data);
			
			msg.sendToTarget();
		}
	}
	
	/**
	 * Posted to the handler, so cancellation runs on the handler's thread rather than the
	 * caller's.
	 */
	public void cancelToast() {
		
		mHandler.sendEmptyMessage(MSG_CACELTOAST);
	}
	public ShowGravity getShowGravity() {
		return mShowGravity;
	}

	/**
	 * Takes effect at the next toast built; the current toast's gravity is left as it is.
	 */
	public void setShowGravity(ShowGravity gravity) {
		this.mShowGravity = gravity;
	}

	public int getBottomDp() {
		return mBottomDp;
	}

	public void setBottomDp(int dp) {
		this.mBottomDp = dp;
	}
	
}
