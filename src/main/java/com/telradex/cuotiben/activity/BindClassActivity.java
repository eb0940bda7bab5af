/*
 * Shows a class's details and lets the logged-in pupil ask to join it. The class either arrives
 * ready-made in the "imClassInfo" extra or is fetched with a ReqGetClassInfo built with 1. The
 * join button sends a ReqGetClassInfo built with 2, plus the pupil id. onUpdate stores each result
 * in a field and posts a matching code to the main-thread handler, which fills the views, shows
 * toasts and finishes. A successful join is broadcast locally as "bind_class_success" with the
 * class info.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetClassInfo;
import com.telradex.cuotiben.request.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BindClassActivity extends BaseActivity {

	private TextView titleView;
	private TextView backButton;
	private TextView joinButton;
	private TextView classNameView;
	private TextView gradeView;
	private TextView teacherNameView;
	private TextView createTimeView;
	private TextView schoolNameView;
	private ImageView subjectIcon;
	private UserInfo userInfo;
	private ClassInfo classInfo;
	/**
	 * Both ids come from the extras and are overwritten from classInfo when one was passed in.
	 */
	private String teacherId;
	private String classId;
	/**
	 * Set by onUpdate before it posts 186 or 194; when left empty, the handler falls back to a
	 * generic network message.
	 */
	private String errorMessage = "";

	/**
	 * Passes only the two ids, so screens started this way always fetch the class info.
	 */
	public static void launch(Context context, String classId, String teacherId) {
		Intent intent = new Intent(context, BindClassActivity.class);
		intent.putExtra("classId", classId);
		intent.putExtra("teacherId", teacherId);
		context.startActivity(intent);
	}

	// 185/186: loading class info succeeded/failed; 193/194: join request succeeded/failed
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 185:
				fillClassInfo();
				break;
			case 186:
				if (TextUtils.isEmpty(errorMessage)) {
					Toast.makeText(BindClassActivity.this,
							"获取班级失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BindClassActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
				}
				// A failed load closes the screen, since there is nothing to show or join.
				BindClassActivity.this.finish();
				break;
			case 193:
				toastMessage("加班申请已发送!");
				Intent joinedClassIntent = new Intent("bind_class_success");
				if (classInfo != null) {
					joinedClassIntent.putExtra("EXTRAL_JOIND_CLASS_INFO",
							classInfo);
				}
				LocalBroadcastManager.getInstance(BindClassActivity.this)
						.sendBroadcast(joinedClassIntent);
				BindClassActivity.this.finish();
				break;
			case 194:
				if (TextUtils.isEmpty(errorMessage)) {
					Toast.makeText(BindClassActivity.this,
							"加入班级失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BindClassActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
				}
				// A failed join keeps the screen open so the user can try again.
				break;
			default:
				break;
			}
		}
	};

	/**
	 * BaseActivity does not call initView or initData, so this screen does it itself, views first
	 * because initData may fill them at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_class_activity);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_join_class:
			if (classInfo == null) {
				Toast.makeText(BindClassActivity.this, "班级不存在，请检查您的网络!",
						Toast.LENGTH_SHORT).show();
			}
			ReqGetClassInfo reqJoinClass = new ReqGetClassInfo(teacherId,
					classId, 2);
			// userInfo was read in initView from the logged-in user.
			reqJoinClass.setPupilId(userInfo.pupilId);
			addReqListenser(reqJoinClass, this);
			break;
		default:
			break;
		}

	}

	/**
	 * Stores the response in a field before posting, so the handler, which runs on the main
	 * thread, finds the data when it handles the code.
	 */
	@Override
	public void onUpdate(int reqType, Request request) {
		switch (reqType) {
		case 185:
			classInfo =  ((ReqGetClassInfo) request).getClassInfo();
			handler.sendEmptyMessage(185);
			break;
		case 186:
			errorMessage =  ((ReqGetClassInfo) request).getErrorMessage();
			handler.sendEmptyMessage(186);
			break;
		case 193:
			handler.sendEmptyMessage(193);
			break;
		case 194:
			errorMessage =  ((ReqGetClassInfo) request).getErrorMessage();
			handler.sendEmptyMessage(194);
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.title_bind_class);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		subjectIcon = (ImageView) findViewById(R.id.class_subject_icon);
		classNameView = (TextView) findViewById(R.id.tv_top_class_name);
		gradeView = (TextView) findViewById(R.id.tv_class_grade);
		teacherNameView = (TextView) findViewById(R.id.teacher_name);
		createTimeView = (TextView) findViewById(R.id.create_time);
		schoolNameView = (TextView) findViewById(R.id.school_name);
		joinButton = (TextView) findViewById(R.id.btn_join_class);
		joinButton.setOnClickListener(this);
		userInfo = ClientApplication.getInstance2().getApplicationModel()
				.getLoginUser(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			classId = intent.getStringExtra("classId");
			teacherId = intent.getStringExtra("teacherId");
			classInfo = (ClassInfo)intent.getSerializableExtra("imClassInfo");
		}
		if (classInfo != null) {
			// Ids taken from the passed classInfo replace the extras, so a later join uses the
			// same class.
			classId = String.valueOf(classInfo.classId);
			teacherId = String.valueOf(classInfo.teacherId);
			fillClassInfo();
		} else {
			ReqGetClassInfo reqGetClassInfo = new ReqGetClassInfo(teacherId,
					classId, 1);
			addReqListenser(reqGetClassInfo, this);
		}

	}

	private void fillClassInfo() {
		setSubjectIcon(subjectIcon, classInfo.subjectName);
		classNameView.setText(classInfo.className);
		gradeView.setText(classInfo.grade);
		teacherNameView.setText(classInfo.teacherName);
		// createTime is treated as epoch milliseconds and formatted as year.month.day; zero or a
		// negative value leaves the date view untouched.
		if (classInfo.createTime > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
			String subjectName = dateFormat.format(new Date(
					classInfo.createTime));
			createTimeView.setText(subjectName);
		}
		schoolNameView.setText(classInfo.schoolName);
	}

	private void setSubjectIcon(ImageView imageView, String subjectName) {
		// Exact match against nine subject names. The constant goes first so a null name does not
		// throw; null, like any unknown name, gets the launcher icon.
		if ("语文".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_chinese);
		} else if ("数学".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_math);
		} else if ("英语".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_english);
		} else if ("物理".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_physics);
		} else if ("化学".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_chemistry);
		} else if ("生物".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_biology);
		} else if ("政治".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_politics);
		} else if ("历史".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_history);
		} else if ("地理".equals(subjectName)) {
			imageView.setImageResource(R.drawable.top_logo_geography);
		} else {
			imageView.setImageResource(R.drawable.ic_launcher);
		}
	}
}
