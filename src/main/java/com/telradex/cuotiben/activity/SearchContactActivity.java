/*
 * A contact search screen. It is launched with a SearchOption in its intent and reads that option
 * before building its views. The confirm button either filters the embedded CommonContactsFragment
 * locally or sends a ReqGetSearchFriendList request for a network search. Request callbacks store
 * the returned user and teacher lists in fields and post the action code to a main-thread Handler.
 * The Handler wraps each entry as a ContactItem, hands the list to the fragment and toggles a
 * no-results tip. Tapping a result either returns the account through a confirm dialog or opens a
 * student or teacher detail screen. A separate AsyncTask path runs ContactDataTask queries and
 * tracks running tasks so they can be cancelled.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.common.UserInfo2ImInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetSearchFriendList;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.vallavo.contact.CommonContactsFragment;
import com.vallavo.contact.ContactEventListener;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.model.AbsContactDataList;
import com.vallavo.contact.core.model.ContactDataList;
import com.vallavo.contact.core.model.ContactDataTask;
import com.vallavo.contact.core.model.ContactGroupStrategy;
import com.vallavo.contact.core.provider.ContactDataProvider;
import com.vallavo.contact.core.query.IContactDataProvider;
import com.vallavo.contact.core.query.TextQuery;
import com.vallavo.contact.core.util.ContactHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索页
 */
public class SearchContactActivity extends BaseActivity implements ContactEventListener {

    /**
     * 用户选择的结果
     */
    public static final String EXTRA_RESULT_KEY = "EXTRA_RESULT";

    /**
     * 启动此Activity所带的搜索选项
     */
    public static final String EXTRA_OPTION_KEY = "EXTRA_OPTION";

    /**
     * 启动搜索页
     */
    public static void start(Context context, final SearchOption option) {
        // The option travels as a Serializable extra; readSearchOption throws when it is absent,
        // so callers must pass a non-null option.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_OPTION_KEY, option);
        intent.setClass(context, SearchContactActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动搜索页并等待选择结果，context 必须是 Activity
     */
    public static void startForResult(Context context, final SearchOption option, int requestCode) {
        // The cast below throws ClassCastException if context is not an Activity, for example an
        // application context.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_OPTION_KEY, option);
        intent.setClass(context, SearchContactActivity.class);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Serializable so it can ride in the Intent; searchScope is package-private, so only code in
     * this package can switch it from LOCAL to ALL.
     */
    public static final class SearchOption implements Serializable {
        SearchScope searchScope = SearchScope.LOCAL;

        /**
         * When true, tapping a result shows a confirm dialog with dialogContent and returns the
         * account as the activity result instead of opening a detail page.
         */
        public boolean isShowDialog = false;

        public String dialogContent;
    }

    /** 搜索范围 */
    public enum SearchScope {
        /** 搜索本地通讯录 */
        LOCAL,

        /** 网络搜索 */
        ALL;
    }


	/** 搜索按钮 */
    private TextView confirmButton;

    /** 搜索输入框 */
    private EditText searchEditText;
    /**
     * Set by the text watcher after every edit and trimmed, so a whitespace-only entry counts as
     * empty.
     */
    private String searchKeyword;

	/** 搜索到的用户列表 */
	private List<UserInfo> userList;
	/**
	 * userList and teacherList are written by onUpdate and read by the handler; only action 239
	 * assigns them, so action 240 rebuilds from whatever userList was set last.
	 */
	private List<TeacherInfo> teacherList;

    private CommonContactsFragment contactsFragment;

    private UserInfo currentUser;

    private TextView noUserTip;

    private SearchOption searchOption;

    /** 通讯录分组策略 */
    SearchGroupStrategy searchGroupStrategy = new SearchGroupStrategy();

    /** 联系人数据源 */
    IContactDataProvider contactDataProvider = new ContactDataProvider(1, 2);

    /**
     * Running Task instances; each removes itself when it finishes or is cancelled, and
     * startSearchTask can cancel all of them at once.
     */
    private final List<Task> tasks = new ArrayList<>();

    @Override
    public void onItemClick(Context context, String account) {
        // An empty account only shows a toast; nothing is opened or returned.
        if(TextUtils.isEmpty(account)){
            toastMessage("无效的用户信息");
        }else if(searchOption != null && searchOption.isShowDialog){
            ArrayList<String> contacts = new ArrayList<String>();
            contacts.add(account);
            showConfirmDialog(contacts);
        }else{
            // Any account containing the substring "student" opens the student detail page; every
            // other non-empty account is treated as a teacher.
            if(account.contains("student")){
                IMStudentDetailActivity.start(context, account);
            }else{
                IMTeacherDetailActivity.start(context, account);
            }
        }

    }

    @Override
    public void onItemLongClick(Context context, String account) {

    }

    @Override
    public void onAvatarClick(Context context, String account) {

    }

    @Override
    public void onAvatarLongClick(Context context, String account) {
    	
    }

    /**
     * 显示确认选择对话框
     */
    private void showConfirmDialog(final ArrayList<String> contacts){
        // The positive button returns the contacts list under EXTRA_RESULT_KEY with RESULT_OK and
        // closes the screen; the negative button does nothing, so the user stays on the search
        // page.
        CustomAlertDialog alertDialog = new CustomAlertDialog.Builder(this).setTitle("提醒").setMessage(searchOption.dialogContent)
        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_RESULT_KEY, contacts);
                setResult(Activity.RESULT_OK, intent);

                finish();

            }
        }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        alertDialog.show();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_contact);
        // Must run before initView, because initView picks the input hint from
        // searchOption.searchScope.
        readSearchOption();
		initView();
		initData();
        showKeyboardDelayed(searchEditText);
	}

    private void readSearchOption() {
        searchOption = (SearchOption) getIntent().getSerializableExtra(EXTRA_OPTION_KEY);

        if (searchOption == null) {
            throw new IllegalArgumentException("请指定搜索选项 SearchOption");
        }
    }

	@Override
	public void initView() {
		confirmButton = (TextView) findViewById(R.id.search_confirm);
		searchEditText = (EditText) findViewById(R.id.et_search_contact);
        searchEditText.addTextChangedListener(textWatcher);
		confirmButton.setOnClickListener(this);

        noUserTip = (TextView) findViewById(R.id.tip_no_user);

        // Any scope other than ALL, including a null option, gets the local-search hint.
        if (searchOption == null || SearchScope.ALL != searchOption.searchScope) { // 默认本地搜索
            searchEditText.setHint(R.string.search_contact_item_tips);
        } else {
            searchEditText.setHint(R.string.search_contact_item_tips_without_name);
        }

        // The fragment comes from the layout; if it is not a CommonContactsFragment,
        // contactsFragment stays null and no item events reach this activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.common_contract_fragment);
        if (fragment instanceof CommonContactsFragment) {
            contactsFragment = (CommonContactsFragment) fragment;
            contactsFragment.setContactEventListener(this);
        }
	}

	
	@Override
	public void initData() {
        currentUser = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
	}

    /**
     * Returns a non-empty-or-empty list but never null: null input yields an empty list grouped
     * alphabetically by ContactsGroupStrategy, and each user is wrapped by UserInfo2ImInfo as an
     * item of type 1.
     */
    private ContactDataList buildUserContacts(List<UserInfo> userList4Display) {
        ContactDataList dataList = new ContactDataList(new ContactsGroupStrategy());

        if (userList4Display != null) {
            for (int i = 0; i < userList4Display.size(); i++) {
                UserInfo user = userList4Display.get(i);
                UserInfo2ImInfo user2ImInfo = new UserInfo2ImInfo(user);

                ContactItem item = new ContactItem(ContactHelper.createContact(user2ImInfo), 1);
                item.studentInfo = user;
                item.showAddFriend = false;

                dataList.add(item);
            }
        }

        return dataList;
    }

    /**
     * Adds teachers to the same list that buildUserContacts made, after the students; nothing is
     * added when either argument is null.
     */
    private void appendTeachers(ContactDataList dataList, List<TeacherInfo> teachers) {
        if (teachers != null && dataList != null) {
            for (int i = 0; i < teachers.size(); i++) {
                TeacherInfo teacher = teachers.get(i);

                TeacherInfo2ImInfo teacher2ImInfo = new TeacherInfo2ImInfo(teacher);

                ContactItem item = new ContactItem(ContactHelper.createContact(teacher2ImInfo), 1);
                item.teacherInfo = teacher;
                item.showAddFriend = false;

                dataList.add(item);
            }
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_confirm:
			// Blocks a search on an empty or whitespace-only keyword.
			if(TextUtils.isEmpty(searchKeyword)){
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				return;	
			}

            Log.debug("Search--onClick--number=" + searchKeyword +",searchScope=" + searchOption.searchScope);

            showKeyboard(false);

            // LOCAL filters the data the fragment already holds; ALL registers a network request
            // with this activity as its listener, and the result comes back through onUpdate.
            if (SearchScope.LOCAL == searchOption.searchScope) {
                contactsFragment.query(searchKeyword);
            } else if (SearchScope.ALL == searchOption.searchScope) {
                addReqListenser(new ReqGetSearchFriendList(searchKeyword), this);
            }
		default:
			break;
		}
	}

    @Override
    public void onUpdate(int action, Request request) {
        switch (action) {
        // Copies both result lists into fields before posting, so the handler reads them later;
        // all view changes are left to the handler.
        case 239:
            ReqGetSearchFriendList reqGetFriendList = (ReqGetSearchFriendList) request;
            userList = reqGetFriendList.getUserList();
            teacherList = reqGetFriendList.getTeacherList();

            handler.sendEmptyMessage(action);
            break;
        case 240:
            handler.sendEmptyMessage(action);
        default:
            break;
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and handleMessage runs there.
     */
    private Handler handler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 239:
                ContactDataList contactDataList = buildUserContacts(userList);
                appendTeachers(contactDataList, teacherList);
                if (contactDataList != null && contactsFragment != null) {
                    contactsFragment.setContactDataList(contactDataList);
                }

                // The tip is hidden when either list has any entry; for example, zero users but
                // one teacher still hides it.
                if ((userList != null && !userList.isEmpty()) || (teacherList != null && !teacherList.isEmpty())) {
                    noUserTip.setVisibility(View.GONE);
                } else {
                    noUserTip.setVisibility(View.VISIBLE);
                }
                break;
            // Shows only users from userList, without teachers, and always shows the no-user tip.
            case 240:
                ContactDataList contactDataList2 = buildUserContacts(userList);
                if (contactDataList2 != null && contactsFragment != null) {
                    contactsFragment.setContactDataList(contactDataList2);
                }
                noUserTip.setVisibility(View.VISIBLE);
            default:
                break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher () {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box hides the tip but leaves the current results on screen.
            searchKeyword = s.toString().trim();
            if (TextUtils.isEmpty(searchKeyword)) {
                noUserTip.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling closes the screen.
        showKeyboard(false);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Also hides the keyboard whenever the screen stops, for example when a detail page opens
        // over it.
        showKeyboard(false);
    }

    /**
     * Registers a "?" group at 0 with an empty title, then TEAM at 1 and FRIEND at 2; getGroup
     * maps item type 1 to FRIEND, type 2 to TEAM, and any other type to null.
     */
    private static class SearchGroupStrategy extends ContactGroupStrategy {
        public static final String FRIEND_GROUP = "FRIEND";
        public static final String TEAM_GROUP = "TEAM";

        SearchGroupStrategy() {
            add("?", 0, "");
            add(TEAM_GROUP, 1, "群组");
            add(FRIEND_GROUP, 2, "好友");
        }

        @Override
        public String getGroup(AbsContactItem item) {
            String groupId = null;

            switch (item.getItemType()) {
                case 1:
                    groupId = FRIEND_GROUP;
                    break;
                case 2:
                    groupId = TEAM_GROUP;
                    break;
            }

            return groupId;
        }
    }

    /**
     * With cancelPrevious, every tracked task is cancelled with interruption before the new one
     * starts; the new task is added to the list before execute, so its own removal always finds
     * it.
     */
    private void startSearchTask(TextQuery query, boolean cancelPrevious) {
        if (cancelPrevious) {
            for (Task task : tasks) {
                task.cancel(true);
            }
        }

        Task task = new Task(new ContactDataTask(query, contactDataProvider, null));
        tasks.add(task);
        task.execute();
    }

    private void removeTask(Task task) {
        tasks.remove(task);
    }

    /**
     * Bridges ContactDataTask to AsyncTask: the query runs in the background into a fresh list
     * grouped by SearchGroupStrategy, and each onData call is forwarded through publishProgress to
     * onProgressUpdate on the main thread.
     */
    private class Task extends AsyncTask<Void, Object, Void> implements ContactDataTask.Host {
        final ContactDataTask dataTask;

        Task(ContactDataTask dataTask) {
            dataTask.setHost(this);
            this.dataTask = dataTask;
        }

        @Override
        public void onData(ContactDataTask task, AbsContactDataList dataList, boolean more, int errorPosition) {
            publishProgress(dataList, more);
        }

        @Override
        public boolean isCancelled(ContactDataTask task) {
            // Lets ContactDataTask poll this AsyncTask's cancel flag so a cancelled search can
            // stop early.
            return isCancelled();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            dataTask.run(new ContactDataList(searchGroupStrategy));
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // values[0] is the list and values[1] the boolean, in the order onData passed them to
            // publishProgress.
            AbsContactDataList dataList = (AbsContactDataList) values[0];
            boolean more = (Boolean) values[1];
            if (contactsFragment != null) {
                contactsFragment.setContactDataList(dataList);
            }
            Log.debug("SearchContactActivity--onProgressUpdate--datas" + dataList);

        }

        @Override
        protected void onPostExecute(Void result) {
            onTaskFinished(result);
        }

        /**
         * Normal completion and cancellation both drop the task from tasks, so the list only holds
         * tasks that have not ended.
         */
        protected void onTaskFinished(Void result) {
            removeTask(this);
        }

        @Override
        protected void onCancelled() {
            removeTask(this);
        }
    }

    private static final class ContactsGroupStrategy extends ContactGroupStrategy {

        /**
         * Puts a "?" group at -1 ahead of the alphabetic groups, which start at 0.
         */
        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    /**
     * Adapts a TeacherInfo to the NIM UserInfo interface so ContactHelper can build a contact from
     * it, just as UserInfo2ImInfo does for students.
     */
    class TeacherInfo2ImInfo implements UserInfoProvider.UserInfo {
        TeacherInfo teacherInfo;

        public TeacherInfo2ImInfo(TeacherInfo teacherInfo) {
            super();
            this.teacherInfo = teacherInfo;
        }

        @Override
        public String getAccount() {
            return teacherInfo.account;
        }

        @Override
        public String getName() {
            // Falls back to userName when realName is null or empty; for example, realName "" with
            // userName "t01" gives "t01".
            return (TextUtils.isEmpty(teacherInfo.realName) ? teacherInfo.userName : teacherInfo.realName);
        }

        @Override
        public String getAvatar() {
            // The avatar is the numeric headUrlId turned into a string, not a URL built here.
            return String.valueOf(teacherInfo.headUrlId);
        }
    }


}
