/*
 * Shows one dialog, chosen by the int extra EXTRA_TYPE that arrives in the launching Intent.
 * onCreate reads that type and a "time" extra, then initView dispatches on the type. Type 2 offers
 * a choice: resume by broadcasting "study_mode_resume_study", or open SubmitStudyActivity. Type 4
 * sends the user back to LoginActivity after closing the other activities. Type 3 and every other
 * value show nothing, and in each shown dialog the activity finishes only from a button handler.
 */
package com.telradex.cuotiben.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.myapplication.SubmitStudyActivity;

public class DialogActivity extends BaseActivity {

	public static final String EXTRA_TYPE = "type";

	protected static final int TYPE_NONE = 0;
	public static final int TYPE_CONTINUE_OR_END = 2;
	public static final int TYPE_EMPTY = 3;
	public static final int TYPE_OTHER_LOGIN = 4;

	/**
	 * One of the TYPE_ constants; the default 0 equals TYPE_NONE and falls through initView's
	 * switch to the default branch, so no dialog appears.
	 */
	private int studyType;
	private long studyTime;
	/**
	 * Kept so showContinueOrEndDialog does not build a second dialog while the first is still on
	 * screen.
	 */
	private CustomAlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before any window content exists; this activity never sets a
		// content view of its own, so only the dialog is visible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, so an Intent without a type shows no dialog.
			studyType = intent.getIntExtra(EXTRA_TYPE, 0);
			studyTime = intent.getLongExtra("time", 0);
		}
		initView();
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onUpdate(int type, Request req) {
	}

	@Override
	public void initView() {
		switch (studyType) {
		case TYPE_CONTINUE_OR_END:
			showContinueOrEndDialog();
			break;
		case TYPE_EMPTY:
			onEmptyAction();
			break;
		case TYPE_OTHER_LOGIN:
			showOtherDeviceLoginWarning();
			break;
		default:
			break;
		}
	}


	private void showContinueOrEndDialog() {
		if (dialog == null || !dialog.isShowing()) {
			View view2 = LayoutInflater.from(this).inflate(
					R.layout.dialog_tip_continue_or_end_learn, null, false);
			TextView tv_tip_content = (TextView) view2
					.findViewById(R.id.tv_tip_content);
			// study time arrives in milliseconds, shown in minutes
			float studyTimeMin = studyTime / 60000f;
			tv_tip_content.setText(String.format(
					getString(R.string.text_dialog_tip_content), studyTimeMin));
			dialog = new CustomAlertDialog.Builder(this)
					.setView(view2)
					.setPositiveButton("\u7ee7\u7eed\u5b66\u4e60",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											"study_mode_resume_study");
									// The activity finishes right after broadcasting, so resuming
									// is up to whoever receives that action.
									sendBroadcast(intent);
									dialog.dismiss();
									finish();
								}
							})
					.setNegativeButton("\u505c\u6b62\u5b66\u4e60", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(DialogActivity.this,
									SubmitStudyActivity.class);

							startActivityForResult(intent, 11);
							// RESULT_OK is set before finish so the caller that started this
							// activity for a result receives it.
							setResult(RESULT_OK);
							dialog.dismiss();
							finish();
						}
					}).create();
			// Neither back nor an outside tap can dismiss the dialog, so one of the two buttons is
			// the only way out.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void onEmptyAction() {

	}

	@Override
	public void initData() {

	}

	/**
	 * Warns that the account has been logged in on another device and sends
	 * the user back to the login screen.
	 */
	public void showOtherDeviceLoginWarning() {

		CustomAlertDialog dia = new CustomAlertDialog.Builder(this)
				.setTitle("\u8b66\u544a")
				.setMessage("\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u624b\u673a\u7aef\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
				.setPositiveButton(R.string.buttonOK,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// This activity is taken off the application's list before the
								// others are finished, then starts LoginActivity and finishes
								// itself last.
								mApplication.removeActivity(DialogActivity.this);
								mApplication.finishAllActivities();
								Intent intent = new Intent(DialogActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}).create();
		// Not cancelable, so the user must confirm with the OK button, which is the only path to
		// the login screen.
		dia.setCanceledOnTouchOutside(false);
		dia.setCancelable(false);
		dia.show();

	}
}
