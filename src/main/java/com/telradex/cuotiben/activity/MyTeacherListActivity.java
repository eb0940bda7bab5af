/*
 * Lists the logged-in user's teachers in a grouped contact view. initData asks for the current
 * pupil's friend list. onUpdate stores the result under id 233 and signals the handler. The
 * handler wraps each UserInfo in a ContactItem, builds a ContactDataList grouped by
 * ContactsGroupStrategy and passes it to the CommonContactsFragment declared in the layout. Other
 * result ids are forwarded to the handler, which acts on only 233 and 345.
 */
package com.telradex.cuotiben.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetFriendList;
import com.telradex.cuotiben.request.ReqOperateFriend;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.vallavo.contact.CommonContactsFragment;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.item.SearchItem;
import com.vallavo.contact.core.model.ContactDataList;
import com.vallavo.contact.core.model.ContactGroupStrategy;
import com.vallavo.contact.core.util.ContactHelper;

import java.util.List;

public class MyTeacherListActivity extends BaseActivity{
	
	private TextView titleView;
	private TextView backButton;
	private CommonContactsFragment contactsFragment;
	private UserInfo currentUser;
	private List<UserInfo> teacherList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_teacher_list);
		initView();
		initData();
	}

	@Override
	public void initView() {
		titleView = (TextView)findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("我的老师");
		backButton = (TextView)findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// The fragment comes from the layout. If it is not a CommonContactsFragment,
		// contactsFragment stays null and the handler never passes data to it.
		Fragment contactFragment = getSupportFragmentManager().findFragmentById(R.id.common_contract_fragment);
		if (contactFragment instanceof CommonContactsFragment)
		{
			contactsFragment = (CommonContactsFragment) contactFragment;
		}
	}
	
	@Override
	public void initData() {
		currentUser = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
		// With no logged-in user, no request is sent and the list stays empty.
		if (currentUser != null)
		{
			ReqGetFriendList friendReq = new ReqGetFriendList(currentUser.pupilId, "student", 1);
			addReqListenser(friendReq, this);
		}
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 233:
				// Runs on the handler's thread. A null teacherList makes buildContactList return
				// null, so nothing is shown. build() is called on the data list before it is
				// handed over.
				ContactDataList contactDataList=buildContactList(teacherList);
                if (contactDataList != null && contactsFragment != null) {
                    contactDataList.build();
					contactsFragment.setContactDataList(contactDataList);
                }
				break;
			case 345:
				Toast.makeText(MyTeacherListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Adapts the app's UserInfo to the contact SDK's UserInfo interface so ContactHelper can
	 * create a contact from it.
	 */
	class UInfo implements UserInfoProvider.UserInfo{

		public UInfo(com.telradex.cuotiben.common.UserInfo userInfo)
		{
			this.userInfo = userInfo;
		}
		com.telradex.cuotiben.common.UserInfo userInfo;
		@Override
		public String getAccount() {
			return userInfo.account;
		}

		@Override
		public String getName() {
			// Falls back to the username when the real name is null or empty.
			return TextUtils.isEmpty(userInfo.pupilRealName)? userInfo.pupilUsername : userInfo.pupilRealName;
		}

		@Override
		public String getAvatar() {
			return userInfo.pupilHeaderPic;
		}
		
	}
	
	private ContactDataList buildContactList(List<com.telradex.cuotiben.common.UserInfo> users)
    {
        if (users == null)
        {
            return null;
        }
        ContactDataList dataList = new ContactDataList(
                new ContactsGroupStrategy());
        for (int i = 0; i < users.size(); i++)
        {
        	com.telradex.cuotiben.common.UserInfo user = users.get(i);
            UInfo uInfo = new UInfo(user);
            // The source UserInfo is kept on each item in studentInfo next to the created contact.
            ContactItem contact = new ContactItem(ContactHelper.createContact(uInfo), 1);
            contact.studentInfo = user;
            dataList.add(contact);
        }
        // A SearchItem with empty text is appended after all contacts.
        dataList.add(new SearchItem(""));
        return dataList;
    }
	
	private static final class ContactsGroupStrategy extends ContactGroupStrategy
    {
        public ContactsGroupStrategy()
        {
            // Registers a "?" group with -1 and an empty string, then the letter groups through
            // addABC(0).
            add("?", -1, "");
            addABC(0);
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onUpdate(int requestId, Request request) {
		switch (requestId)
		{
		// 233 carries the friend list. The other ids are only forwarded as message codes, and the
		// handler shows a toast for 345 alone.
		case 233:
			teacherList = ((ReqGetFriendList)request).getFriends();
			handler.sendEmptyMessage(233);
			break;
		case 234:
			handler.sendEmptyMessage(234);
			break;
		case 344:
			handler.sendEmptyMessage(344);
			break;
		case 345:
			handler.sendEmptyMessage(345);
			break;
		}
	}
	
	  /**
	   * On confirm, sends ReqOperateFriend for the current pupil and the given friend id with the
	   * "student" role. Cancel does nothing beyond the dialog's own closing.
	   */
	  private void showUnbindDialog(final int friendId) {
		  new CustomAlertDialog.Builder(this)
	        .setTitle("提示")
	        .setMessage(" 确定要解除与此好友的绑定吗?")
	        .setPositiveButton(R.string.buttonOK,
	                              new DialogInterface.OnClickListener() {
	                                  public void onClick(DialogInterface dialog, int whichButton) {
	                                	  ReqOperateFriend req = new ReqOperateFriend(currentUser.pupilId, friendId, "student");
	                                      addReqListenser(req, MyTeacherListActivity.this);
	                                  }
	                          }).setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
	        	 public void onClick(DialogInterface dialog, int which) {
	        	    }
	        }).create().show();
	    }

}
