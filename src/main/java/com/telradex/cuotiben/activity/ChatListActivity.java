package com.telradex.cuotiben.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.vallavo.recent.RecentContactsCallback;
import com.vallavo.recent.RecentContactsFragment;
import com.vallavo.reminder.ReminderItem;
import com.vallavo.reminder.ReminderManager;
import com.vallavo.session.activity.P2PMessageActivity;
import com.vallavo.session.activity.TeamMessageActivity;
import com.vallavo.session.extension.AnswerQuestionAttachment;
import com.vallavo.session.extension.FriendCardAttachment;
import com.vallavo.session.extension.GuessAttachment;
import com.vallavo.session.extension.MicroCourseAttachment;
import com.vallavo.session.extension.RecommendClassAttachment;
import com.vallavo.session.extension.SnapChatAttachment;
import com.vallavo.session.extension.TopicAttachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 会话列表
 *
 */
public class ChatListActivity extends BaseActivity {

    /**
     * UI
     */
    private View statusNotifyBar; // 网络状态栏


    private TextView unreadBadge;
    private TextView statusDescLabel;

    private ImageView notifyIcon;

    private RecentContactsFragment recentContactsFragment;

    private RecentContactsCallback recentContactsCallback = new RecentContactsCallback() {
        @Override
        public void onRecentContactsLoaded() {
        }

        @Override
        public void onUnreadCountChange(int unreadNum) {
            //最近联系人未读数变化
            ReminderManager.getInstance().setUnreadCount(unreadNum);
        }

        @Override
        public void onItemClick(RecentContact recentContact) {
            String account = "";
            switch (recentContact.getSessionType()) {
                case P2P:
                    account = recentContact.getContactId();
                    String myAccount = BasePreference.getInstance().getImAccount();
                    // A P2P entry whose contact id equals the user's own IM account opens nothing.
                    if (!myAccount.equals(account))
                        P2PMessageActivity.start(ChatListActivity.this, account, null, null);

                    break;
                case Team:

                    account = recentContact.getContactId();
                    TeamMessageActivity.start(ChatListActivity.this, account, null, null);
                    break;
                default:
                    break;
            }
        }

        // Returns null for any attachment type not listed here. The Guess digest comes from its
        // value's description, and the answer-question digest from its tip message.
        @Override
        public String getDigestOfAttachment(MsgAttachment attachment) {
            String content = "";
            if (attachment instanceof FriendCardAttachment) {
                content = "好友名片";
            } else if (attachment instanceof TopicAttachment) {
                content = "错题";
            } else if (attachment instanceof MicroCourseAttachment) {
                MicroCourseAttachment microCourseAttachment = (MicroCourseAttachment) attachment;
                content = "您收到一条" + microCourseAttachment.getMicTitle() + "微课信息";

            } else if (attachment instanceof RecommendClassAttachment) {
                content = "[推荐班级]";
            } else if (attachment instanceof GuessAttachment) {
                GuessAttachment guessAttachment = (GuessAttachment) attachment;
                content = guessAttachment.getValue().getDesc();
            } else if (attachment instanceof SnapChatAttachment){
                content = "[阅后焚毁]";
            } else if (attachment instanceof LocationAttachment){
                content = "[位置]";
            } else if (attachment instanceof AnswerQuestionAttachment){
                AnswerQuestionAttachment qa = (AnswerQuestionAttachment) attachment;
                content = qa.getTipMsg();
            } else {
                content = null;
            }

            return content;
        }

        // Looks up the recent message by uuid with a blocking query. The digest is the remote
        // extension's "content" value, which must be a String or the cast throws. Returns null
        // when no message is found or it has no extension.
        @Override
        public String getDigestOfRecentMessage(RecentContact recentContact) {
            String uuid = recentContact.getRecentMessageId();
            List<String> uuids = new ArrayList<>(1);
            uuids.add(uuid);
            List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);

            if (msgs != null && !msgs.isEmpty()) {
                Map<String, Object> remoteExtension = msgs.get(0).getRemoteExtension();
                if (remoteExtension != null && !remoteExtension.isEmpty()) {
                    return (String) remoteExtension.get("content");
                }
            }
            return null;
        }
    };

    ReminderManager.UnreadNumChangedCallback unreadCallback = new ReminderManager.UnreadNumChangedCallback() {
        @Override
        public void onUnreadNumChanged(ReminderItem item) {
            Log.debug("---001--------unReadNumCallback");
            // Only the reminder item with id 1 drives the badge; all other items are ignored. A
            // count of zero or less hides it.
            if (item.getId() == 1) {
                if (item.getUnread() > 0) {
                    unreadBadge.setVisibility(View.VISIBLE);
                    unreadBadge.setText(String.valueOf(item.getUnread()));
                } else {

                    unreadBadge.setVisibility(View.GONE);

                }
            }
        }
    };

    Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            // wontAutoLogin wins over the specific codes and always shows the re-login prompt. Of
            // the rest, only NET_BROKEN, UNLOGIN, CONNECTING and LOGINING show the bar; any other
            // status hides it.
            if (status.wontAutoLogin()) {
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText("重新登录");
            } else {
                if (status == StatusCode.NET_BROKEN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.text_no_network);
                } else if (status == StatusCode.UNLOGIN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_unlogin);
                } else if (status == StatusCode.CONNECTING) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_connecting);
                } else if (status == StatusCode.LOGINING) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_logining);
                } else {
                    statusNotifyBar.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        initView();
        initData();
    }

    // intentionally saves no state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void initView() {
        statusNotifyBar = findViewById(R.id.status_notify_bar);
        statusDescLabel = (TextView) findViewById(R.id.status_desc_label);
        unreadBadge = (TextView) findViewById(R.id.tv_unread_badge);

    }

    @Override
    public void initData() {
        // Registers onlineStatusObserver and unreadCallback. onDestroy unregisters these same
        // instances, so the fields must not be reassigned in between.
        observeLoginState(true);

        refreshSystemMessageBadge();
        showRecentContacts();
    }

    private void refreshSystemMessageBadge() {
        // Counts only unread AddFriend system messages. The badge is shown when the count is above
        // zero and is never hidden here.
        SystemMessageType systemMessageType = SystemMessageType.AddFriend;
        List<SystemMessageType> types = Arrays.asList(systemMessageType);
        int unreadCount = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountByType(types);
        if (unreadCount > 0){
            unreadBadge.setVisibility(View.VISIBLE);
            unreadBadge.setText(String.valueOf(unreadCount));
        }
    }

    private void showRecentContacts() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The callback is set before the fragment is added, so it is in place before the fragment
        // reports anything.
        recentContactsFragment = new RecentContactsFragment();
        recentContactsFragment.setCallback(recentContactsCallback);
        transaction.add(R.id.recent_contact_container, recentContactsFragment);
        // Commits even if the state was already saved, instead of throwing IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    // 注册/注销网络监听
    private void observeLoginState(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        // The same flag both subscribes and unsubscribes the status observer, and it picks add or
        // remove for the unread callback.
        if(register){
            ReminderManager.getInstance().addCallback(unreadCallback);
        } else {
            ReminderManager.getInstance().removeCallback(unreadCallback);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onUpdate(int eventcode, Request baseResp) {

    }

    @Override
    protected void onDestroy() {
        Log.debug("----------ChatListActivity------onDestroy");
        observeLoginState(false);
        super.onDestroy();
    }
}
