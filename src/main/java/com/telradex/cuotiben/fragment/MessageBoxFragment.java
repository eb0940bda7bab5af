/*
 * Shows a class message board as a list, fetches its messages, and sends new posts or replies to
 * earlier posts. All fetched messages are held in messages and shown ten at a time through
 * displayedMessages, which the adapter reads directly, and displayedCount marks the next message
 * to page in. Request results arrive in onUpdate, which updates the lists and forwards each result
 * code to handler, where the dialog, refresh indicator, input box and adapter are updated.
 * initViews runs from onActivityCreated, after onCreateView has inflated rootView, and sets the
 * activity, views, adapter and user that the click, refresh and handler paths rely on.
 */
package com.telradex.cuotiben.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.MyClassActivity;
import com.telradex.cuotiben.common.MessageInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetMessageInfo;
import com.telradex.cuotiben.request.ReqSendMessage;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MessageBoxFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    private MessageBoardAdapter adapter;
    private View titleBar;
    private EditText inputEditText;
    private TextView sendButton;
    private Activity activity;
    private DisplayImageOptions imageOptions;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full fetched list, sorted newest first after each fetch; a fetch replaces it with the
     * request's list, and a sent message is inserted at index 0.
     */
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();

    /**
     * The page shown on screen; the adapter holds this same list object, so changing it and then
     * notifying the adapter updates the list view.
     */
    private List<MessageInfo> displayedMessages = new ArrayList<MessageInfo>();
    /**
     * Index in messages of the next item loadNextPage adds; it is reset to 0 whenever
     * displayedMessages is cleared, which keeps the two in step.
     */
    private int displayedCount = 0;

    /**
     * Read from MyClassActivity in initViews; when it stays 0, no fetch is made at start.
     */
    private int classId = 0;
    private View emptyView;
    // 发送留言标记
    public static final int MODE_SEND = 1;
    // 回复留言标记
    public static final int MODE_REPLY = 2;
    // 记录发送方式
    private int sendMode = MODE_SEND;

    //回复谁?
    private MessageInfo replyTarget;

    /**
     * Trimmed text put in the input box when a post is clicked; onClick compares against it to
     * spot an empty reply and strips it from the text it sends.
     */
    private String replyPrefix;

    /**
     * Template for a new post: initViews fills in its sender details and classId, and each send
     * overwrites only content, so every new post hands this same object to ReqSendMessage.
     */
    private MessageInfo draftMessage = new MessageInfo();

    private UserInfo userInfo;

    public static final String MESSAGE_LIST_KEY = "messageList";

    /**
     * Case 197 replaces messages with the fetched list; when that list is non-empty, the page is
     * reset, sorted and refilled with the first ten, so every fetch returns to the first page.
     * Case 199 puts the returned message first in messages. Each case then passes its code on to
     * handler for the view work, and any other code is ignored.
     */
    @Override
    public void onUpdate(int type, Request request) {
        switch (type) {
            case 197:
                if (request instanceof ReqGetMessageInfo) {
                    messages = ((ReqGetMessageInfo) request).getMessageList();
                }

                // When the fetch returns a null or empty list, the old page stays as it is, but
                // handler still rebinds the adapter.
                if (messages != null && messages.size() > 0) {
                    if (displayedMessages != null && displayedMessages.size() > 0) {
                        displayedMessages.clear();
                        displayedCount = 0;
                    }

                    sortMessages();
                    loadNextPage();
                }

                handler.sendEmptyMessage(197);
                break;
            case 198:
                handler.sendEmptyMessage(198);
                break;
            case 199:
                if (request instanceof ReqSendMessage) {
                    MessageInfo message = ((ReqSendMessage) request).getMessageInfo();
                    if (message != null) {
                        if (messages == null) {
                            messages = new ArrayList<MessageInfo>();
                        }
                        messages.add(0, message);
                    }
                }

                handler.sendEmptyMessage(199);
                break;
            case 200:
                handler.sendEmptyMessage(200);
                break;
            default:
                break;
        }
    }

    /**
     * Newest first: returns a positive value when arg0 was sent before arg1. Equal send times
     * return 0.
     */
    private void sortMessages() {
        Collections.sort(messages, new Comparator<MessageInfo>() {
            public int compare(MessageInfo arg0, MessageInfo arg1) {
                return compareBySendTime(arg0, arg1);
            }


            public int compareBySendTime(MessageInfo arg0, MessageInfo arg1) {

                return new Date(arg1.sendTime).compareTo(new Date(arg0.sendTime));

            }

        });

    }

    /**
     * Uses activity, so it works only after initViews has set that field.
     */
    @Override
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Closes the keyboard that may have been opened for the input box, using the input box's
        // window token.
        if (hidden) {
            // 隐藏输入法界面
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // 隐藏输入法界面
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private View rootView;

    /**
     * The view tree is inflated only once and returned on every later call; initViews then runs
     * against the same tree again from onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_message_board, null);
        }
        return rootView;
    }

    @SuppressLint({"ResourceAsColor", "InlinedApi"})
    private void initViews() {
        activity = getActivity();
        // The host activity must be a MyClassActivity, or this cast throws ClassCastException.
        classId = ((MyClassActivity) activity).getClassId();

        // Avatars that fail to load show the studentself drawable, and loaded images are cached in
        // memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.studentself).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false).build();
        titleBar = rootView.findViewById(R.id.ctn_title_bar);
        // 设置标题不可见
        titleBar.setVisibility(View.GONE);
        inputEditText = (EditText) rootView.findViewById(R.id.edit_tag_et);
        sendButton = (TextView) rootView.findViewById(R.id.btn_send_message);
        sendButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.message_board_listview);
        adapter = new MessageBoardAdapter(activity, displayedMessages);
        messages = new ArrayList<MessageInfo>();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = rootView.findViewById(R.id.empty_view_layout);
        // 延迟300毫秒设置空布局
        listView.postDelayed(new Runnable() {
            public void run() {
                listView.setEmptyView(emptyView);
            }
        }, 300);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnLoadListener(this);
        // BOTH lets the layout call onRefresh, which fetches again, and onLoad, which pages in
        // more of the messages already held.
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setLoadNoFull(false);

        userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(activity);
        // With no logged-in user, the draft's sender fields are not set and the fetch request is
        // built with a null userInfo.
        if (userInfo != null) {
            draftMessage.senderId = userInfo.pupilId;
            draftMessage.senderType = "student";
            draftMessage.senderName = userInfo.pupilRealName;
            draftMessage.senderHeaderUrl = userInfo.pupilHeaderPic;
        }


        draftMessage.classId = classId;

        if (classId != 0) {
            showLoadingDialog();
            Request request = new ReqGetMessageInfo(classId, userInfo);
            sendRequest(request, this);
        }
    }

    private Dialog loadingDialog;

    /**
     * Builds and shows a dialog only when none is held, so repeated calls show one dialog;
     * dismissLoadingDialog drops the reference, so the next call builds a new one.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(activity);
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is set in getView. The trimmed prefix is kept so onClick can recognise an empty
        // reply: senderName "ab" gives "回复@ab:", 6 characters. sendMode is set back to
        // MODE_SEND after a successful send.
        sendMode = MODE_REPLY;
        //在设置viewholder的时候顺便设置tag,方便这里提取出里对象需要的信息
        replyTarget = (MessageInfo) view.getTag(R.id.tag_first);

        // 输入框预填回复前缀
        inputEditText.setText("回复@" + replyTarget.senderName + ":");
        // 记录回复前缀
        replyPrefix = inputEditText.getText().toString().trim();
        //光标现在退到最后
        inputEditText.setSelection(inputEditText.getText().length());
        //自动弹出键盘帮他输入
        InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, 0);

    }

    /**
     * Builds either a new post from draftMessage or a reply aimed at replyTarget's sender, sends
     * it, and disables the send button until handler receives the send result. When userType is 2,
     * the click does nothing at all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_message:
                if (userInfo != null && userInfo.userType == 2) {
                    return;
                }


                Request request = null;
                if (sendMode == MODE_SEND) {
                    String content = inputEditText.getText().toString().trim();

                    if (TextUtils.isEmpty(content)) {
                        showToast("请输入留言信息");
                        return;
                    } else {
                        MessageInfo message = draftMessage;
                        message.content = content;
                        request = new ReqSendMessage(message);
                    }

                } else if (sendMode == MODE_REPLY) {
                    String content = inputEditText.getText().toString().trim();
                    int length = content.length();
                    // With the prefix "回复@ab:", trimmed text that is just "回复@ab:" gives length 6
                    // against 6 and is refused with a toast.
                    if (replyPrefix.length() == length) {
                        showToast("请填写回复的内容");
                        return;
                    }
                    String afterDeletePrefix = content;
                    // The prefix length is cut from the front only when the prefix is present, so
                    // "回复@ab:hi" is sent as "hi"; text whose prefix was edited away is sent whole.
                    if (content.contains(replyPrefix)) {
                        afterDeletePrefix = content.substring(replyPrefix.length(), content.length());
                    }

                    //回复过程获得messageInfo对象
                    MessageInfo message = new MessageInfo();
                    message.content = afterDeletePrefix;
                    message.receiverType = replyTarget.senderType;
                    message.receiverId = replyTarget.senderId;
                    message.receiverName = replyTarget.senderName;

                    if (userInfo != null) {
                        message.senderType = "student";
                        message.senderId = userInfo.pupilId;
                        message.senderName = userInfo.pupilRealName;
                        message.senderHeaderUrl = userInfo.pupilHeaderPic;
                    }
                    //回复的时候classId从主信息里取(draftMessage的classId属性全程被赋上值)
                    message.classId = draftMessage.classId;
                    request = new ReqSendMessage(message);
                }
                // sendMode is not changed here; handler sets it back to MODE_SEND only after a
                // successful send, so after a failure the same reply can be sent again.
                sendRequest(request, this);
                sendButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the new fetch through handler; its result resets paging in onUpdate, and handler's 197
     * and 198 cases stop the refresh indicator.
     */
    @Override
    public void onRefresh() {
        handler.post(new Runnable() {
            public void run() {
                Request request = new ReqGetMessageInfo(classId, userInfo);
                sendRequest(request, MessageBoxFragment.this);
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Appends up to ten messages from messages, starting at displayedCount, and stops at the end
     * of the list. With 25 messages, successive calls bring the page to 10, then 20, then 25, and
     * later calls add nothing. The adapter is not notified here, so each caller does that.
     */
    private void loadNextPage() {
        if (messages == null) {
            messages = new ArrayList<MessageInfo>();
        }

        int count = messages.size();

        if (count > 0) {
            for (int i = 0; i < 10; i++) {
                // 对displayedCount的说明：
                // 如果displayedCount超过了试图访问的位置，那么就什么也不做了。
                // 简而言之，就是如果displayedCount大于等于count的话就什么也不做了。
                if (displayedCount <= count - 1) {
                    displayedMessages.add(messages.get(displayedCount++));
                }
            }
        }

    }

    /**
     * Pages in the next ten on handler's thread and redraws the list. The sort runs after the
     * append, so it reorders only messages, from which later pages are taken.
     */
    @Override
    public void onLoad() {
        handler.post(new Runnable() {
            public void run() {
                swipeRefreshLayout.setLoading(true);
                loadNextPage();
                sortMessages();
                swipeRefreshLayout.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works over the list it is given, which here is displayedMessages itself; setMessages swaps
     * in a list and redraws.
     */
    @SuppressLint("SimpleDateFormat")
    private class MessageBoardAdapter extends BaseAdapter {
        private Context context;
        private List<MessageInfo> messages;
        private LayoutInflater inflater;


        public MessageBoardAdapter(final Context context, List<MessageInfo> messages) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.messages = messages;
        }

        public void setMessages(List<MessageInfo> messages) {
            this.messages = messages;
            Log.d("MessageBoard", "------------msgList size:" + messages.size());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (messages != null) ? messages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            return (messages != null && messages.size() >= position + 1) ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageInfo messageInfo = messages.get(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_message_board, null);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder == null) {
                viewHolder = new ViewHolder();
            }

            viewHolder.senderIcon = (CircleImageView) convertView.findViewById(R.id.message_sender_icon);
            viewHolder.senderName = (TextView) convertView.findViewById(R.id.message_sender);
            viewHolder.content = (TextView) convertView.findViewById(R.id.message_content);
            viewHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);

            if (messageInfo != null) {
                if (!TextUtils.isEmpty(messageInfo.senderHeaderUrl)) {
                    String urlPath;
                    // Avatars of student senders load from COVER_DOWNLOAD_ADDRESS plus the MD5 of
                    // the stored picture value; other senders' avatars load from FILE_DOWNLOAD
                    // with that value as file_id.
                    if (!TextUtils.isEmpty(messageInfo.senderType) && "student".equals(messageInfo.senderType)) {
                        urlPath = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                                + BitmapCacheUtil.toMd5(messageInfo.senderHeaderUrl);
                        // 从网络缓存中取得bitmap
                        ImageLoader.getInstance().displayImage(urlPath, viewHolder.senderIcon, imageOptions);
                    } else {
                        urlPath = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + messageInfo.senderHeaderUrl;
                        ImageLoader.getInstance().displayImage(urlPath, viewHolder.senderIcon, imageOptions);
                    }
                }
                viewHolder.senderName.setText(messageInfo.senderName);

                // A non-empty receiverType marks a reply, which is shown with the same "回复@name:"
                // prefix that onItemClick puts in the input box, followed by the stored content.
                if (!TextUtils.isEmpty(messageInfo.receiverType)) {
                    String content = "回复@" + messageInfo.receiverName + ":" + messageInfo.content;
                    viewHolder.content.setText(content);
                } else {
                    viewHolder.content.setText(messageInfo.content);
                }
                // Times show as a two-digit month and day joined by a dot, then a 24-hour hour and
                // minute.
                SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm");
                String sendTime = format.format(new Date(messageInfo.sendTime));
                viewHolder.sendTime.setText(sendTime);
            }

            convertView.setTag(viewHolder);
            //onclick提取对象--用到主信息(messageInfo)
            convertView.setTag(R.id.tag_first, messageInfo);

            return convertView;
        }
    }

    /**
     * Row view references stored as the row's plain tag; getView fills them in again on each call.
     */
    private static class ViewHolder {
        CircleImageView senderIcon;
        TextView senderName;
        TextView content;
        TextView sendTime;
    }

    /**
     * Does the view work for the codes onUpdate forwards. It runs on the looper of the thread that
     * constructs the fragment, because the no-argument Handler constructor binds to the current
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fetch finished: closes the loading dialog, stops the refresh indicator and
                // rebinds displayedMessages.
                case 197:
                    dismissLoadingDialog();
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.setMessages(displayedMessages);
                    break;
                case 198:
                    dismissLoadingDialog();
                    swipeRefreshLayout.setRefreshing(false);
                    showToast("获取留言板失败");
                    break;
                // Send succeeded: clears the input, enables sending again and returns to
                // MODE_SEND. The page is rebuilt from the first ten entries of messages, so the
                // new post, which onUpdate placed at index 0, appears at the top.
                case 199:
                    inputEditText.setText("");
                    sendButton.setEnabled(true);
                    sendMode = MODE_SEND;

                    if (messages != null && messages.size() > 0) {
                        if (displayedMessages != null && displayedMessages.size() > 0) {
                            displayedMessages.clear();
                            displayedCount = 0;
                        }

                        loadNextPage();
                        adapter.setMessages(displayedMessages);
                    }

                    break;
                // Send failed: the typed text and sendMode are kept, so pressing send again
                // resends the same post or reply.
                case 200:
                    showToast("发送留言失败");
                    sendButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        }

    };
}
