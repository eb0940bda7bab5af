/*
 * Shows the contact list in a ContactsFragment, with function rows (search, friend requests,
 * discussion groups, my teachers) above it that FuncItem supplies and handles through the
 * ContactsCustomization hook. Tapping the teacher row puts the activity into TEACHER_ONLY mode,
 * which installs a filter on the fragment and reloads it. In that mode the back button or back key
 * first undoes the switch, and only a later back finishes the activity. A system message observer,
 * registered in onCreate and removed in onDestroy, keeps the reminder manager's unread add-friend
 * count current, and the friend-request row's badge follows that count through a static callback.
 * Long-pressing a contact asks for confirmation before deleting the friend.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.vallavo.contact.ContactEventListener;
import com.vallavo.contact.ContactsCustomization;
import com.vallavo.contact.ContactsFragment;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.item.ContactItemFilter;
import com.vallavo.contact.core.item.SearchItem;
import com.vallavo.contact.core.model.ContactDataAdapter;
import com.vallavo.contact.core.viewholder.AbsContactViewHolder;
import com.vallavo.reminder.ReminderItem;
import com.vallavo.reminder.ReminderManager;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {

    private TextView backButton;
    private TextView titleView;
    private ContactsFragment contactsFragment;
    /**
     * Starts at ALL. FuncItem.onItemClick sets TEACHER_ONLY and both back paths set it back.
     * getFuncItems passes it on each time the fragment asks for function rows.
     */
    private ShowMode showMode = ShowMode.ALL;
    private UserInfo userInfo;

    private enum ShowMode {
        ALL,    // 显示全部功能
        TEACHER_ONLY    // 仅显示老师列表
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
        initData();

        // The same observer field is passed again with false in onDestroy to stop delivery.
        observeSystemMessage(true);
    }

    /**
     * Counts unread system messages of the AddFriend type only, by passing a one-element type list
     * to the SDK query.
     */
    private int queryAddFriendUnreadCount() {
        List<SystemMessageType> msgTypes = new ArrayList<SystemMessageType>();
        msgTypes.add(SystemMessageType.AddFriend);
        return NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountByType(msgTypes);
    }

    private void observeSystemMessage(boolean register) {
        NIMClient.getService(SystemMessageObserver.class)
                .observeReceiveSystemMsg(systemMessageObserver, register);
    }

    /**
     * As a field initializer this runs before onCreate, so the observer already exists when
     * observeSystemMessage(true) is called.
     */
    Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            handleSystemMessage(message);
        }
    };

    /**
     * Other system message types are ignored. For AddFriend the whole unread count is queried
     * again rather than incremented, so the count set on ReminderManager matches the stored total.
     */
    private void handleSystemMessage(SystemMessage systemMessage) {
        if (systemMessage.getType() == SystemMessageType.AddFriend) {
            ReminderManager.getInstance().setSessionUnreadCount(queryAddFriendUnreadCount());
        }
    }

    /**
     * Plugs the function rows into the fragment. Rows are built with FuncViewHolder, the list is
     * rebuilt from the current showMode on each call, and clicks go to FuncItem.onItemClick
     * together with this activity.
     */
    private ContactsCustomization contactsCustomization = new ContactsCustomization() {
        @Override
        public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> getFuncViewHolderClass() {
            return FuncItem.FuncViewHolder.class;
        }

        @Override
        public List<AbsContactItem> getFuncItems() {
            return FuncItem.getItems(showMode);
        }

        @Override
        public void onFuncItemClick(AbsContactItem item) {
            FuncItem.onItemClick(ContactActivity.this, item);
        }
    };

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.title_contact);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        ImageView addFriendView = (ImageView) findViewById(R.id.btn_message);
        addFriendView.setVisibility(View.VISIBLE);
        addFriendView.setImageResource(R.drawable.message_add);
        addFriendView.setOnClickListener(this);

        // The fragment comes from the layout. If the id resolves to something other than a
        // ContactsFragment, contactsFragment stays null and neither the customization nor the
        // listener is installed.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.contract_fragment);
        if (fragment instanceof ContactsFragment) {
            contactsFragment = (ContactsFragment) fragment;
            contactsFragment.setContactsCustomization(contactsCustomization);
            contactsFragment.setContactEventListener(new ContactEventListener() {
                @Override
                public void onItemClick(Context itemView, String account) {
                    // An empty or null account opens nothing. An account containing "student"
                    // opens the student detail screen, and any other opens the teacher detail
                    // screen.
                    if (!TextUtils.isEmpty(account)) {
                        if(account.contains("student")){
                            IMStudentDetailActivity.start(itemView, account);
                        }else{
                            IMTeacherDetailActivity.start(itemView, account);
                        }
                    }
                }

                @Override
                public void onItemLongClick(Context itemView, String account) {
                    // A long press on any contact row goes straight to the delete confirmation.
                    deleteFriend2(account);
                }

                @Override
                public void onAvatarClick(Context itemView, String account) {
                }

                @Override
                public void onAvatarLongClick(Context itemView, String account) {

                }
            });
        }

    }

    @Override
    public void initData() {
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        if (userInfo == null) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // This is the same two-step back as onBackPressed. In TEACHER_ONLY the first press
                // clears the filter, restores the title and reloads the full list; only in ALL
                // does it finish.
                if (showMode == ShowMode.TEACHER_ONLY) {
                    // 从老师列表返回到列表界面
                    showMode = ShowMode.ALL;
                    titleView.setText(R.string.title_contact);
                    contactsFragment.setContactItemFilter(null);
                    contactsFragment.reload(true);
                } else if (showMode == ShowMode.ALL) {
                    finish();
                }
                break;
            // btn_message is the add-friend icon set up in initView.
            case R.id.btn_message:
                Intent intent = new Intent(this, AddFriendActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        if (showMode == ShowMode.TEACHER_ONLY) {
            // 从老师列表返回到列表界面
            showMode = ShowMode.ALL;
            titleView.setText(R.string.title_contact);
            contactsFragment.setContactItemFilter(null);
            contactsFragment.reload(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUpdate(int requestCode, Request request) {
    }

    /**
     * Shows a confirm dialog. Only the positive button calls FriendService.deleteFriend, whose
     * result is only logged, and cancel just closes the dialog.
     */
    private void deleteFriend2(final String account) {
        new CustomAlertDialog.Builder(this).setTitle("提示")
                .setMessage(" 确定要解除与此好友的绑定吗?").setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NIMClient.getService(FriendService.class).deleteFriend(account).setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Log.debug("ContactActivity--onSuccess=" + o);
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.debug("ContactActivity--onFailed=" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.debug("ContactActivity--onException=" + throwable);
                    }
                });
            }
        }).setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * Function rows shown above the contacts. The four rows are static singletons, told apart by
     * identity (==) in both onItemClick and FuncViewHolder.bindView.
     */
    public static final class FuncItem extends AbsContactItem {

        static final SearchItem searchItem = new SearchItem("");
        static final FuncItem friendRequestItem = new FuncItem();
        static final FuncItem teamItem = new FuncItem();
        static final FuncItem teacherItem = new FuncItem();

        /**
         * Holds the mode last passed to getItems. FuncViewHolder reads it so the teacher row can
         * hide its bottom line when it is the last row in ALL mode.
         */
        static ContactActivity.ShowMode showMode = ContactActivity.ShowMode.ALL;

        @Override
        public String getGroup() {
            return null;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * The search row always comes first, and in ALL mode three more follow, so the list has 4
         * rows in ALL and 1 row in TEACHER_ONLY.
         */
        static List<AbsContactItem> getItems(ContactActivity.ShowMode mode) {
            List<AbsContactItem> items = new ArrayList<AbsContactItem>();
            showMode = mode;
            items.add(searchItem);
            if (mode == ContactActivity.ShowMode.ALL) {
                items.add(friendRequestItem);
                items.add(teamItem);
                items.add(teacherItem);
            }
            return items;
        }

        /**
         * The teacher row switches the activity to TEACHER_ONLY and reloads it with a filter. The
         * friend-request and group rows open their own activities, and search opens
         * SearchContactActivity with a default option.
         */
        static void onItemClick(ContactActivity activity, AbsContactItem item) {
            if (item == friendRequestItem) {
                activity.startActivity(new Intent(activity, FriendRequstListActivity.class));
            } else if (item == teamItem) {
                activity.startActivity(new Intent(activity, TeamListActivity.class));
            } else if (item == teacherItem) {
                // 显示我的老师列表
                activity.showMode = ContactActivity.ShowMode.TEACHER_ONLY;
                activity.titleView.setText(R.string.title_my_teacher);
                activity.contactsFragment.setContactItemFilter(new ContactItemFilter() {
                    @Override
                    public boolean filter(AbsContactItem item) {
                        // Returns true only for ContactItem entries whose contact id contains
                        // "student". Every other item, including function rows, gets false.
                        if(item instanceof ContactItem){
                            String account = ((ContactItem) item).getContact().getContactId();
                            return account.contains("student");
                        }
                        return false;
                    }
                });
                activity.contactsFragment.reload(true);
            }else if(item == searchItem){
                SearchContactActivity.start(activity, new SearchContactActivity.SearchOption());
                Log.debug("ContactActivity== SEARCH_ITEM="+searchItem);
            }
        }

        public static final class FuncViewHolder extends AbsContactViewHolder<FuncItem> {
            private ImageView iconView;
            private TextView nameView;
            private TextView newMsgLabel;
            private View bottomLine;
            private List<SystemMessageType> systemMessageTypes;
            // The callback of the row's latest bind; onDestroy removes and drops it.
            private static ReminderManager.UnreadNumChangedCallback unreadCallback;

            @Override
            public View createView(LayoutInflater layoutInflater) {
                View view = layoutInflater.inflate(R.layout.func_contacts_item, null);
                iconView = (ImageView) view.findViewById(R.id.img_head);
                nameView = (TextView) view.findViewById(R.id.tv_func_name);
                newMsgLabel = (TextView) view.findViewById(R.id.tab_new_msg_label);
                bottomLine = view.findViewById(R.id.bottomLine);
                return view;
            }

            /**
             * View holders may be reused for different rows, so each bind resets the bottom line.
             * For rows other than friend requests it also resets the scale type and the badge.
             */
            @Override
            public void bindView(ContactDataAdapter contactDataAdapter, int i, FuncItem item) {
                bottomLine.setVisibility(View.VISIBLE);
                if (item == friendRequestItem) {
                    nameView.setText("好友请求");
                    iconView.setImageResource(R.drawable.message_friend_request);
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // The first unread query runs once per holder, because systemMessageTypes is
                    // built on the first friend-request bind and never cleared. Later changes
                    // arrive through the reminder callback.
                    if(systemMessageTypes == null){
                        systemMessageTypes = new ArrayList<>();
                        systemMessageTypes.add(SystemMessageType.AddFriend);
                        int unreadCount = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountByType(systemMessageTypes);
                        if (unreadCount > 0) {
                            updateUnreadCount(unreadCount);
                        }
                    }
                    // Each bind of this row replaces the previous bind's callback. Only reminder
                    // items with id 1 change the badge.
                    ReminderManager.getInstance().removeCallback(unreadCallback);
                    unreadCallback = new ReminderManager.UnreadNumChangedCallback() {
                        @Override
                        public void onUnreadNumChanged(ReminderItem item) {
                            if(item.getId() == 1){
                                updateUnreadCount(item.getUnread());
                            }
                        }
                    };
                    ReminderManager.getInstance().addCallback(unreadCallback);

                } else if (item == teamItem) {
                    nameView.setText("讨论组");
                    iconView.setImageResource(R.drawable.message_group_nim);

                } else if (item == teacherItem) {
                    nameView.setText("我的老师");
                    iconView.setImageResource(R.drawable.message_teacher);
                    // In ALL mode the teacher row is the last of the four function rows, so its
                    // divider is hidden.
                    if (ContactActivity.FuncItem.showMode == ContactActivity.ShowMode.ALL) {
                        bottomLine.setVisibility(View.GONE);

                    }
                }

                if (item != friendRequestItem) {
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    newMsgLabel.setVisibility(View.GONE);
                }
            }

            /**
             * The badge shows only for a positive count on the row named 好友请求, and zero or less
             * hides it. For example, 3 shows "3" and 0 hides the label.
             */
            private void updateUnreadCount(int unreadCount){
                if (unreadCount > 0 && nameView.getText().toString().equals("好友请求")) {
                    newMsgLabel.setVisibility(View.VISIBLE);
                    newMsgLabel.setText(unreadCount + "");
                } else {
                    newMsgLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Releases the observer and the static callback after the base teardown. Clearing the static
     * field drops the holder from the last bind, so a later bind starts with no old callback to
     * remove.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        observeSystemMessage(false);
        ReminderManager.getInstance().removeCallback(FuncItem.FuncViewHolder.unreadCallback);
        FuncItem.FuncViewHolder.unreadCallback = null;
    }
}
