/*
 * Hosts a one-to-one chat screen. It reads the peer account from the launching intent, shows that
 * peer's display name as the title, and embeds a MessageFragment that renders the conversation for
 * that account. Two observers keep the title current: one fires on user-info changes, the other on
 * friend and blacklist changes. Both are registered in initData and removed in onDestroy through
 * the same registerObservers switch, which also handles a custom-notification observer that shows
 * a toast only for this peer and only while the screen is resumed. The profile button opens a
 * student or teacher detail screen, chosen from the peer's extension map, and fetches the info
 * first when none is returned locally.
 */
package com.vallavo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.activity.IMStudentDetailActivity;
import com.telradex.cuotiben.activity.IMTeacherDetailActivity;
import com.telradex.cuotiben.request.Request;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.vallavo.datacache.FriendDataCache;
import com.vallavo.session.SessionCustomization;
import com.vallavo.session.fragment.MessageFragment;
import com.vallavo.uinfo.UserInfoHelper;
import com.vallavo.uinfo.UserInfoObservable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单聊界面
 */
public class P2PMessageActivity extends BaseActivity {

    /**
     * Every title refresh and notification filter compares against this account. It is set from
     * the "account" extra in initData and replaced in onNewIntent when a different peer is
     * requested.
     */
    protected String sessionAccount; // 聊天对象帐号

    private TextView backButton; // 返回

    private TextView titleView; // 标题

    private ImageView messageButton; // 对方资料

    private MessageFragment messageFragment;

    /**
     * True between onResume and onStop. handleCustomNotification drops notifications while it is
     * false, so toasts only appear while the screen is visible.
     */
    private boolean isResumed = false;

    /**
     * Created on first registration and then reused, so unregistering passes the same instance
     * that was registered.
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP sends the intent to onNewIntent when this activity is already on
     * top, instead of creating a second instance. The anchor extra is added only when non-null.
     * All extras later become the fragment's arguments in addMessageFragment.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData calls refreshTitle, which writes to
        // titleView.
        setContentView(R.layout.nim_message_activity);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 若收到重复点击Notification的ushIntent则不重新加载对话框
        if (intent != null) {
            String accout = intent.getStringExtra("account");
            // A repeated intent for the peer already shown keeps the current conversation and
            // title untouched.
            if (accout.equals(sessionAccount)) {
                return;
            }
            sessionAccount = accout;
            // setIntent makes later getIntent calls, such as the one in addMessageFragment, see
            // the new extras.
            setIntent(intent);
        }
        // The existing fragment is reloaded for the new peer rather than replaced. A null intent
        // still reaches this point and reloads the unchanged account.
        refreshTitle();
        messageFragment.reload(sessionAccount, SessionTypeEnum.P2P);
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        // 添加按钮
        messageButton = (ImageView) findViewById(R.id.btn_message);
        messageButton.setImageResource(R.drawable.message_personal);
        messageButton.setVisibility(View.VISIBLE);
        messageButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            sessionAccount = intent.getStringExtra("account");// 获取传递进来的帐号信息
        }

        refreshTitle();
        // Registered once per activity instance; onDestroy undoes it with
        // registerObservers(false).
        registerObservers(true);

        addMessageFragment();
    }

    private void addMessageFragment() {
        // The launching extras (account, customization, optional anchor) become the fragment's
        // arguments, with session type P2P and the current account written over them.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("type", SessionTypeEnum.P2P);
        bundle.putString("account", sessionAccount);
        // After a configuration change, the fragment manager restores the fragment into the
        // container. A new one is added only when none is found there, and a restored one keeps
        // its earlier arguments.
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.ll_message_fragment);
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            messageFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.ll_message_fragment, messageFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_message:
                // When info comes back here, the destination is chosen at once. When it is null,
                // the info is fetched, and the callback completes and starts the same intent.
                NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(
                    sessionAccount);
                // 这里根据userinfo来判定是否是老师，并跳转到不同的界面
                final Intent intent = new Intent();
                intent.putExtra("account", sessionAccount);
                if (null != userInfo) {
                    Map<String, Object> map = userInfo.getExtensionMap();
                    // A "pupilId" key marks a student. Any other map is treated as a teacher, and
                    // its "userType" value is passed along; that value is null when the key is
                    // absent.
                    if (map.containsKey("pupilId")) {// 学生
                        intent.setClass(this, IMStudentDetailActivity.class);
                    } else {
                        intent.setClass(this, IMTeacherDetailActivity.class);
                        String userType = (String) map.get("userType");
                        intent.putExtra("userType", userType);

                    }
                    startActivity(intent);
                } else {
                    List<String> accounts = Arrays.asList(sessionAccount);
                    // The fetch is asynchronous and covers just this account. The intent is final
                    // so the anonymous callback can finish filling it in and start it.
                    NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback() {

                        @Override
                        public void onSuccess(Object arg0) {
                            @SuppressWarnings("unchecked")
                            List<NimUserInfo> param = (List<NimUserInfo>) arg0;
                            onUserInfosFetched(param);
                        }

                        public void onUserInfosFetched(List<NimUserInfo> data) {
                            // Only the first entry is read, because the request asked for a single
                            // account.
                            Map<String, Object> map = data.get(0).getExtensionMap();
                            if (map.containsKey("pupilId")) {// 学生
                                intent.setClass(P2PMessageActivity.this, IMStudentDetailActivity.class);
                            } else {
                                intent.setClass(P2PMessageActivity.this, IMTeacherDetailActivity.class);
                                String userType = (String) map.get("userType");
                                intent.putExtra("userType", userType);
                            }
                            startActivity(intent);
                        }

                        // On failure or exception no detail screen opens, and the click has no
                        // visible effect.
                        @Override
                        public void onFailed(int arg0) {
                        }

                        @Override
                        public void onException(Throwable arg0) {
                        }

                    });
                }
                break;
        }
    }

    private void refreshTitle() {
        // The title comes from UserInfoHelper for the P2P session type, so it follows whatever
        // name that helper resolves for the account.
        titleView.setText(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
    }

    /**
     * 注册监听
     */
    private void registerObservers(boolean register) {
        // One flag drives all three observers, so registration and removal always cover the same
        // set.
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        // 注册自定义通知监听
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
        // 注册/注销双向好友变化监听
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
    }

    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    // Only change lists that include the current peer trigger a title refresh.
                    if (accounts.contains(sessionAccount)) {
                        refreshTitle();
                    }
                }
            };
        }

        UserInfoHelper.registerObserver(userInfoObserver);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }

    /**
     * 监听好友变化
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // Each friend or blacklist callback recomputes the title whichever accounts are in the
            // list.
            titleView.setText(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            titleView.setText(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
            titleView.setText(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
            titleView.setText(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
        }
    };

    /**
     * 自定义通知消息
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {

        @Override
        public void onEvent(CustomNotification notification) {
            // 处理自定义通知消息
            // 判断: 通知通知消息，是否是在自己当前的session
            if (!sessionAccount.equals(notification.getSessionId())
                || notification.getSessionType() != SessionTypeEnum.P2P) {
                // Notifications from another account, or with a session type other than P2P, are
                // ignored.
                return;
            }
            handleCustomNotification(notification);
        }

    };

    /**
     * ************************* 收发消息 **********************************
     */
    protected void handleCustomNotification(CustomNotification notification) {
        if (!isResumed) {
            return;
        }

        String content = notification.getContent();

        try {
            JSONObject jsonObject = new JSONObject(content);
            // The content must be JSON with an integer "id". An id of 1 shows a typing hint, and
            // any other id echoes the raw content. Content that is not JSON, or has no "id",
            // throws, is caught below, and shows nothing.
            int id = jsonObject.getInt("id");
            if (id == 1) {
                Toast.makeText(this, "对方正在输入...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "command: " + content, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so a screen that is partly covered but still
        // visible keeps showing notification toasts.
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same three observers registered in initData, so they stop holding this
        // activity after it is destroyed.
        registerObservers(false);
    }

    @Override
    public void onUpdate(int requestId, Request request) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the fragment's own permission requests complete. The null check covers
        // calls that arrive before addMessageFragment has set the field.
        if (messageFragment != null) {
            messageFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            // Results for activities the fragment started are passed through, because they arrive
            // at the hosting activity first.
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
