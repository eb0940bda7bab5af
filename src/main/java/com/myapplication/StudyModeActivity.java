/*
 * Hosts the study-mode screen, where two buttons swap a week statistics fragment and a total
 * statistics fragment into the same container. The start button opens CountActivity for a result,
 * and returning results are handed to whichever fragment is visible. A receiver registered in
 * onCreate and removed in onDestroy changes the start button's text and background on the
 * ACTION_TIME and ACTION_TIME_END broadcasts while the activity exists.
 */
package com.myapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.myapplication.fragment.TotalCountFragment;
import com.myapplication.fragment.WeekCountFragment;

public class StudyModeActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Request code used for CountActivity, which returns RESULT_OK after a submitted session.
	 */
	public static final int REQUEST_STUDY = 0;
	
	private static final String TIMER_SERVICE_NAME="TimerService";
	
	private TextView backView;
	private TextView titleView;
	private Fragment weekFragment;
	private Fragment totalFragment;
	private Button weekButton;
	private Button totalButton;
	private Button startButton;
	private TimerService timerService;
	private TimeReceiver timeReceiver;
	
	/**
	 * Adds no flags, so the activity joins the task of the given context.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, StudyModeActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_mode);
		
		backView = (TextView) findViewById(R.id.btn_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("学习模式");
		// Both fragments are created once and reused; each tab switch puts the same instance back
		// into the container rather than a new one.
		weekFragment=new WeekCountFragment();
		totalFragment=new TotalCountFragment();
		weekButton=(Button) findViewById(R.id.btn_week_count);
		totalButton=(Button) findViewById(R.id.btn_total_count);
		startButton=(Button) findViewById(R.id.btn_start);
		
		weekButton.setOnClickListener(this);
		totalButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		
		// The week view is the one shown first.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, weekFragment).commit();;
		
		timeReceiver=new TimeReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ACTION_TIME");
		intentFilter.addAction("ACTION_TIME_END");
		registerReceiver(timeReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(timeReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_week_count:
			// The selected tab gets the solid background and white text, and the other tab gets
			// the outlined background and accent text.
			weekButton.setBackgroundResource(R.drawable.btn_left_bg_solid);
			weekButton.setTextColor(Color.WHITE);
			totalButton.setBackgroundResource(R.drawable.btn_right_bg);
			totalButton.setTextColor(getResources().getColor(R.color.color_ff4c4d));
			getSupportFragmentManager().beginTransaction().replace(R.id.container, weekFragment).commit();;
			break;
		case R.id.btn_total_count:
			weekButton.setTextColor(getResources().getColor(R.color.color_ff4c4d));
			totalButton.setTextColor(Color.WHITE);
			weekButton.setBackgroundResource(R.drawable.btn_left_bg);
			totalButton.setBackgroundResource(R.drawable.btn_right_bg_solid);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, totalFragment).commit();;
			break;
		case R.id.btn_start:
			Intent intent=new Intent(this,CountActivity.class);
			startActivityForResult(intent, REQUEST_STUDY);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * CountActivity was started by this activity, not by a fragment, so its result would not reach
	 * the fragments unless passed on here; only a visible fragment receives it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (weekFragment.isVisible()) {
			weekFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (totalFragment.isVisible()) {
			totalFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Only the two actions added in onCreate reach this receiver. ACTION_TIME clears the start
	 * button's text, and ACTION_TIME_END restores its background and start label.
	 */
	class TimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null) {
				String action=intent.getAction();
				if(action.equals("ACTION_TIME")) {
					startButton.setText("");
				}else if(action.equals("ACTION_TIME_END")) {
					startButton.setBackgroundResource(R.drawable.btn3);
					startButton.setText("开始");
				}
				
			}
		}
	}

}
