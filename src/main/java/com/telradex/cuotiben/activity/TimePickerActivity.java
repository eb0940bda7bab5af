/*
 * Lets the user pick a year, month and day on scrolling wheels, with hour and minute wheels beside
 * them, and returns the chosen day to the calling activity. initView seeds the five int fields and
 * the wheel positions from the current time. It then attaches listeners to the year, month and day
 * wheels. Those listeners call updateDays so the day wheel matches the selected month, then copy
 * every wheel position back into the fields. onClick reads only those fields, so the result
 * reflects the wheels as of the last listener run.
 */
package com.telradex.cuotiben.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.NumericWheelAdapter;
import com.telradex.cuotiben.view.OnWheelChangedListener;
import com.telradex.cuotiben.view.OnWheelScrollListener;
import com.telradex.cuotiben.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerActivity extends BaseActivity {

	/**
	 * One toast is reused, so rapid calls replace the shown text instead of queuing new toasts.
	 */
	private Toast toast;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dateWheel;
	private WheelView hourWheel;
	private WheelView minsWheel;
	/**
	 * Mirror of the selection: year is a full year, month is zero-based (0 = January) to match
	 * Calendar, and date is 1-based. Hour and minute are wheel indexes, which equal their values
	 * because those wheels start at 0.
	 */
	private int year;
	private int month;
	private int date;
	private int hour;
	private int minute;
	private boolean updating = false;
	/**
	 * True between onScrollingStarted and onScrollingFinished. While it is set, changedListener
	 * skips its work and the scroll-finish handler does it once instead.
	 */
	private boolean scrolling = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_picker);
		initView();
		initData();
	}

	@SuppressLint("ShowToast")
	public void showToast(String info) {
		if (!TextUtils.isEmpty(info)) {
			if (toast != null) {
				toast.setText(info);
			} else {
				toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	/**
	 * duration takes effect only when the toast is first created; later calls keep the existing
	 * toast's duration and change only its text.
	 */
	@SuppressLint("ShowToast")
	public void showToast(String info, int duration) {
		if (!TextUtils.isEmpty(info)) {
			if (toast != null) {
				toast.setText(info);
			} else {
				toast = Toast.makeText(this, info, duration);
			}
			toast.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Calendar cal = Calendar.getInstance();
			// month is zero-based, hence the +1: year 2024, month 1, date 5 gives "2024-02-05".
			String time = year + "-" + padTwoDigits(month + 1) + "-"
					+ padTwoDigits(date);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				// The parsed Date carries only the day, at midnight in the default time zone; hour
				// and minute are not part of it.
				date = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date(year, month, this.date, hour, minute);
			}
			bundle.putString("time", time);
			bundle.putSerializable("date", date);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			// falls through
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	private String padTwoDigits(int day) {
		return day < 10 ? ("0" + day) : ("" + day);
	}

	/**
	 * Rebuilds the day wheel for the chosen year and month and keeps the day within range.
	 */
	private void updateDays() {
		Calendar cal = Calendar.getInstance();
		// The day is fixed to 1 before asking for the month length, so a lenient Calendar holding,
		// say, the 31st does not roll into the next month and report that month's length.
		cal.set(yearWheel.getCurrentItem() + 1970, monthWheel.getCurrentItem(), 1);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Clamps the previous day to the new month. Moving from 31 March to February 2023 gives
		// max 28, so day = min(28, 31) = 28 and item 27 is selected.
		int day = Math.min(max, dateWheel.getCurrentItem() + 1);
		dateWheel.setAdapter(new NumericWheelAdapter(1, max, "%02d"));
		dateWheel.setCurrentItem(day - 1);
	}

	@Override
	public void initView() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR); // 获取当前年份
		month = calendar.get(Calendar.MONTH);// 获取当前月份
		date = calendar.get(Calendar.DATE);// 获取日
		hour = calendar.get(Calendar.HOUR_OF_DAY);// 获取小时
		minute = calendar.get(Calendar.MINUTE);// 获取分钟

		// 年
		yearWheel = (WheelView) findViewById(R.id.year);
		// 81 entries, 1970 to 2050; item index = year - 1970, the offset that updateDays and both
		// listeners add back.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1970, 2050,
				"%04d");
		yearWheel.setAdapter(yearAdapter);
		// 月
		monthWheel = (WheelView) findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12,
				"%02d");
		monthWheel.setAdapter(monthAdapter);
		// 日
		dateWheel = (WheelView) findViewById(R.id.date);
		// The day range starts from the length of the current month. It is rebuilt when the year
		// or month wheel moves.
		NumericWheelAdapter dateAdapter = new NumericWheelAdapter(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
		dateWheel.setAdapter(dateAdapter);
		// 小时
		hourWheel = (WheelView) findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hourWheel.setAdapter(hourAdapter);
		// 分钟
		minsWheel = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59,
				"%02d");
		minsWheel.setAdapter(minuteAdapter);
		// Only the minute wheel wraps from 59 back to 0.
		minsWheel.setCyclic(true);

		// Listeners are attached only after these positions are set, so these initial
		// setCurrentItem calls cannot reach changedListener or the unit labels.
		yearWheel.setCurrentItem(year - 1970);
		monthWheel.setCurrentItem(month);
		dateWheel.setCurrentItem(date - 1);
		hourWheel.setCurrentItem(hour);
		minsWheel.setCurrentItem(minute);

		setWheelUnit(yearWheel, "年");
		setWheelUnit(monthWheel, "月");
		setWheelUnit(dateWheel, "日");

		// The hour and minute wheels get no listeners, so the hour and minute fields are refreshed
		// only when one of these three wheels fires.
		yearWheel.addChangingListener(changedListener);
		monthWheel.addChangingListener(changedListener);
		dateWheel.addChangingListener(changedListener);
		
		yearWheel.addScrollingListener(scrollListener);
		monthWheel.addScrollingListener(scrollListener);
		dateWheel.addScrollingListener(scrollListener);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onUpdate(int id, Request request) {

	}

	OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			// During a drag this event fires repeatedly, so rebuilding the day wheel is left to
			// onScrollingFinished.
			if(!scrolling){
				updating = true;
				updating = true;
				// updateDays runs before the fields are read, so date holds the clamped day rather
				// than an index past the end of the new month.
				updateDays();
				year = yearWheel.getCurrentItem() + 1970;
				month = monthWheel.getCurrentItem();
				date = dateWheel.getCurrentItem() + 1;
				hour = hourWheel.getCurrentItem();
				minute = minsWheel.getCurrentItem();
				updating = false;
			}
		}
	};

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			scrolling = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			scrolling = false;
			updating = true;
			updateDays();
			year = yearWheel.getCurrentItem() + 1970;
			month = monthWheel.getCurrentItem();
			date = dateWheel.getCurrentItem() + 1;
			hour = hourWheel.getCurrentItem();
			minute = minsWheel.getCurrentItem();

			updating = false;
		}
	};

	private void setWheelUnit(WheelView view,final String unit) {
		view.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// Shows the bare unit only when the new index is 1, otherwise the unit followed by
				// "s". The label is set only on a change, not when the wheel is first shown.
				wheel.setLabel(newValue !=1 ? (unit + "s") : unit);
			}
		});
	}
}
