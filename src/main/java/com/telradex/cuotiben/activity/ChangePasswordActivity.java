/*
 * Lets the logged-in user change the password of the account they use: the pupil account when
 * userType is 1, otherwise the parent account. The confirm button runs five checks in order, stops
 * with a toast at the first that fails, and otherwise sends ReqChangeUserPassword. onUpdate gets
 * 141, 140 or 139 back and posts the same code to the handler for the toast. On success it also
 * stores the new password, encrypted with ThreeDESUtil, on userInfo and saves it through the
 * application model.
 */
package com.telradex.cuotiben.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqChangeUserPassword;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.ThreeDESUtil;

public class ChangePasswordActivity extends BaseActivity {

	private TextView backButton, confirmButton, titleView;
	private EditText userNameEdit, oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private UserInfo userInfo;

	// 141: password changed; 140: change failed; 139: wrong user name or old password
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 141:
				Toast.makeText(
						ChangePasswordActivity.this,
						ChangePasswordActivity.this.getResources().getString(
								R.string.modify_password_success),
						Toast.LENGTH_SHORT).show();
				// Every exit path, including back and cancel, ends with the slide-to-right
				// animation.
				ChangePasswordActivity.this.finish();
				ChangePasswordActivity.this.overridePendingTransition(0,
						R.anim.anim_activity_finish_translate_to_right);
				break;
			case 140:
				Toast.makeText(
						ChangePasswordActivity.this,
						ChangePasswordActivity.this.getResources().getString(
								R.string.modify_password_failed),
						Toast.LENGTH_SHORT).show();
				break;
			case 139:
				Toast.makeText(
						ChangePasswordActivity.this,
						ChangePasswordActivity.this.getResources().getString(
								R.string.username_or_password_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		// initData is empty, so nothing else is loaded here.
		initView();
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity; the transition override has to come right after it to take
		// effect.
		super.onBackPressed();
		overridePendingTransition(0,
				R.anim.anim_activity_finish_translate_to_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(0,
					R.anim.anim_activity_finish_translate_to_right);
			break;
		case R.id.btn_common:
			// Checks run in this order: old, new and confirm are non-empty, confirm equals new,
			// new differs from old. For example, old "a", new "b", confirm "c" passes the first
			// three and stops at the match check.
			String oldPassword = oldPasswordEdit.getText().toString();
			if (TextUtils.isEmpty(oldPassword)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.old_password_empty),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String newPassword = newPasswordEdit.getText().toString();
			if (TextUtils.isEmpty(newPassword)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.new_password_empty),
						Toast.LENGTH_SHORT).show();
				return;
			}

			String confirmPassword = confirmPasswordEdit.getText().toString();
			if (TextUtils.isEmpty(confirmPassword)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.confirm_new_password_empty),
						Toast.LENGTH_SHORT).show();
				
				return;
			}
			if (!confirmPassword.equals(newPassword)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.confirm_new_password_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Reusing the old password is rejected before any request is sent.
			if (oldPassword.equals(newPassword)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.old_password_equal_new),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Same userType rule as the name shown in initView, so the request targets the account
			// the user sees.
			String userName = (userInfo.userType==1) ? userInfo.pupilUsername : userInfo.parentUsername;
			ReqChangeUserPassword reqChangePassword = new ReqChangeUserPassword(userName, oldPassword, newPassword,userInfo.userType);
			this.addReqListenser(reqChangePassword, this);
			break;
		}

	}

	@Override
	public void onUpdate(int reqType, Request req) {
		switch (reqType) {
		case 141:
			handler.sendEmptyMessage(141);
			// The new password is read from the field again rather than taken from the request.
			String newPassword = newPasswordEdit.getText().toString();
			// Type 1 updates the pupil password and type 2 the parent password; any other type
			// changes neither, though userInfo is still saved.
			if (userInfo.userType==1) {
				userInfo.pupilPassword = ThreeDESUtil.encrypt(newPassword);
			} else if(userInfo.userType==2){
				userInfo.parentPassword = ThreeDESUtil.encrypt(newPassword);
			}
			ClientApplication
					.getInstance2()
					.getApplicationModel()
					.updateUserInfo(this, userInfo,
							false);
			break;
		case 140:
			handler.sendEmptyMessage(140);
			break;
		case 139:
			handler.sendEmptyMessage(139);
			break;
		}

	}

	@Override
	public void initView() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setText(R.string.btn_cancel);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.btn_common);
		confirmButton.setText(R.string.buttonOK);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.change_password);
		titleView.setVisibility(View.VISIBLE);
		userNameEdit = (EditText) findViewById(R.id.user_name);
		// Assumes a logged-in user; a null result would throw on the next line.
		userInfo  = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
		// Any userType other than 1 shows the parent user name.
		if (userInfo.userType==1) {
			userNameEdit.setText(userInfo.pupilUsername);
		} else {
			userNameEdit.setText(userInfo.parentUsername);
		}
		
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_new_password);
	}

	@Override
	public void initData() {
	}
}
