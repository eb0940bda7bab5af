/*
 * Shows another student's IM profile from the user info extension map. From it the viewer can add,
 * accept, reject or delete the friend, edit an alias, send a message or forward the profile as a
 * card. onCreate builds the views, then initData shows cached info or fetches it before
 * showFriendUserInfo fills the screen. Friend operations go out as ReqOperateFriend requests.
 * onUpdate copies error or status data and posts a numbered message to messageHandler, where the
 * views change. A FriendDataCache observer, registered in onCreate and removed in onDestroy, keeps
 * the add and delete buttons in step with friend-list changes.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ImUserInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqOperateFriend;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.DampView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.contact_selector.activity.ContactSelectActivity;
import com.vallavo.datacache.FriendDataCache;
import com.vallavo.datacache.NimUserInfoCache;
import com.vallavo.session.activity.EditImUserInfoActivity;
import com.vallavo.session.activity.P2PMessageActivity;
import com.vallavo.session.extension.FriendCardAttachment;
import com.vallavo.util.sys.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <b>功能描述：</b>显示用户的详细信息<br>
 */
public class IMStudentDetailActivity extends BaseActivity {

    public static final String EXTRA_SHOW_TYPE = "showType";
    /**
     * Intent key for the IM account whose profile is shown: start, startForResult and initData use
     * it, and the accept and reject results send it back to the caller.
     */
    public static final String EXTRA_ACCOUNT = "account";
    /**
     * Request codes routed by onActivityResult; they must stay distinct from each other and from
     * REQUEST_SELECT_CONTACTS, or a result would land in the wrong case.
     */
    private static final int REQUEST_EDIT_ALIAS = 1;
    private static final int REQUEST_RECOMMEND_FRIEND = 3;
    public static final int REQUEST_SELECT_CONTACTS = 1001;

    private CircleImageView headerImage;
    private ImageView ivGender;
    private TextView tvRealName;
    private TextView tvUserName;
    private TextView tvGradeSubject;
    private TextView tvSignature;
    private TextView tvEditAlias;
    private TextView tvRecommendToFriend;
    private Button btnAddFriend;
    private Button btnDelFriend;
    private LinearLayout delSendContainer;
    private LinearLayout agreeRejectContainer;
    private DampView dampView;
    private RelativeLayout userInfoContainer;
    /**
     * Read once in initData from the launching intent and used for every SDK lookup, message and
     * returned result on this screen.
     */
    private String account;
    /**
     * Logged-in user; its pupilId is compared with targetPupilId to hide friend controls on one's
     * own profile and to refuse self-adds and self-messages.
     */
    private UserInfo currentUser;
    private Dialog loadingDialog;
    /**
     * Error text copied from a ReqOperateFriend in onUpdate just before the matching message is
     * posted, then shown by messageHandler; each later error overwrites it.
     */
    private String toastText;
    /**
     * Pupil id of the profile owner, set from the extension map in showFriendUserInfo; it stays 0
     * until that runs, and every friend request sends it.
     */
    private int targetPupilId;
    public static final int UNUSED_INT = 2;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.setClass(context, IMStudentDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity because the result comes back through
     * Activity.startActivityForResult; any other context throws ClassCastException at the cast.
     */
    public static void startForResult(Context cotext, String account, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.setClass(cotext, IMStudentDetailActivity.class);
        ((Activity) cotext).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_student_detail);
        // On API 21 and later the layout is drawn behind a transparent status bar so the profile
        // header reaches the top of the screen.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // initData fills the views found by initView, and the observer is registered only after
        // both, since its callbacks change those views.
        initView();
        initData();
        setFriendObserverEnabled(true);
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        headerImage = (CircleImageView) findViewById(R.id.im_user_header);
        headerImage.setBorderOverlay(true);
        ivGender = (ImageView) findViewById(R.id.im_user_gender);
        tvGradeSubject = (TextView) findViewById(R.id.im_grade_subject);
        tvUserName = (TextView) findViewById(R.id.im_user_name);
        tvRealName = (TextView) findViewById(R.id.im_real_name);
        tvSignature = (TextView) findViewById(R.id.im_user_signature);
        btnAddFriend = (Button) findViewById(R.id.btn_add_friend);
        btnAddFriend.setOnClickListener(this);
        tvRecommendToFriend = (TextView) findViewById(R.id.tv_recommend_to_friend);
        tvRecommendToFriend.setOnClickListener(this);
        tvEditAlias = (TextView) findViewById(R.id.tv_edit_alias);
        tvEditAlias.setOnClickListener(this);
        btnDelFriend = (Button) findViewById(R.id.btn_del_friend);
        btnDelFriend.setOnClickListener(this);
        findViewById(R.id.btn_send_message).setOnClickListener(this);
        delSendContainer = (LinearLayout) findViewById(R.id.ll_del_send_container);
        findViewById(R.id.btn_agree_add_friend).setOnClickListener(this);
        findViewById(R.id.btn_reject_add_friend).setOnClickListener(this);
        agreeRejectContainer = (LinearLayout) findViewById(R.id.ll_agree_reject_container);
        dampView = (DampView) findViewById(R.id.damp_view);
        userInfoContainer = (RelativeLayout) findViewById(R.id.rl_user_info_container);
        dampView.setDampedView(userInfoContainer);
    }

    @Override
    public void initData() {
        // Must be set before showFriendUserInfo runs, because that method reads
        // currentUser.pupilId.
        currentUser = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);

        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra(EXTRA_ACCOUNT);
            Log.d("IMPersonDetailActivity--initData--mAccount =" + account);
        }

        // friend may be null; showFriendUserInfo then uses a different rule to pick the displayed
        // name.
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);

        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        // Cached info that has an extension map is shown at once. Otherwise the profile is fetched
        // by a one-element account list and shown from the callback.
        if (userInfo != null && userInfo.getExtensionMap() != null) {
            Map<String, Object> extensionMap = userInfo.getExtensionMap();
            Log.d("----!= null----map " + userInfo.getExtensionMap().toString());
            showFriendUserInfo(friend, extensionMap);
        } else {
            List<String> accountList = new ArrayList<>();
            accountList.add(account);
            fetchFriendInfo(friend, accountList);
        }

    }

    private void fetchFriendInfo(final Friend friend, List<String> account) {
        // With no account to look up, nothing is fetched. Only a toast appears, and the screen
        // stays open.
        if (account.isEmpty()) {
            toastMessage(getString(R.string.text_im_msg_failed));
        } else {
            NIMClient.getService(UserService.class)
                    .fetchUserInfo(account)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object param) {
                            // The SDK returns an untyped result, which is cast here to the list of
                            // user infos that was requested.
                            handleUserInfos((List<NimUserInfo>) param);
                        }

                        public void handleUserInfos(List<NimUserInfo> userInfos) {
                            // An empty result, a failure code and an exception all end the same
                            // way: a toast, then finish, since there is nothing to show.
                            if (userInfos == null || userInfos.isEmpty()) {
                                toastMessage(getString(R.string.text_im_msg_failed));
                                finish();
                            } else {
                                if (!userInfos.isEmpty()) {
                                    // Only one account was requested, so the first entry is that
                                    // user's info.
                                    NimUserInfo userInfo = userInfos.get(0);
                                    showFriendUserInfo(friend, userInfo.getExtensionMap());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int param) {
                            toastMessage(getString(R.string.text_im_msg_failed));
                            finish();
                        }

                        @Override
                        public void onException(Throwable exception) {
                            toastMessage(getString(R.string.text_im_msg_failed));
                            finish();
                        }
                    });
        }
    }


    private void showFriendUserInfo(Friend friend, Map<String, Object> map) {
        // With a null or empty map nothing is filled in and no friend-status query is sent.
        if (map != null && !map.isEmpty()) {
            // The header URL is the cover download address followed by the MD5 hash of the stored
            // picture value, not the value itself.
            String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil
                    .toMd5(getMapString(map, "pupilHeaderPic"));
            ImageLoader.getInstance().displayImage(url, headerImage);
            String realName = getMapString(map, "pupilName");
            String userName = getMapString(map, "pupilUsername");
            // For a friend the name shown is the alias, else the real name, else the fixed student
            // label. For a non-friend it is the real name, else the username. Example: a friend
            // with no alias and pupilName "A" shows "A".
            if (friend != null) {
                if (!TextUtils.isEmpty(friend.getAlias())) {
                    tvRealName.setText(friend.getAlias());
                } else {
                    if (!TextUtils.isEmpty(realName)) {
                        tvRealName.setText(realName);
                    } else {
                        tvRealName.setText("学生");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(realName)) {
                    tvRealName.setText(realName);
                } else {
                    tvRealName.setText(userName);
                }
            }
            tvUserName.setText(userName);

            String gender = getMapString(map, "gender");
            // An empty gender leaves the default icon; only the exact value 女 selects the woman
            // icon, and any other non-empty value selects the man icon.
            if (!TextUtils.isEmpty(gender)) {
                if ("女".equals(gender)) {
                    ivGender.setImageResource(R.drawable.woman);
                } else {
                    ivGender.setImageResource(R.drawable.man);
                }
            }
            String grade = getMapString(map, "grade");
            tvGradeSubject.setText(grade);

            String signature = getMapString(map, "signature");
            tvSignature.setText(signature);

            // Unboxed from the map; this sets the id that later friend requests and the self
            // checks use.
            targetPupilId = (Integer) map.get("pupilId");
            // Nothing friend-related appears on one's own profile. For a friend the alias,
            // recommend and delete controls show at once. For a non-friend a status query is sent,
            // and its answer reaches updateFriendStatus through onUpdate and messageHandler.
            if (currentUser.pupilId != targetPupilId) {
                if (NIMClient.getService(FriendService.class).isMyFriend(account)) {
                    tvEditAlias.setVisibility(View.VISIBLE);
                    tvRecommendToFriend.setVisibility(View.VISIBLE);
                    delSendContainer.setVisibility(View.VISIBLE);
                    btnDelFriend.setVisibility(View.VISIBLE);
                } else {
                    ReqOperateFriend reqOperateFriend = new ReqOperateFriend(currentUser.pupilId,
                            "student", targetPupilId, "student");
                    addReqListenser(reqOperateFriend, this);
                }
            }
        }
    }

    /**
     * A missing key gives an empty string, so results can go straight to setText or
     * TextUtils.isEmpty. A value under the key must be a String, or the cast throws
     * ClassCastException.
     */
    public String getMapString(Map<String, Object> map, String key) {
        return map.get(key) == null ? "" : (String) map.get(key);
    }

    /**
     * Sets the controls for a non-friend from the status query. For PENDING, if the returned
     * friend id equals the user's own pupilId, the agree and reject buttons show. Otherwise a
     * disabled grey add button marked as sent shows. Any other status shows a plain add button.
     * Example: (12, "PENDING") with own pupilId 12 shows agree/reject. The alias and recommend
     * links are hidden in all cases.
     */
    private void updateFriendStatus(int responseFriendId, String responseStatus) {
        if ("PENDING".equals(responseStatus)) {//好友请求待处理
            if (currentUser.pupilId == responseFriendId) {//显示接受和拒绝添加好友按钮
                agreeRejectContainer.setVisibility(View.VISIBLE);
            } else {//显示请求已发送界面
                delSendContainer.setVisibility(View.VISIBLE);
                btnAddFriend.setVisibility(View.VISIBLE);
                btnAddFriend.setEnabled(false);
                btnAddFriend.setText("请求已发送");
                btnAddFriend.setBackgroundResource(R.drawable.bg_shape_color_acacac);
            }
        } else {//显示添加好友界面
            delSendContainer.setVisibility(View.VISIBLE);
            btnAddFriend.setVisibility(View.VISIBLE);
        }
        tvEditAlias.setVisibility(View.GONE);
        tvRecommendToFriend.setVisibility(View.GONE);
    }

    private void setFriendObserverEnabled(boolean enabled) {
        // One call both registers and unregisters, chosen by enabled; onCreate passes true and
        // onDestroy false.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataObserver,
                enabled);
    }

    private void reserved(boolean enabled) {
    }

    FriendDataCache.FriendDataChangedObserver friendDataObserver = new
            FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            Log.d("---------accounts.size() = " + accounts.size());
            Log.d("---------accounts = " + accounts.get(0));
            // Any added or updated friend triggers a refresh, whichever accounts are in the list,
            // because refreshFriendButtons rechecks this account itself.
            refreshFriendButtons();
        }

        @Override
        public void onDeletedFriends(List<String> account) {
            // A deletion resets the screen to the non-friend state with an enabled red add button,
            // whichever account the list names.
            btnAddFriend.setVisibility(View.VISIBLE);
            btnAddFriend.setEnabled(true);
            btnAddFriend.setText(getString(R.string.text_add_friend));
            btnAddFriend.setBackground(getResources()
                    .getDrawable(R.drawable.bg_shape_color_ff4c4d));
            btnDelFriend.setVisibility(View.GONE);
            tvEditAlias.setVisibility(View.GONE);
            tvRecommendToFriend.setVisibility(View.GONE);
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {

        }

    };

    private void refreshFriendButtons() {
        Log.d("---------update UserInfo");
        // Hidden alias and recommend links are shown again. Then a fresh isMyFriend check makes
        // exactly one of the add and delete buttons visible.
        if (tvEditAlias.getVisibility() == View.GONE) {
            tvEditAlias.setVisibility(View.VISIBLE);
            tvRecommendToFriend.setVisibility(View.VISIBLE);
        }

        if (NIMClient.getService(FriendService.class).isMyFriend(account)) {
            btnDelFriend.setVisibility(View.VISIBLE);
            btnAddFriend.setVisibility(View.GONE);
        } else {
            btnDelFriend.setVisibility(View.GONE);
            btnAddFriend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add_friend:
                // Sending needs a network and a different pupil; the loading dialog shown here is
                // hidden by messageHandler when the result arrives.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (currentUser.pupilId != targetPupilId) {
                        showLoading();

                        ReqOperateFriend reqOperateFriend = new ReqOperateFriend(currentUser.pupilId,
                                targetPupilId, "student", "add friend");
                        // Add, agree and reject build the same request and differ only in this
                        // request type value.
                        reqOperateFriend.setRequestType(1);
                        addReqListenser(reqOperateFriend, this);
                    } else {
                        toastMessage("不能添加自己为好友");
                    }
                } else {
                    toastMessage(getString(R.string.dlConnectError));
                }
                break;
            case R.id.btn_send_message:
                if (currentUser.pupilId != targetPupilId) {
                    // Opening the chat replaces this screen.
                    P2PMessageActivity.start(this, account, null, null);
                    finish();
                } else {
                    toastMessage("发送失败");
                }
                break;
            case R.id.btn_agree_add_friend:
                showLoading();
                ReqOperateFriend reqOperateFriend = new ReqOperateFriend(currentUser.pupilId,
                        targetPupilId, "student", "add friend");
                reqOperateFriend.setRequestType(3);
                addReqListenser(reqOperateFriend, this);
                break;
            case R.id.btn_reject_add_friend:
                showLoading();
                ReqOperateFriend reqOperateFriend2 = new ReqOperateFriend(currentUser.pupilId,
                        targetPupilId, "student", "add friend");
                reqOperateFriend2.setRequestType(4);
                addReqListenser(reqOperateFriend2, this);
                break;
            case R.id.btn_del_friend:
                // Deletion asks for confirmation first; the request is sent only from the dialog's
                // positive button.
                showDeleteDialog();
                break;
            case R.id.tv_edit_alias:
                // The current alias, or an empty string if no Friend is found, prefills the
                // editor; the new name is read back in onActivityResult.
                Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
                Intent intent = new Intent(this, EditImUserInfoActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("alias", friend == null ? "" : friend.getAlias());
                startActivityForResult(intent, REQUEST_EDIT_ALIAS);
                break;
            case R.id.tv_recommend_to_friend:
                // A single-choice picker that asks for confirmation before returning; the chosen
                // account comes back under REQUEST_RECOMMEND_FRIEND.
                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                option.multi = false;
                option.title = "选择好友";
                option.maxSelectNum = 1;
                option.showContactSelectArea = false;
                option.isShowDialog = true;
                option.dialogContent = "是否发送好友名片？";
                ContactSelectActivity.start(this, option, REQUEST_RECOMMEND_FRIEND);
                break;

        }
    }

    private void showDeleteDialog() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage(" 是否删除该好友?")
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading();
                        // The delete confirmation sends this three-argument form; its result comes
                        // back through onUpdate like the other requests.
                        ReqOperateFriend reqOperateFriend = new ReqOperateFriend(
                                currentUser.pupilId, targetPupilId, "student");
                        addReqListenser(reqOperateFriend, IMStudentDetailActivity.this);

                    }
                })
                .setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_ALIAS:
                    // The name is read from the user info cache, not from the returned intent, so
                    // the label shows whatever that cache reports for this account.
                    String alias = NimUserInfoCache.getInstance().getUserDisplayName(account);
                    tvRealName.setText(alias);
                    break;
                case REQUEST_SELECT_CONTACTS:
                    // This only reports how many contacts were picked; the selection itself is not
                    // used further here.
                    ArrayList<String> list = data.getStringArrayListExtra("RESULT_DATA");
                    if (list != null) {
                        Toast.makeText(this, "已选择" + list.size() + "人", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "未选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_RECOMMEND_FRIEND:
                    ArrayList<String> arrayList = (ArrayList<String>) data
                            .getSerializableExtra("RESULT_DATA");
                    if (!arrayList.isEmpty()) {
                        // This local account is the chosen recipient and hides the field, while
                        // this.account is the profile being forwarded. Picking one contact sends
                        // this student's card to that contact, opens that chat and closes this
                        // screen.
                        String account = arrayList.get(0);
                        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(this.account);
                        ImUserInfo imUserInfo = toImUserInfo(userInfo);
                        FriendCardAttachment friendCardAttachment = new FriendCardAttachment(imUserInfo);

                        IMMessage imMessage = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P,
                                friendCardAttachment);

                        imMessage.setPushContent("好友推荐的名片");
                        NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
                        P2PMessageActivity.start(this, account, null, null);
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the card payload: always the account, plus the type, names and header value when the
     * extension map has entries.
     */
    private ImUserInfo toImUserInfo(NimUserInfo userInfo) {
        ImUserInfo imUserInfo = new ImUserInfo();
        imUserInfo.account = userInfo.getAccount();
        Map<String, Object> map = userInfo.getExtensionMap();
        Log.d("-----------map.toString() = " + map.toString());
        if (!map.isEmpty()) {
            fillImUserInfo(imUserInfo, map);
        }
        return imUserInfo;
    }

    private void fillImUserInfo(ImUserInfo imUserInfo, Map<String, Object> map) {
        // The user type is fixed to student, and headerUrl keeps the raw map value, not the
        // download URL built in showFriendUserInfo.
        imUserInfo.userType = "student";
        imUserInfo.realName = getMapString(map, "pupilName");
        imUserInfo.userName = getMapString(map, "pupilUsername");
        imUserInfo.headerUrl = getMapString(map, "pupilHeaderPic");
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. Each message
     * first hides the loading dialog, even for results that did not show it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                // Gives the add button the same disabled, grey, sent look that updateFriendStatus
                // uses for a pending request.
                case 342:
                    toastMessage("好友请求发送成功");
                    btnAddFriend.setEnabled(false);
                    btnAddFriend.setText("请求已发送");
                    btnAddFriend.setBackgroundResource(R.drawable.bg_shape_color_acacac);
                    break;
                case 343:
                    toastMessage(toastText);
                    break;
                case 344:
                    // After a successful delete the screen closes.
                    toastMessage("删除成功");
                    finish();
                    break;
                case 345:
                    toastMessage(toastText);
                    break;
                case 352:
                    // The caller gets status PASS and the account before the screen closes, and a
                    // greeting text message then goes to the new friend.
                    Intent intent = new Intent();
                    intent.putExtra("status", "PASS");
                    intent.putExtra(EXTRA_ACCOUNT, account);
                    setResult(RESULT_OK, intent);
                    finish();
                    IMMessage imMessage = MessageBuilder.createTextMessage(
                            account, SessionTypeEnum.P2P, "我已经通过了你的好友请求,现在开始聊天吧!!");
                    NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
                    break;
                case 353:
                    toastMessage("请求出错了");
                    break;
                case 354:
                    // REJECT goes back to the caller the same way, but no message is sent.
                    Intent intent1 = new Intent();
                    intent1.putExtra("status", "REJECT");
                    intent1.putExtra(EXTRA_ACCOUNT, account);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                case 355:
                    toastMessage("请求出错了");
                    // This error also hides the alias and recommend links.
                    tvEditAlias.setVisibility(View.GONE);
                    tvRecommendToFriend.setVisibility(View.GONE);
                    break;
                case 356:
                    // obj is the "id,status" string built in onUpdate, and split[0] is parsed back
                    // to an int. Example: "12,PENDING" calls updateFriendStatus(12, "PENDING").
                    String obj = (String) msg.obj;
                    String[] split = obj.split(",");
                    updateFriendStatus(Integer.valueOf(split[0]), split[1]);
                    break;
                case 357:
                    toastMessage(toastText);
                    break;
            }
        }
    };

    @Override
    public void onUpdate(int type, Request request) {
        switch (type) {
            case 342:
                messageHandler.sendEmptyMessage(342);
                break;
            case 343:
                if (request instanceof ReqOperateFriend) {
                    toastText = ((ReqOperateFriend) request).getErrorMessage();
                }
                messageHandler.sendEmptyMessage(343);
                break;
            case 344:
                messageHandler.sendEmptyMessage(344);
                break;
            case 345:
                if (request instanceof ReqOperateFriend) {
                    toastText = ((ReqOperateFriend) request).getErrorMessage();
                }
                messageHandler.sendEmptyMessage(345);
                break;
            case 352:
                messageHandler.sendEmptyMessage(352);
                break;
            case 353:
                messageHandler.sendEmptyMessage(353);
                break;
            case 354:
                messageHandler.sendEmptyMessage(354);
                break;
            case 355:
                messageHandler.sendEmptyMessage(355);
                break;
            case 356:
                if (request instanceof ReqOperateFriend) {
                    int responseFriendId = ((ReqOperateFriend) request).getResponseFriendId();
                    String responseStatus = ((ReqOperateFriend) request).getResponseStatus();

                    // Id and status travel together in obj as one comma-joined string, e.g. id 12
                    // and PENDING become "12,PENDING".
                    Message message = Message.obtain();
                    String what = String.valueOf(responseFriendId);
                    message.obj = what + "," + responseStatus;
                    message.what = 356;
                    messageHandler.sendMessage(message);
                }
                break;
            case 357:
                if (request instanceof ReqOperateFriend) {
                    toastText = ((ReqOperateFriend) request).getErrorMessage();
                }
                messageHandler.sendEmptyMessage(357);
                break;
        }
    }

    public void showLoading() {
        // Only one dialog exists at a time; a call while one is still set does nothing.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared FriendDataCache from calling an observer that changes
        // this destroyed screen's views.
        setFriendObserverEnabled(false);
    }

    public void hideLoading() {
        // The field is cleared only after a showing dialog is dismissed, so the next showLoading
        // creates a new dialog.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Returns the junior-high label if Utility matches that first, else the senior-high label,
     * else an empty string.
     */
    public String getSchoolLevel(String schoolCode) {
        String grade = "";
        if (Utility.isJuniorHighSchool(this, schoolCode)) {
            grade = getString(R.string.str_junior_high_school);
        } else if (Utility.isSeniorHighSchool(this, schoolCode)) {
            grade = getString(R.string.str_senior_high_school);
        }
        return grade;
    }

}
