/*
 * Shows a class message board: it fetches all messages for the classId from the intent, pages them
 * into a list ten at a time, and sends new messages or replies typed into the input box. Request
 * results arrive in onUpdate, which updates the lists and posts ids 197 to 200 to handler;
 * handleMessage then changes the views. messages holds every fetched message, displayedMessages
 * the rows shown, and displayedCount how many of messages have been paged in. Tapping a row
 * switches to reply mode with a "回复@name:" prefix, and clearing the box switches back.
 */
package com.telradex.cuotiben.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.telradex.cuotiben.common.MessageInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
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

/**
 * 留言板
 */
@Deprecated
public class MessageBoardActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();
    /**
     * The adapter is built on this same list object, so changes to it show up once the adapter is
     * notified.
     */
    private List<MessageInfo> displayedMessages = new ArrayList<MessageInfo>();
    /**
     * Also the index in messages of the next message to page in; it never goes above
     * messages.size().
     */
    private int displayedCount = 0;// 记录已经加载了几条数据
    private ListView listView;
    private TextView titleView;
    private TextView backButton;
    private EditText inputEdit;
    private TextView sendButton;
    private UserInfo userInfo;
    private Dialog progressDialog;
    private MessageBoardAdapter adapter;
    /**
     * Stays 0 when the intent has no "classId" extra, and then no fetch is sent.
     */
    private int classId = 0;
    private DisplayImageOptions imageOptions;
    public final static int MODE_NEW_MESSAGE = 1;
    public final static int MODE_REPLY = 2;
    private int mode = MODE_NEW_MESSAGE;// 标明是发送新留言还是回复别人的留言，默认为发送新留言
    /**
     * Template for new messages: its sender fields and classId are set once in initData, and only
     * content changes on each send.
     */
    private MessageInfo newMessageInfo = new MessageInfo();// 当前的新消息
    private String replyPrefix;// 回复消息前缀
    private MessageInfo replyTarget;// 回复对象
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void toastMessage(String text) {
        Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_board);
        initView();
        initData();
    }

    /**
     * Created with the activity, so it uses the looper of the thread that builds the activity. All
     * view changes from request results go through handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The lists were already rebuilt in onUpdate. Since the adapter already holds
                // displayedMessages, setMessages here mostly triggers notifyDataSetChanged.
                case 197:// 获取留言成功
                    dismissProgress();
                    refreshLayout.setRefreshing(false);
                    adapter.setMessages(displayedMessages);
                    break;
                case 198:// 获取留言失败
                    dismissProgress();
                    refreshLayout.setRefreshing(false);
                    toastMessage("获取留言板失败");
                    break;
                // Re-enables sending and clears the input. It then resets paging to the first ten
                // messages, sorts them and refreshes the list, so the new message placed at
                // messages index 0 shows at the top.
                case 199:// 发送留言成功
                    inputEdit.setText("");
                    sendButton.setEnabled(true);
                    if (messages != null && messages.size() > 0) {
                        // The reset happens only when rows are shown. If displayedMessages is
                        // empty, displayedCount is left as is before loadNextPage.
                        if (displayedMessages != null && displayedMessages.size() > 0) {
                            displayedMessages.clear();
                            displayedCount = 0;
                        }
                        loadNextPage();
                        sortMessages();
                        adapter.setMessages(displayedMessages);
                    }
                    break;
                case 200:// 发送留言失败
                    toastMessage("发送留言失败");
                    sendButton.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回按钮
                hideInputMethod();
                finish();
                break;
            case R.id.btn_send_message:
                // Clicks from a user whose userType is 2 are ignored, and nothing is sent.
                if (null != userInfo && userInfo.userType == 2) {
                    break;
                }
                ReqSendMessage sendMessage = null;
                // In new-message mode the trimmed text must not be empty. It is written into the
                // shared newMessageInfo and sent as is.
                if (mode == MODE_NEW_MESSAGE) {
                    String content = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        toastMessage("请输入留言信息");
                        break;
                    }
                    newMessageInfo.content = content;
                    sendMessage = new ReqSendMessage(newMessageInfo);
                } else if (mode == MODE_REPLY) {
                    String replyContent = inputEdit.getText().toString().trim();
                    int len = replyContent.length();
                    // The trimmed prefix, for example "回复@A:" of length 5, has the same length as
                    // input that holds only the prefix. In that case the reply counts as empty.
                    if (replyPrefix.length() == len) {
                        toastMessage("请填写回复的内容");
                        break;
                    }
                    // 回复内容中是包含回复前缀的，所以将前缀去除
                    if (replyContent.contains(replyPrefix)) {
                        int start = replyPrefix.length();
                        int end = replyContent.length();
                        replyContent = replyContent.substring(start, end);
                    }
                    MessageInfo replyMessageInfo = new MessageInfo();
                    replyMessageInfo.content = replyContent;
                    // The reply is addressed to the tapped row's sender and is posted in the same
                    // class as new messages.
                    replyMessageInfo.receiverType = replyTarget.senderType;
                    replyMessageInfo.receiverId = replyTarget.senderId;
                    replyMessageInfo.receiverName = replyTarget.senderName;
                    // 设置回复的发送者，即当前的用户
                    if (null != userInfo) {
                        replyMessageInfo.senderType = "student";
                        replyMessageInfo.senderId = userInfo.pupilId;
                        replyMessageInfo.senderName = userInfo.pupilRealName;
                        replyMessageInfo.senderHeaderUrl = userInfo.pupilHeaderPic;
                    }
                    replyMessageInfo.classId = newMessageInfo.classId;
                    sendMessage = new ReqSendMessage(replyMessageInfo);
                }
                // The button stays disabled until handleMessage processes 199 or 200, so no second
                // send can start while one is pending.
                addReqListenser(sendMessage, this);
                sendButton.setEnabled(false);
                break;
        }
    }

    public void showProgress() {
        // Creates and shows a dialog only when none exists. dismissProgress sets the field back to
        // null, so the next call builds a new dialog.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this);
            progressDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideInputMethod();
    }

    private void hideInputMethod() {
        Log.debug("MsgBoard-------hideInputMethod---");
        // Uses the input box's window token, so inputEdit must already be set by initView.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public void dismissProgress() {
        // Does nothing if no dialog is showing. A dialog that exists but is not showing keeps its
        // reference, and showProgress will then not create a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onUpdate(int id, Request req) {
        switch (id) {
            // Replaces messages with the fetched list if the request is a ReqGetMessageInfo. It
            // then resets paging and loads the first ten messages before telling handler.
            case 197:
                if (req instanceof ReqGetMessageInfo) {
                    ReqGetMessageInfo reqGetMsg = (ReqGetMessageInfo) req;
                    messages = reqGetMsg.getMessageList();
                }
                if (messages != null && messages.size() > 0) {
                    if (displayedMessages != null && displayedMessages.size() > 0) {
                        displayedMessages.clear();
                        displayedCount = 0;
                    }
                    // The sort here runs on displayedMessages before the new page is added.
                    sortMessages();
                    loadNextPage();
                }
                handler.sendEmptyMessage(197);
                break;
            case 198:
                handler.sendEmptyMessage(198);
                break;
            case 199:
                // A sent message returned by the request is put at index 0 of messages.
                // handleMessage 199 then rebuilds the first page from that list.
                if (req instanceof ReqSendMessage) {
                    ReqSendMessage reqSendMessage = (ReqSendMessage) req;
                    MessageInfo info = reqSendMessage.getMessageInfo();
                    if (info != null) {
                        messages.add(0, info);
                    }
                }
                handler.sendEmptyMessage(199);
                break;
            case 200:
                handler.sendEmptyMessage(200);
                break;
        }

    }

    // 对展示的留言数据按发送时间倒序排序
    private void sortMessages() {
        // Compares only displayedMessages, never the full messages list, so each page is ordered
        // among the rows already shown.
        Collections.sort(displayedMessages, new Comparator<MessageInfo>() {
            @Override
            public int compare(MessageInfo msgInfo1, MessageInfo msgInfo2) {
                return compareSendTime(msgInfo1, msgInfo2);
            }

            // Newest first: if A is earlier than B the result is 1, so A goes after B. sendTime is
            // passed to Date as milliseconds, and equal times give 0, so their order is kept.
            public int compareSendTime(MessageInfo msgInfo1, MessageInfo msgInfo2) {
                Date dateA = new Date(msgInfo1.sendTime);
                Date dateB = new Date(msgInfo2.sendTime);
                if (dateA.before(dateB)) {
                    return 1;
                }
                if (dateA.after(dateB)) {
                    return -1;
                }
                return 0;
            }
        });
    }

    @SuppressLint({"InlinedApi","ResourceAsColor"})
    @Override
    public void initView() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Read before the views are built, since the fetch at the end of this method needs it.
            classId = intent.getIntExtra("classId", 0);
        }
        // initData relies on this userInfo, so onCreate must call initView before initData.
        userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(this);
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.message_board);
        titleView.setVisibility(View.VISIBLE);

        inputEdit = (EditText) findViewById(R.id.edit_tag_et);
        inputEdit.addTextChangedListener(textWatcher);
        sendButton = (TextView) findViewById(R.id.btn_send_message);
        sendButton.setOnClickListener(this);

        // List clicks go to onItemClick, which finds the message through the row tag that getView
        // sets.
        listView = (ListView) findViewById(R.id.message_board_listview);
        listView.setFocusable(false);
        adapter = new MessageBoardAdapter(this, displayedMessages);
        // Starts empty, so loadNextPage and onUpdate do not see an old list before the first fetch
        // returns.
        messages = new ArrayList<MessageInfo>();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // 设置刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置加载更多
        refreshLayout.setOnLoadListener(this);
        // 设置刷新模式
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadWhenNotFull(false);

        // 获取留言板内容
        if (classId != 0) {
            showProgress();
            ReqGetMessageInfo reqGetMsg = new ReqGetMessageInfo(classId, userInfo);
            addReqListenser(reqGetMsg, this);
        }
    }

    @Override
    public void initData() {
        if (null != userInfo) {
            // Every message sent in new-message mode carries the current pupil as a "student"
            // sender. Without a logged-in user, only classId is set.
            newMessageInfo.senderId = userInfo.pupilId;
            newMessageInfo.senderType = "student";
            newMessageInfo.senderName = userInfo.pupilRealName;
            newMessageInfo.senderHeaderUrl = userInfo.pupilHeaderPic;
        }
        newMessageInfo.classId = classId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reply mode stays on until the input is cleared; afterTextChanged then switches back to
        // new-message mode.
        mode = MODE_REPLY;
        // 获取回复对象
        replyTarget = (MessageInfo) view.getTag(R.id.tag_first);
        inputEdit.setText("回复@" + replyTarget.senderName + ":");
        // Stores the trimmed prefix, which onClick uses to detect an empty reply and to cut the
        // prefix. The cursor is placed after the prefix so that typing adds to it.
        replyPrefix = inputEdit.getText().toString().trim();
        int len = inputEdit.getText().length();
        inputEdit.setSelection(len);
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    @Override
    public void onRefresh() {
        // Posts a new fetch for the whole board. Its result comes back through onUpdate 197 or
        // 198, which stops the refresh indicator.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReqGetMessageInfo reqGetMessageInfo = new ReqGetMessageInfo(classId, userInfo);
                addReqListenser(reqGetMessageInfo, MessageBoardActivity.this);
                refreshLayout.setRefreshing(true);
            }
        });

    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Recreates messages if a request returned a null list, so size() below cannot fail.
        if (messages == null) {
            messages = new ArrayList<MessageInfo>();
        }

        int allMessageSize = messages.size();// 获得所有的数据数
        if (allMessageSize > 0) {
            // 每次加载10条
            for (int i = 0; i < 10; i++) {
                if (displayedCount <= allMessageSize - 1) {
                    displayedMessages.add(messages.get(displayedCount));
                    displayedCount++;
                }
            }
        }
    }

    @Override
    public void onLoad() {
        // Pages from messages already held in memory, with no network request. When every message
        // is shown, it only sorts and notifies the adapter.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setLoading(true);
                loadNextPage();
                sortMessages();
                refreshLayout.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    private class MessageBoardAdapter extends BaseAdapter {
        private Context context;
        private List<MessageInfo> messages;
        private LayoutInflater inflater;

        public MessageBoardAdapter(Context context, List<MessageInfo> messages) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.messages = messages;
        }

        /**
         * Swaps the list the adapter reads from and redraws the rows.
         */
        public void setMessages(List<MessageInfo> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages != null ? messages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for any position at or past the end of the list, so position 3 of a
            // 3-item list gives null.
            if (messages != null && messages.size() >= position + 1) {
                return messages.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageInfo info = messages.get(position);
            ViewHolder vh = null;
            // A new row view has no holder yet. A reused one may lack a holder, and then a new one
            // is made; either way the child views are looked up again below.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_message_board, null);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            if (vh == null) {
                vh = new ViewHolder();
            }
            vh.senderIcon = (CircleImageView) convertView.findViewById(R.id.message_sender_icon);
            vh.senderName = (TextView) convertView.findViewById(R.id.message_sender);
            vh.contentText = (TextView) convertView.findViewById(R.id.message_content);
            vh.sendTimeText = (TextView) convertView.findViewById(R.id.send_time);
            if (info != null) {
                // Students' avatars come from the cover address plus the MD5 of senderHeaderUrl.
                // Other senders' avatars come from the file download address, with senderHeaderUrl
                // as file_id. With no URL the launcher icon is shown.
                if (!TextUtils.isEmpty(info.senderHeaderUrl)) {
                    if (!TextUtils.isEmpty(info.senderType) && "student".equals(info.senderType)) {
                        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                                + BitmapCacheUtil.toMd5(info.senderHeaderUrl);
                        ImageLoader.getInstance().displayImage(url, vh.senderIcon, imageOptions);
                    } else {
                        String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + info.senderHeaderUrl;
                        ImageLoader.getInstance().displayImage(url, vh.senderIcon, imageOptions);
                    }
                } else {
                    vh.senderIcon.setImageResource(R.drawable.ic_launcher);
                }

                // 根据发送消息的人员来源区分颜色
                if ("student".equals(info.senderType)) {
                    vh.contentText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    vh.contentText.setTextColor(getResources().getColor(R.color.color_fea73d));
                }

                vh.senderName.setText(info.senderName);
                // A message with a receiverType is shown as a reply, with the "回复@receiver:"
                // prefix in front of its content.
                if (!TextUtils.isEmpty(info.receiverType)) {
                    String msg = "回复@" + info.receiverName + ":" + info.content;
                    vh.contentText.setText(msg);
                } else {
                    vh.contentText.setText(info.content);
                }
                String sendTime = new SimpleDateFormat("MM.dd HH:mm").format(new Date(info.sendTime));
                vh.sendTimeText.setText(sendTime);
            }
            convertView.setTag(vh);
            // The row also stores its MessageInfo, which onItemClick reads as the reply target.
            convertView.setTag(R.id.tag_first, info);
            return convertView;
        }
    }

    private static class ViewHolder {
        public CircleImageView senderIcon;
        public TextView senderName;
        public TextView contentText;
        public TextView sendTimeText;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Only trimmed-empty text in reply mode causes a switch; deleting part of the prefix keeps
        // reply mode.
        @Override
        public void afterTextChanged(Editable s) {
            // 如果当前处于回复状态、并且输入框唯空，则将此次状态转变为发送新消息状态
            if (mode == MODE_REPLY) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mode = MODE_NEW_MESSAGE;
                }
            }
        }
    };
}
