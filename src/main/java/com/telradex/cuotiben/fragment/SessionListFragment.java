/*
 * Shows the recent conversations list under a bar that reports the chat connection state. On
 * attach it keeps the host activity, and when that activity is MainActivity it pads the top of the
 * layout by the status bar height plus a 54dp band. onActivityCreated finds the status views,
 * registers statusObserver with the auth service, and then reuses or adds a
 * RecentContactsFragment; onDestroy unregisters the observer. recentContactsCallback opens chats
 * on tap, forwards unread counts to ReminderManager, and supplies summary text for custom
 * attachments and recent messages.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.vallavo.common.fragment.TFragment;
import com.vallavo.recent.RecentContactsCallback;
import com.vallavo.recent.RecentContactsFragment;
import com.vallavo.reminder.ReminderManager;
import com.vallavo.session.activity.P2PMessageActivity;
import com.vallavo.session.activity.TeamMessageActivity;
import com.vallavo.session.extension.AnswerQuestionAttachment;
import com.vallavo.session.extension.ChargeClassAttachment;
import com.vallavo.session.extension.ClassMicroCourseAttachment;
import com.vallavo.session.extension.CompleteAnswerAttachment;
import com.vallavo.session.extension.FriendCardAttachment;
import com.vallavo.session.extension.GuessAttachment;
import com.vallavo.session.extension.HomeworkAttachment;
import com.vallavo.session.extension.LearnReportAttachment;
import com.vallavo.session.extension.MicroCourseAttachment;
import com.vallavo.session.extension.QuitQuestionAttachment;
import com.vallavo.session.extension.RecommendClassAttachment;
import com.vallavo.session.extension.SmallClassAttachment;
import com.vallavo.session.extension.SnapChatAttachment;
import com.vallavo.session.extension.TopicAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionListFragment extends TFragment {

    /**
     * Kept from onAttach and used to start chat activities from the recent contacts callback.
     */
    private Activity activity;

    private RecentContactsFragment recentContactsFragment;

    private View statusBar;
    private TextView statusLabel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.activity_chat_list, container, false);

        // Only MainActivity gets the extra top padding; other hosts keep the layout as inflated.
        if(activity instanceof MainActivity) {
            int topSpace = 0;
            // The status bar height is added only from Lollipop on; before that topSpace stays 0
            // and the padding is the 54dp band alone. For example, a status bar height of 63 and a
            // 54dp value of 162 give a top padding of 225.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                topSpace = ((MainActivity) activity).getStatusBarHeight();
            }

            rootView.setPadding(0, topSpace + Utility.dpToPx(54), 0 , 0);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Status views must be found before the observer is registered, since statusObserver
        // writes to statusBar and statusLabel.
        findStatusViews();
        initContactList();
    }

    private void findStatusViews() {
        statusBar = findView(R.id.status_notify_bar);
        statusLabel = (TextView) findView(R.id.status_desc_label);
    }

    private void initContactList() {
        observeOnlineStatus(true);

        // 添加最近联系人列表
        addRecentContactsFragment();
    }

    private void observeOnlineStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    private void addRecentContactsFragment() {
        // After recreation the fragment manager may already hold a RecentContactsFragment in the
        // container. It is reused and only the callback is set again, since the callback belongs
        // to this fragment instance.
        recentContactsFragment = (RecentContactsFragment) getFragmentManager().findFragmentById(R.id.recent_contact_container);
        if (recentContactsFragment != null) {
            recentContactsFragment.setCallback(recentContactsCallback);
            return;
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        recentContactsFragment = new RecentContactsFragment();
        recentContactsFragment.setCallback(recentContactsCallback);
        fragmentTransaction.add(R.id.recent_contact_container, recentContactsFragment);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost that the add may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instance passed at registration, so status events stop
        // reaching this fragment.
        observeOnlineStatus(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.debug("SessionListFragment--onHiddenChanged--hidden=" + hidden);
    }

    /**
     * Drives the status bar; every branch either shows it with a label or hides it.
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            // wontAutoLogin is tested first, so any status it accepts gets the re-login text
            // before the specific codes below are compared.
            if (status.wontAutoLogin()) {
                statusBar.setVisibility(View.VISIBLE);
                statusLabel.setText("重新登录");
            }else if (status == StatusCode.NET_BROKEN) {
                statusBar.setVisibility(View.VISIBLE);
                statusLabel.setText(R.string.text_no_network);
            } else if (status == StatusCode.UNLOGIN) {
                statusBar.setVisibility(View.VISIBLE);
                statusLabel.setText(R.string.nim_status_unlogin);
            } else if (status == StatusCode.CONNECTING) {
                statusBar.setVisibility(View.VISIBLE);
                statusLabel.setText(R.string.nim_status_connecting);
            } else if (status == StatusCode.LOGINING) {
                statusBar.setVisibility(View.VISIBLE);
                statusLabel.setText(R.string.nim_status_logining);
            } else {
                // Every status not matched above hides the bar.
                statusBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 最近联系人列表回调
     */
    private RecentContactsCallback recentContactsCallback = new RecentContactsCallback() {
        @Override
        public void onRecentContactsLoaded() {
        }

        @Override
        public void onUnreadCountChange(int unreadCount) {
            // 未读数变化
            ReminderManager.getInstance().setUnreadCount(unreadCount);
        }

        @Override
        public void onItemClick(RecentContact recent) {
            switch (recent.getSessionType()) {
                case P2P:

                    // A P2P session whose contact id equals the own IM account from BasePreference
                    // opens no chat.
                    if (!BasePreference.getInstance().getImAccount().equals(recent.getContactId())) {
                        P2PMessageActivity.start(activity, recent.getContactId(), null, null);
                    }

                    break;
                case Team:

                    TeamMessageActivity.start(activity, recent.getContactId(), null, null);

                    break;

                // Session types other than P2P and Team are ignored on tap.
                default:
                    break;
            }
        }

        @Override
        public String getDigestOfAttachment(MsgAttachment msgAttachment) {
            // Types are matched by instanceof in order, so the first matching branch decides, and
            // an unmatched type returns null.
            String digest = null;

            if(msgAttachment instanceof FriendCardAttachment){
                digest = "好友名片";
            } else if(msgAttachment instanceof TopicAttachment){
                digest = "错题";
            } else  if (msgAttachment instanceof MicroCourseAttachment) {
                digest = "您收到一条"+((MicroCourseAttachment)msgAttachment).getMicTitle()+"微课信息";
            } else if (msgAttachment instanceof GuessAttachment) {
                GuessAttachment guess = (GuessAttachment) msgAttachment;
                digest = guess.getValue().getDesc();
            } else if (msgAttachment instanceof SnapChatAttachment) {
                digest = "[阅后焚毁]";
            } else  if (msgAttachment instanceof LocationAttachment) {
                digest = "[位置]";
            } else  if (msgAttachment instanceof RecommendClassAttachment) {
                digest = "[推荐班级]";
            } else  if (msgAttachment instanceof ChargeClassAttachment) {
                digest = "[收费班级]";
            } else if (msgAttachment instanceof AnswerQuestionAttachment) {
                digest = ((AnswerQuestionAttachment) msgAttachment).getTipMsg();
            } else if (msgAttachment instanceof QuitQuestionAttachment) {
                digest = ((QuitQuestionAttachment) msgAttachment).getTipMsg();
            } else if (msgAttachment instanceof CompleteAnswerAttachment) {
                digest = ((CompleteAnswerAttachment) msgAttachment).getTipMsg();
            } else if (msgAttachment instanceof HomeworkAttachment) {
                // Only homework types 14, 16 and 17 map to a fixed text; any other value leaves
                // the digest null.
                int type = ((HomeworkAttachment) msgAttachment).getType();
                if(type == 14) {
                    digest = "您收到一个新的作业";
                } else if(type == 16) {
                    digest = "作业截止日期已修改";
                } else if(type == 17) {
                    digest = "作业已批改";
                }
            } else if(msgAttachment instanceof LearnReportAttachment) {
                digest = "[学情报告]";
            } else if(msgAttachment instanceof ClassMicroCourseAttachment) {
                digest = ((ClassMicroCourseAttachment) msgAttachment).getContent();
            } else if(msgAttachment instanceof SmallClassAttachment) {
                digest = ((SmallClassAttachment) msgAttachment).getContent();
            }
            return digest;
        }

        @Override
        public String getDigestOfRecentMessage(RecentContact recent) {

            // The message query takes a list, so the single uuid of the contact's latest message
            // is wrapped in a one-element list.
            String uuid = recent.getRecentMessageId();
            List<String> uuids = new ArrayList<>(1);
            uuids.add(uuid);
            List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
            if (msgs != null && !msgs.isEmpty()) {
                Map<String, Object> map = msgs.get(0).getRemoteExtension();
                if (map != null && !map.isEmpty()) {
                    // The digest is the "content" entry of that message's remote extension, and
                    // its value must be a String or the cast throws.
                    String txt = (String) map.get("content");

                    return txt;
                }
            }

            // No message found, or a message with a missing or empty remote extension, yields
            // null.
            return null;
        }
    };
}
