/*
 * Shows the profile of a teacher-type IM contact and drives the friend workflow with them.
 * initData reads the account and role from the intent and takes the contact's extension map from
 * the IM SDK's local cache, or fetches it from the server first, then fillData fills the views and
 * sends a teacher-statistics request and, for non-friends, a relation query. Server replies arrive
 * in onUpdate, which copies results into fields such as micNumber, stuNumber and errorMessage and
 * posts a numeric code to handler. The Handler is created with the activity on the main thread, so
 * it applies those fields to the views there and hides the loading dialog. Button clicks send add,
 * agree, reject or delete requests, and agree or reject hand a status back to the caller through
 * setResult.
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

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ImUserInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivity;
import com.telradex.cuotiben.request.ReqGetTeacherInfo;
import com.telradex.cuotiben.request.ReqOperateFriend;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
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
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.datacache.NimUserInfoCache;
import com.vallavo.session.activity.P2PMessageActivity;
import com.vallavo.session.extension.FriendCardAttachment;
import com.vallavo.util.sys.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IMTeacherDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. The start methods and initData write and read the literals "account" and
     * "userType", so these constants must keep the same values.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_USER_TYPE = "userType";

    private CircleImageView headerImage;
    private TextView tvUserName;
    private TextView tvRealName;
    private TextView tvInstitution;
    private TextView tvDegree;
    private TextView tvGraduateSchool;
    private TextView tvProfileVideo;

    private ImageView ivGender;
    private TextView tvGradeSubject;

    private TextView tvMicNumber;
    private TextView tvTeachingAge;
    private TextView tvStuNumber;

    private Button btnAddFriend;
    private Button btnDelFriend;
    private LinearLayout llDelSendContainer;
    private LinearLayout llAgreeRejectContainer;
    private RelativeLayout rlUserInfoContainer;
    private DampView dampView;

    private RelativeLayout rlLayout01;
    private RelativeLayout rlLayout02;

    /**
     * IM account whose profile is shown. It is read from the intent, used for every SDK lookup and
     * returned to the caller after agree or reject.
     */
    private String account;
    /**
     * Role string passed to every ReqOperateFriend. It also picks the fallback title when a friend
     * has neither an alias nor a real name.
     */
    private String userType;
    /**
     * Logged-in user. Its pupilId is compared with teacherId and with the requestId of a pending
     * relation, and it must be non-null before fillData queries the relation.
     */
    private UserInfo selfInfo;
    /**
     * Taken from the "id" entry of the extension map in fillData and left at 0 until then, so
     * friend requests depend on fillData having run.
     */
    private int teacherId;
    /**
     * Written in onUpdate for failure codes and read by handler when it shows the toast, so it
     * holds whatever the latest failure stored.
     */
    private String errorMessage;
    /**
     * Course and pupil counts from ReqGetTeacherInfo. They are shown when handler receives code
     * 290.
     */
    private int micNumber;
    private int stuNumber;
    /**
     * Request codes matched in onActivityResult.
     */
    private static final int REQUEST_ALIAS = 1;
    private static final int REQUEST_FRIEND_CARD = 3;
    /**
     * Sent as the "videoId" extra to MediaPlayActivity. A non-empty value makes the video link
     * visible.
     */
    private String videoDescription;
    /**
     * Non-null only between showLoading and hideLoading. The null check lets showLoading keep a
     * single dialog open.
     */
    private Dialog loadingDialog;

    /**
     * Infers the role from substrings of the account. For example, "edu_admin_12" gives
     * "edu_admin", and an account that matches none of the three gives "teacher". "teacher" is
     * tested first, so an account containing both "teacher" and "head_master" gets "teacher". The
     * account must be non-null because contains is called on it.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        String type = "teacher";
        if (account.contains("teacher")) {
            type = "teacher";
        } else if (account.contains("head_master")) {
            type = "head_master";
        } else if (account.contains("edu_admin")) {
            type = "edu_admin";
        }
        intent.putExtra("userType", type);
        intent.setClass(context, IMTeacherDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Use this when the caller already knows the role, so nothing is inferred from the account
     * text.
     */
    public static void startWithType(Context context, String account, String userType) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("userType", userType);
        intent.setClass(context, IMTeacherDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the same role inference as start. context must be an Activity because of the cast. The
     * caller receives "status" and "account" extras when the user agrees to or rejects a request
     * (handler codes 352 and 354).
     */
    public static void startForResult(Context context, String account, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        String type = "teacher";
        if (account.contains("teacher")) {
            type = "teacher";
        } else if (account.contains("head_master")) {
            type = "head_master";
        } else if (account.contains("edu_admin")) {
            type = "edu_admin";
        }
        intent.putExtra("userType", type);
        intent.setClass(context, IMTeacherDetailActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_teacher_detail);
        // On API 21 and later, content is laid out behind a transparent status bar. initView must
        // run before initData, because fillData writes to the views found there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        headerImage = (CircleImageView)findViewById(R.id.im_user_header);
        headerImage.setBorderOverlay(true);
        ivGender = (ImageView)findViewById(R.id.im_user_gender);
        tvGradeSubject = (TextView)findViewById(R.id.im_grade_subject);

        tvUserName = (TextView)findViewById(R.id.im_user_name);
        tvRealName = (TextView)findViewById(R.id.im_real_name);
        tvMicNumber = (TextView)findViewById(R.id.tv_im_mic_number);
        tvTeachingAge = (TextView)findViewById(R.id.tv_im_teaching_age);
        tvStuNumber = (TextView)findViewById(R.id.tv_im_stu_number);
        tvInstitution = (TextView)findViewById(R.id.tv_im_tea_institution);
        tvDegree = (TextView)findViewById(R.id.tv_im_tea_degree);
        tvGraduateSchool = (TextView)findViewById(R.id.tv_im_tea_graduate_school);

        btnAddFriend = (Button)findViewById(R.id.btn_add_friend);
        btnAddFriend.setOnClickListener(this);
        tvProfileVideo = (TextView)findViewById(R.id.tv_teacher_profile_video);
        tvProfileVideo.setOnClickListener(this);
        btnDelFriend = (Button)findViewById(R.id.btn_del_friend);
        btnDelFriend.setOnClickListener(this);

        findViewById(R.id.btn_send_message).setOnClickListener(this);
        llDelSendContainer = (LinearLayout)findViewById(R.id.ll_del_send_container);

        findViewById(R.id.btn_agree_add_friend).setOnClickListener(this);
        findViewById(R.id.btn_reject_add_friend).setOnClickListener(this);
        llAgreeRejectContainer = (LinearLayout)findViewById(R.id.ll_agree_reject_container);

        dampView = (DampView)findViewById(R.id.damp_view);
        rlUserInfoContainer = (RelativeLayout)findViewById(R.id.rl_user_info_container);
        // The header container is handed to the DampView as the view it works on.
        dampView.setDampedView(rlUserInfoContainer);

        rlLayout01 = (RelativeLayout)findViewById(R.id.rl_layout_01);
        rlLayout02 = (RelativeLayout)findViewById(R.id.rl_layout_02);
    }

    @Override
    public void initData() {
        // Current user from the application model. Its pupilId is used in every friend request.
        selfInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        final Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra("account");
            userType = intent.getStringExtra("userType");
            Log.debug("-------initData--mAccount ="+account+"----mUserType = "+userType);
        }
        // friend is null when the account is not a friend. It is kept so fillData can prefer the
        // friend's alias as the displayed name.
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        Map<String,Object> map;
        // A cached map goes straight to fillData, even when it is empty. In that case fillData
        // returns at once and no server fetch happens. A server fetch happens only when the user
        // or its map is missing from the cache.
        if (user != null && user.getExtensionMap() != null) {
            map = user.getExtensionMap();
            Log.debug("----!= null----map "+user.getExtensionMap().toString());
            fillData(friend, map);
        } else {
            Log.debug("--------user = null map = null");
            //fetch user info
            List<String> lists = new ArrayList<>();
            lists.add(account);
            loadUserInfo(friend, lists);
        }
    }

    /**
     * Asynchronously fetches the listed account and fills the views from the first result's
     * extension map. A failure, an exception or an empty result shows an error toast and closes
     * the screen. The friend looked up before the fetch is reused as is.
     */
    private void loadUserInfo(final Friend friend, List<String> lists) {
        NIMClient.getService(UserService.class).fetchUserInfo(lists)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> result) {
                handleUserInfos(result);
            }

            @Override
            public void onFailed(int code) {
                toastMessage(getString(R.string.text_im_msg_failed));
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                toastMessage(getString(R.string.text_im_msg_failed));
                finish();
            }

            public void handleUserInfos(List<NimUserInfo> result){
                if (result == null || result.isEmpty()) {
                    toastMessage(getString(R.string.text_im_msg_failed));
                    finish();
                    return;
                }
                result.get(0).getExtensionMap();
                if (!result.isEmpty()) {
                    NimUserInfo userInfo = result.get(0);
                    Map<String, Object> map = userInfo.getExtensionMap();

                    fillData(friend, map);
                }
            }
        });
    }

    /**
     * Does nothing on a null or empty map, so the views keep their layout defaults and no request
     * is sent. Otherwise it fills every field and starts the follow-up requests.
     */
    private void fillData(Friend friend, Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        videoDescription = getMapString(map,"videoDescription");
        if (!TextUtils.isEmpty(videoDescription)) {
            tvProfileVideo.setVisibility(View.VISIBLE);
        }

        // "schoolId" must be present as an integer for this cast. A value of zero or less hides
        // both info rows.
        int schoolId = Integer.valueOf((int) map.get("schoolId"));
        if (schoolId <= 0) {
            rlLayout01.setVisibility(View.GONE);
            rlLayout02.setVisibility(View.GONE);
        }
        //get teacher info
        teacherId = (Integer)map.get("id");
        addReqListenser(new ReqGetTeacherInfo(teacherId,1), this);
        //fill header
        String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + map.get("headerPicture");
        ImageLoader.getInstance().displayImage(url, headerImage);
        String realName = (String) map.get("realname");
        String username = (String) map.get("username");
        // Name precedence for friends is alias, then realname, then a role title: 教师 for
        // "teacher", 校长 for "head_master", and 教务 for any other userType. Non-friends show
        // realname, or username when realname is empty.
        if (friend != null) {
            if (!TextUtils.isEmpty(friend.getAlias())) {
                tvRealName.setText(friend.getAlias());
            } else if (!TextUtils.isEmpty(realName)){
                tvRealName.setText(realName);
            } else {
                if ("teacher".equals(userType)) {
                    tvRealName.setText("教师");
                } else if ("head_master".equals(userType)) {
                    tvRealName.setText("校长");
                } else {
                    tvRealName.setText("教务");
                }

            }
        } else {
            if (!TextUtils.isEmpty(realName)) {
                tvRealName.setText(realName);
            } else {
                tvRealName.setText(username);
            }
        }
        tvUserName.setText(username);
        //get sex
        String gender = getMapString(map,"gender");
        // Only the exact value "女" selects the woman icon. Any other non-empty value selects the
        // man icon, and an empty value keeps the layout default.
        if (!TextUtils.isEmpty(gender)) {
            if ("女".equals(gender)) {
                ivGender.setImageResource(R.drawable.woman);
            } else {
                ivGender.setImageResource(R.drawable.man);
            }
        }
        //get grade subject
        String stage = getMapString(map,"stage");//小学高中..
        String interest = getMapString(map,"interestSubjects");

        // For example, stage "高中" with interests "数学,物理" shows "高中 数学 物理".
        tvGradeSubject.setText(joinSubjects(stage, interest));
        // Friends get the send-message and delete buttons immediately. For non-friends the
        // relation query decides which buttons appear, through codes 356 and 357.
        if (NIMClient.getService(FriendService.class).isMyFriend(account)) {
            llDelSendContainer.setVisibility(View.VISIBLE);
            btnDelFriend.setVisibility(View.VISIBLE);
        } else {
            // get the relation between teacher with student
            addReqListenser(new ReqOperateFriend(selfInfo.pupilId, "student", teacherId,userType),this);
        }
        //get teaching age
        String age = getMapString(map,"schoolAge");
        if (!TextUtils.isEmpty(age)) {
            if (age.contains("年")) {
                tvTeachingAge.setText(age);
            } else {
                tvTeachingAge.setText(age + "年");
            }
        }
        // Empty values leave the layout's default text in place for these three fields.
        String institution = getMapString(map,"workIn");
        if (!TextUtils.isEmpty(institution)) {
            tvInstitution.setText(institution);
        }
        String degree = getMapString(map,"degree");
        if (!TextUtils.isEmpty(degree)) {
            tvDegree.setText(degree);
        }
        String graduatedSchool = getMapString(map,"graduatedSchool");
        if (!TextUtils.isEmpty(graduatedSchool)) {
            tvGraduateSchool.setText(graduatedSchool);
        }
    }

    /**
     * Returns "" when the key is absent or maps to null. Any other value must be a String because
     * of the cast.
     */
    public String getMapString(Map<String, Object> map,String key){
        return map.get(key) == null?"":(String)map.get(key);
    }

    /**
     * Receives the id and status parsed from code 356. A PENDING status whose id equals the user's
     * own pupilId shows agree and reject. Any other PENDING status shows a disabled add button
     * labelled 请求已发送. Any non-PENDING status shows the add button enabled. Both pending branches
     * hide the video link.
     */
    private void showRequestStatus(int requestId, String status) {
        if ("PENDING".equals(status)) { // pending
            if (selfInfo.pupilId == requestId) { // show agree or reject
                llAgreeRejectContainer.setVisibility(View.VISIBLE);
            } else {
                llDelSendContainer.setVisibility(View.VISIBLE);
                btnAddFriend.setVisibility(View.VISIBLE);
                btnAddFriend.setEnabled(false);
                btnAddFriend.setText("请求已发送");
                btnAddFriend.setBackgroundResource(R.drawable.bg_shape_color_acacac);
            }
            //隐藏教师视频介绍按钮
            tvProfileVideo.setVisibility(View.GONE);
        } else {
            llDelSendContainer.setVisibility(View.VISIBLE);
            btnAddFriend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Add, agree and reject all send a ReqOperateFriend with the "add friend" constructor,
        // told apart by request type 1, 3 or 4. Their replies come back as codes 342/343, 352/353
        // and 354/355, and handler hides the loading dialog shown here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_teacher_profile_video:
                //跳转到老师视频介绍
                Intent intent = new Intent(this,MediaPlayActivity.class);
                intent.putExtra("videoId",videoDescription);
                startActivity(intent);
                break;
            case R.id.btn_add_friend:
                //发起加好友请求
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (selfInfo.pupilId == teacherId) {
                        toastMessage("不能添加自己为好友");
                        return;
                    }
                    showLoading();
                    ReqOperateFriend reqOperateFriend = new ReqOperateFriend(selfInfo.pupilId,
                            teacherId, userType, "add friend");
                    reqOperateFriend.setRequestType(1);
                    addReqListenser(reqOperateFriend,this);
                } else {
                    toastMessage(getString(R.string.dlConnectError));
                }
                break;
            case R.id.btn_del_friend:
                showDeleteConfirm();
                break;
            // The screen closes after opening the chat, so going back from the chat does not
            // return here.
            case R.id.btn_send_message:
                //跳转到聊天界面
                P2PMessageActivity.start(this, account,null, null);
                finish();
                break;
            case R.id.btn_agree_add_friend:
                showLoading();
                ReqOperateFriend reqAgree = new ReqOperateFriend(selfInfo.pupilId, teacherId, userType, "add friend");
                reqAgree.setRequestType(3);
                addReqListenser(reqAgree,this);
                break;
            case R.id.btn_reject_add_friend:
                showLoading();
                ReqOperateFriend reqReject = new ReqOperateFriend(selfInfo.pupilId, teacherId, userType, "add friend");
                reqReject.setRequestType(4);
                addReqListenser(reqReject,this);
                break;
            default:
                break;
        }
    }

    /**
     * The delete request is sent only from the positive button, and uses the three-argument
     * constructor without a request type. The loading dialog shown there is hidden by handler when
     * the reply arrives. On success, handler closes the screen.
     */
    private void showDeleteConfirm() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage(" 是否删除该好友?")
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading();
                        ReqOperateFriend reqDeleteTeacher = new ReqOperateFriend(selfInfo.pupilId,
                                teacherId, userType);
                        addReqListenser(reqDeleteTeacher,IMTeacherDetailActivity.this);
                    }
                })
                .setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ALIAS:
                    if (data != null) {
                        String alias = data.getStringExtra("alias");
                        tvRealName.setText(alias);
                    }
                    break;
                case REQUEST_FRIEND_CARD:
                    // The first account in the "RESULT_DATA" list receives a friend card built
                    // from this profile's cached user info. The card is sent as a custom P2P
                    // message with push enabled and its own push text, then the chat with the
                    // recipient opens and this screen closes. An empty list returns without
                    // sending anything.
                    ArrayList<String> array = (ArrayList<String>) data.getSerializableExtra("RESULT_DATA");
                    if (array.isEmpty()) {
                        return;
                    }
                    String recordAccount = array.get(0);
                    NimUserInfoCache infoCache = NimUserInfoCache.getInstance();
                    NimUserInfo nimUserInfo = infoCache.getUserInfo(account);
                    ImUserInfo userInfo = toImUserInfo(nimUserInfo);
                    FriendCardAttachment attachment = new FriendCardAttachment(userInfo);
                    IMMessage message = MessageBuilder.createCustomMessage(recordAccount, SessionTypeEnum.P2P, attachment);
                    message.setPushContent("好友推荐的名片");
                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enablePush = true;
                    message.setConfig(config);
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                    // 跳转到聊天界面
                    P2PMessageActivity.start(this, recordAccount,null, null);
                    finish();
                    break;
                default:break;
            }
        }
    }

    /**
     * Copies the account and, only when the extension map is non-empty, the role, names and header
     * id. With an empty map, those fields keep ImUserInfo's defaults.
     */
    private ImUserInfo toImUserInfo(NimUserInfo nimUserInfo) {
        ImUserInfo userInfo = new ImUserInfo();
        userInfo.account = nimUserInfo.getAccount();
        Map<String, Object> map = nimUserInfo.getExtensionMap();
        Log.debug("-----------map.toString() = "+map.toString());
        if (!map.isEmpty()) {
            fillImUserInfo(userInfo, map);
        }
        return userInfo;
    }

    /**
     * Missing keys become "" through getMapString. headerUrl receives the raw "headerPicture"
     * value, not the full download URL built in fillData.
     */
    private void fillImUserInfo(ImUserInfo userInfo, Map<String, Object> map) {
        userInfo.userType = getMapString(map,"userType");
        userInfo.realName = getMapString(map,"realname");
        userInfo.userName = getMapString(map,"username") ;
        userInfo.headerUrl = getMapString(map,"headerPicture");
    }

    @Override
    public void onUpdate(int requestCode, Request request) {
        switch (requestCode) {
            case 290: // 进行中的课程
                if (request instanceof ReqGetTeacherInfo) {
                    micNumber = ((ReqGetTeacherInfo) request).getCourseNum();
                    stuNumber = ((ReqGetTeacherInfo) request).getPupilNum();
                }
                handler.sendEmptyMessage(290);
                break;
            case 342: // 发送好友请求
                handler.sendEmptyMessage(342);
                break;
            case 343: //发送好友请求失败
                if (request instanceof ReqOperateFriend) {
                    errorMessage = ((ReqOperateFriend)request).getErrorMessage();
                }
                handler.sendEmptyMessage(343);
                break;
            case 344: //删除好友
                handler.sendEmptyMessage(344);
                break;
            case 345: //删除好友 失败
                if (request instanceof ReqOperateFriend) {
                    errorMessage = ((ReqOperateFriend)request).getErrorMessage();
                }
                handler.sendEmptyMessage(345);
                break;
            case 352: // 同意好友请求
                handler.sendEmptyMessage(352);
                break;
            case 353: // 同意好友请求失败
                handler.sendEmptyMessage(353);
                break;
            case 354: // 拒绝好友请求
                handler.sendEmptyMessage(354);
                break;
            case 355: // 拒绝好友请求失败
                handler.sendEmptyMessage(355);
                break;
            // Message.obj carries one object, so the id and status are packed into a string. For
            // example, 12 and PENDING become "12,PENDING". If the request is not a
            // ReqOperateFriend, an empty message is sent, and handler reads its null obj as "no
            // relation".
            case 356: //获取好友关系:成功
                if (request instanceof ReqOperateFriend) {
                    int requestId = ((ReqOperateFriend)request).getResponseFriendId();
                    String status = ((ReqOperateFriend)request).getResponseStatus();
                    String content = requestId +","+ status;
                    Message msg = Message.obtain();
                    msg.obj = content;
                    msg.what = 356;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(356);
                }
                break;
            case 357: //获取好友关系:失败
                if (request instanceof ReqOperateFriend) {
                    errorMessage = ((ReqOperateFriend)request).getErrorMessage();
                }
                handler.sendEmptyMessage(357);
                break;
            default:break;
        }
    }

    /**
     * Each message first hides the loading dialog. This includes codes 290 and 356, which can
     * arrive when no dialog is showing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 290: // 进行中的课程
                    tvMicNumber.setText(String.valueOf(micNumber));
                    tvStuNumber.setText(String.valueOf(stuNumber));
                    break;
                case 342: // 发送好友请求
                    toastMessage("好友请求发送成功");
                    btnAddFriend.setEnabled(false);
                    btnAddFriend.setText("请求已发送");
                    btnAddFriend.setBackgroundResource(R.drawable.bg_shape_color_acacac);
                    break;
                case 343: //发送好友请求失败
                    toastMessage(errorMessage);
                    break;
                case 344: //删除好友
                    toastMessage("删除成功");
                    finish();
                    break;
                case 345: //删除好友失败
                    toastMessage(errorMessage);
                    break;
                case 352: { // 同意好友请求
                    Intent data = new Intent();
                    data.putExtra("status", "PASS");
                    data.putExtra("account",account); // 传回account
                    setResult(RESULT_OK,data);
                    finish();
                    break;
                }
                case 353: // 同意好友请求:失败
                    toastMessage("请求出错了");
                    break;
                case 354: { // 拒绝好友请求
                    Intent data2 = new Intent();
                    data2.putExtra("status","REJECT");
                    data2.putExtra("account",account); // 传回account
                    setResult(RESULT_OK,data2);
                    finish();
                    break;
                }
                case 355: // 拒绝好友请求:失败
                    toastMessage("请求出错了");
                    break;
                case 356: //获取好友关系:成功
                    String content = (String) msg.obj;
                    // Empty content shows the add button. Otherwise the text is split at the
                    // comma, and the first part must parse as an integer. For example,
                    // "12,PENDING" becomes 12 and "PENDING".
                    if (TextUtils.isEmpty(content)) {
                        llDelSendContainer.setVisibility(View.VISIBLE);
                        btnAddFriend.setVisibility(View.VISIBLE);
                    } else {
                        String[] contents = content.split(",");
                        int requestId = Integer.valueOf(contents[0]);
                        String status = contents[1];
                        showRequestStatus(requestId, status);
                    }
                    break;
                case 357: //获取好友关系:失败
                    toastMessage(errorMessage);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * At most one dialog is tracked. A call while a dialog is already referenced does nothing.
     */
    public void showLoading(){
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
            loadingDialog.show();
        }
    }

    /**
     * Clearing the reference after dismissing lets the next showLoading create a fresh dialog.
     */
    public void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns stage followed by each comma-separated interest, each preceded by a space. When
     * interest is empty, stage is returned unchanged. Both branches give the same text for a
     * single subject, for example "初中" with "英语" gives "初中 英语". split drops trailing empty parts,
     * so "a,b," adds only " a b".
     */
    public String joinSubjects(String stage,String interest){
        String subjects = stage;
        if (!TextUtils.isEmpty(interest)) {
            StringBuffer subject = new StringBuffer(subjects);
            if (!interest.contains(",")) {//只有一个
                subject.append(" ").append(interest);
            } else {
                String[] strings = interest.split(",");
                for (int i = 0; i < strings.length; i++) {
                    subject.append(" ").append(strings[i]);
                }
            }
            subjects = subject.toString();
        }
        return subjects;
    }

}
