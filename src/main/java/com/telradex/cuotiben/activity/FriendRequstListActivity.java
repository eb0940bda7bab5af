/*
 * Shows the logged-in user's friend requests in a list. The user can open a requester's detail
 * page, accept a request, or delete a record. Requests go out through addReqListenser, and their
 * outcomes come back to onUpdate, which posts the message type to the handler so that list and
 * dialog changes run on the main thread. The fetched list is sorted newest first, and repeated
 * pending requests from the same user are dropped before display. The fields deletingMessageId,
 * addingRequest and requests carry state between sending a request and handling its outcome, and
 * onActivityResult updates a request's status when a detail page returns.
 */
package com.telradex.cuotiben.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.FriendRequstAdapter;
import com.telradex.cuotiben.common.FriendRequstInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqDelFriendRequstList;
import com.telradex.cuotiben.request.ReqGetFriendRequstList;
import com.telradex.cuotiben.request.ReqOperateFriend;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.vallavo.reminder.ReminderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 好友验证列表
 */
public class FriendRequstListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private FriendRequstAdapter adapter;
    private ListView listView;
    private TextView backButton;
    private TextView titleView;
    /**
     * The list the adapter shows. It is null until a load returns data, and filterRequests can
     * also set it to null.
     */
    private List<FriendRequstInfo> requests;
    private UserInfo currentUser;
    /**
     * Message id of the record being deleted. It is set before the delete request is sent and
     * reset to -1 when either the 241 or the 242 outcome arrives.
     */
    private int deletingMessageId;
    /**
     * The request whose accept button was pressed. The 352 branch looks for this exact object in
     * the list and clears the field afterwards.
     */
    private FriendRequstInfo addingRequest;
    private View emptyView;
    /**
     * User ids of pending requests already kept by filterRequests. Because it is a field, ids
     * recorded in one call remain for later calls during the activity's lifetime.
     */
    private Set<Integer> seenUserIds = new HashSet();
    /**
     * Equals the request code 1 passed when detail pages are opened in onItemClick, so their
     * results land in the matching case.
     */
    private static final int REQUEST_CODE_AGREE_REJECT = 1;
    /**
     * Created with the default constructor on the thread that constructs the activity, which is
     * the main thread. Messages sent from onUpdate are therefore handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The loaded list is handed to the adapter only when it is non-empty. The empty
                // view is attached in every case, so a null or empty result shows it.
                case 231: {
                    showLoadingDialog(false);
                    if (requests != null && requests.size() > 0) {
                        adapter.setRequests(requests);
                    }
                    listView.setEmptyView(emptyView);
                }
                break;
                case 232: {
                    listView.setEmptyView(emptyView);
                    showLoadingDialog(false);
                    Toast.makeText(FriendRequstListActivity.this, "获取好友请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
                case 241: {
                    // Removes the first entry whose messageId matches and refreshes the adapter.
                    // The guard skips the search when no delete is pending (-1). The success toast
                    // appears either way.
                    if (requests != null && requests.size() > 0 && deletingMessageId > 0) {
                        int count = requests.size();
                        for (int i = 0; i < count; i++) {
                            FriendRequstInfo requstInfo = requests.get(i);
                            if (requstInfo.messageId == deletingMessageId) {
                                Log.debug("FriendRequstListActivity----messageId=" + deletingMessageId);
                                requests.remove(requstInfo);
                                break;
                            }
                        }
                        Log.debug("FriendRequstListActivity----delMessageId=" + deletingMessageId);
                        adapter.setRequests(requests);
                    }
                    deletingMessageId = -1;
                    Toast.makeText(FriendRequstListActivity.this, "删除记录成功", Toast.LENGTH_SHORT).show();
                }
                break;
                case 242: {
                    deletingMessageId = -1;
                    Toast.makeText(FriendRequstListActivity.this, "删除记录失败", Toast.LENGTH_SHORT).show();
                }
                break;
                case 352: {
                    showLoadingDialog(false);
                    // Sets the status to PASS only if the same request object is still in the
                    // list, then refreshes the adapter.
                    if (addingRequest != null && requests != null) {
                        for (FriendRequstInfo info : requests) {
                            if (addingRequest == info) {
                                addingRequest.status = "PASS";
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    addingRequest = null;
                    Toast.makeText(FriendRequstListActivity.this, "已添加", Toast.LENGTH_SHORT).show();
                }
                break;
                case 353: {
                    showLoadingDialog(false);
                    Toast.makeText(FriendRequstListActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView resolves views. initView must run before initData
        // because it creates the adapter and finds the views that the handler later uses.
        setContentView(R.layout.activity_friend_verfify_list);
        initView();
        initData();
        clearAddFriendNotifications();
    }

    private void clearAddFriendNotifications() {
        // Opening the list resets the unread count for AddFriend system messages in the NIM SDK
        // and sets the reminder session unread count to zero.
        List<SystemMessageType> types = new ArrayList<SystemMessageType>();
        types.add(SystemMessageType.AddFriend);
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(types);
        ReminderManager.getInstance().setSessionUnreadCount(0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("好友请求");

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.friend_verrify_list_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new FriendRequstAdapter(this);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores each request on its clicked view under tag_first. A missing
                // request, missing user info or no logged-in user makes the click do nothing.
                // Otherwise the loading dialog and addingRequest are set before sending, so the
                // 352 or 353 outcome can close the dialog and update the entry.
                FriendRequstInfo request = (FriendRequstInfo) v.getTag(R.id.tag_first);
                if (request == null || request.imUserInfo == null || currentUser == null) {
                    return;
                }
                showLoadingDialog(true);
                addingRequest = request;
                ReqOperateFriend req = new ReqOperateFriend(currentUser.pupilId, request.imUserInfo.userId, request.imUserInfo.userType,
                        "add friend");
                req.setRequestType(3);
                addReqListenser(req, FriendRequstListActivity.this);
            }
        });
        listView.setAdapter(adapter);

        emptyView = findViewById(R.id.empty_view_layout);
    }

    @Override
    public void initData() {
        currentUser = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        // Only users whose userType is 1 load the list. For anyone else the method returns before
        // sending a request, so no loading dialog appears and the list stays empty.
        if (currentUser == null || currentUser.userType != 1) {
            return;
        }

        showLoadingDialog(true);
        addReqListenser(new ReqGetFriendRequstList(currentUser.pupilId, "student"), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int msgType, Request result) {
        switch (msgType) {
            case 231: {
                // Only the 231 outcome carries data. The list is read and filtered here, before
                // the message is posted, so the handler sees the final list. Every other outcome
                // is just forwarded.
                requests = ((ReqGetFriendRequstList) result).getRequests();
                requests = filterRequests(requests);
                handler.sendEmptyMessage(231);
            }
            break;
            case 232:
                handler.sendEmptyMessage(232);
                break;
            case 241:
                handler.sendEmptyMessage(241);
                break;
            case 242:
                handler.sendEmptyMessage(242);
                break;
            case 352:
                handler.sendEmptyMessage(352);
                break;
            case 353:
                handler.sendEmptyMessage(353);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for null or empty input; otherwise returns a new list. Note that the passed
     * list is sorted in place.
     */
    private ArrayList<FriendRequstInfo> filterRequests(List<FriendRequstInfo> requests) {
        if (requests == null || requests.isEmpty()) {
            return null;
        }
        ArrayList<FriendRequstInfo> filterList = new ArrayList<FriendRequstInfo>();
        // 按创建时间倒序
        Collections.sort(requests, new Comparator<FriendRequstInfo>() {
            @Override
            public int compare(FriendRequstInfo first, FriendRequstInfo second) {
                // Orders by createTime, newest first. For example, if first is 100 and second is
                // 300, the result is 1, so first is placed after second. Equal times give 0.
                return second.createTime > first.createTime ? 1 : (second.createTime < first.createTime ? -1 : 0);
            }
        });
        for (FriendRequstInfo request : requests) {
            // Because of &&, only PENDING requests are checked against seenUserIds and recorded in
            // it, and all other statuses are always kept. Example: user 7 has PENDING at 300,
            // PENDING at 200 and PASS at 100. After sorting, the 300 entry is kept and 7 is
            // recorded, the 200 entry is dropped, and the 100 entry is kept.
            if (request.status.equals("PENDING") && isDuplicateUser(request)) {
                continue;
            } else {
                filterList.add(request);
            }
        }
        return filterList;
    }

    /**
     * Returns false and records the id the first time an id is seen, and returns true on every
     * later call with that id.
     */
    private boolean isDuplicateUser(FriendRequstInfo request) {
        if (seenUserIds.contains(request.userId)) {
            return true;
        } else {
            seenUserIds.add(request.userId);
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendRequstInfo request = (FriendRequstInfo) view.getTag(R.id.tag_first);
        if (request == null || request.imUserInfo == null) {
            Toast.makeText(this, "userInfo == null", Toast.LENGTH_SHORT).show();
        } else {
            String account = request.imUserInfo.account;
            // An account containing "student" opens the student detail page, and any other account
            // opens the teacher page. Both use request code 1 so that the outcome reaches
            // onActivityResult.
            if (account.contains("student")) {
                IMStudentDetailActivity.startForResult(this, account, 1);
            } else {
                IMTeacherDetailActivity.startForResult(this, account, 1);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean handle = false;
        FriendRequstInfo request = (FriendRequstInfo) view.getTag(R.id.tag_first);
        // Only records with a positive messageId can be deleted. Returning true consumes the long
        // press so that the item click does not also fire; returning false lets it through.
        if (request != null && request.messageId > 0) {
            confirmDelete(request);
            handle = true;
        }
        return handle;
    }

    private void confirmDelete(final FriendRequstInfo info) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(FriendRequstListActivity.this);
        builder.setTitle("提示").setMessage(" 确定要删除该记录吗?")
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The id is stored before the request is sent so that the 241 branch knows
                        // which entry to remove. The cancel button does nothing.
                        deletingMessageId = info.messageId;
                        ReqDelFriendRequstList req = new ReqDelFriendRequstList(info.messageId);
                        addReqListenser(req, FriendRequstListActivity.this);
                    }
                })
                .setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
    }

    //处理同意或拒绝好友的申请信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored. A returned PASS or REJECT is applied to the
        // first request whose account matches the returned account. Any other status leaves the
        // entries unchanged, but the adapter is still refreshed.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_AGREE_REJECT:
                String status = data.getStringExtra("status");
                String account = data.getStringExtra("account");
                Log.debug("---IS_AGREE_REJECT_FRIEND-----account = " + account + "----------status = " + status);
                if ("PASS".equals(status)) {
                    for (int i = 0; i < requests.size(); i++) {
                        FriendRequstInfo info = requests.get(i);
                        if (info.imUserInfo.account.equals(account)) {
                            info.status = "PASS";
                            break;
                        }
                    }
                } else if ("REJECT".equals(status)) {
                    for (int i = 0; i < requests.size(); i++) {
                        FriendRequstInfo info = requests.get(i);
                        if (info.imUserInfo.account.equals(account)) {
                            info.status = "REJECT";
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
