/*
 * Shows the comment board for one micro-course inside a host player activity. It pages comments
 * from the server, posts new ones, fills a strip of enrolled-student avatars, and offers share and
 * delete actions. Server replies arrive in onUpdate, which stores the result in fields and posts a
 * numbered message to handler; handler then updates the views, and skips all work once the
 * fragment is detached. The list shows messages, one list shared by reference with
 * MessageBoardAdapter and kept newest first. pageIndex, noMoreData and the swipe layout's refresh
 * and load callbacks drive paging, while loadCourse restarts everything for a newly chosen course.
 */
package com.telradex.cuotiben.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.MessageInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqDelMicroCourse;
import com.telradex.cuotiben.request.ReqGetMicComments;
import com.telradex.cuotiben.request.ReqGetStuListByMicroCourse;
import com.telradex.cuotiben.request.ReqSendMessage;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AndroidShare;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nordania.observableScrollview.ObservableListView;
import com.nordania.observableScrollview.ObservableScrollViewCallbacks;
import com.nordania.observableScrollview.ScrollUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The host must be a MediaPlayActivityForMicroCourse, because initViews and the delete request
 * cast the activity to it. Views exist only after onActivityCreated has run initViews, so
 * loadCourse and every handler case assume that has already happened.
 */
public class MicroCourseMessageBoxFragmentNew extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys read in initViews and onCreateView. When arguments exist but a key is missing,
     * the class and study-plan ids fall back to -1 and the flags to false.
     */
    public static final String ARG_MESSAGE_LIST = "messageList";
    public static final String ARG_INITIAL_POSITION_KEY = "ARG_INITIAL_POSITION";
    public static final String ARG_HIDE_SHARE_LAYOUT = "KEY_is_hide_share_layout";
    public static final String ARG_CLASS_ID = "class_id";
    public static final String ARG_STUDY_PLAN_ID = "key_study_plan_id";
    // 留言对象列表
    private List<MessageInfo> fetchedMessages = new ArrayList<MessageInfo>();
    /**
     * Rows shown by the list. The adapter holds this same list object, so any change here needs
     * notifyDataSetChanged to appear. sortMessages keeps it newest first, and a sent message goes
     * in at index 0.
     */
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();

    private TextView sendButton;
    private EditText inputEdit;

    /**
     * Host activity, captured in initViews. It stays null before that, which hideKeyboard checks.
     */
    private Activity activity5;

    private MessageBoardAdapter adapter;

    private View emptyView;

    private ListView listView;

    private View titleBar;

    private DisplayImageOptions avatarOptions;

    private Dialog progressDialog;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Next page to request. loadCourse and onRefresh set it to 1, and each successful fetch
     * (handler case 222) increments it, so onLoad asks for the page after the last one received.
     */
    private int pageIndex;

    private int loadedCount = 0;

    // 班级ID
    private int classId = 0;
    // 学习计划Id
    private int studyPlanId = 0;

    // 底部状态栏
    private View bottomInputLayout;
    private View bottomTipsLayout;
    private TextView changeToInputView;
    private TextView changeToTipsView;

    // 回复模式
    private int replyMode = 1;
    /**
     * Values for replyMode; onItemClick switches it to MODE_REPLY.
     */
    public static final int MODE_NEW = 1;
    public static final int MODE_REPLY = 2;

    // 回复目标
    private MessageInfo replyTarget;

    // 回复前缀
    private String replyPrefix;

    // 当前的微课对象
    private MicroCourseInfo courseInfo;
    // 上一次的微课对象
    private MicroCourseInfo lastCourseInfo;

    // 当前用户
    private UserInfo currentUser;

    // 准备发送的留言对象
    private MessageInfo newMessage = new MessageInfo();
    // 发送成功后的留言对象
    private MessageInfo sentMessage;

    // 没有更多留言时为true
    private boolean noMoreData = false;

    private View rootView;

    private boolean hideShareLayout;
    private boolean hideBottomView;

    /**
     * Students from the last student-list request. onUpdate sets it before posting 224, and the
     * avatar case also reads its size to work out the count on the "more" tile.
     */
    private List<UserInfo> classStudents;
    private DisplayImageOptions smallAvatarOptions;
    private LinearLayout headerContainer;
    private TextView classStuCountView;

    // 学生头像已占用的宽度
    private int headerWidthUsed = 0;

    /**
     * Cover loaded by loadCover and reused as the share thumbnail. It stays null until the
     * asynchronous download completes.
     */
    private Bitmap coverBitmap;

    private View paddingView;   //留白区域
    //微课学生列表
    private View stuHeaderView;

    public MicroCourseMessageBoxFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Entry point when the host selects a course. It restarts paging at page 1, which clears the
     * list, fetches the cover, and schedules the student strip 600 ms later. course must be
     * non-null because loadCover reads its coverId, and initViews must already have run. The
     * student reload is skipped when the same object is passed again; the check compares
     * references, so an equal but distinct object still reloads.
     */
    public void loadCourse(MicroCourseInfo course) {

        courseInfo = course;

        pageIndex = 1;
        loadMessages(pageIndex);
        loadCover();

        if (lastCourseInfo == null) {
            handler.postDelayed(loadStudentsTask, 600);

        } else {
            if (lastCourseInfo != course) {
                // 当微课数据变更时，进行学生头像加载
                handler.removeCallbacks(loadStudentsTask);
                handler.postDelayed(loadStudentsTask, 600);
            }
        }

        // Remembered so the next call can tell whether the course changed.
        lastCourseInfo = course;

    }

    /**
     * Posted with a delay by loadCourse. Because one instance is reused, removeCallbacks can
     * cancel a pending run before reposting, so quick course switches do not queue two loads.
     */
    private Runnable loadStudentsTask = new Runnable() {

        @Override
        public void run() {
            loadStudents();
        }
    };

    /**
     * Clears the avatar strip and requests the student list; the reply comes back through onUpdate
     * as 224 or 225. A study plan id above 0 from the arguments selects a query by that id with
     * query mode 1; otherwise the query uses the course id. Nothing happens while courseInfo is
     * null.
     */
    private void loadStudents() {

        if (courseInfo != null) {
            headerWidthUsed = 0;
            headerContainer.removeAllViews();
            if (studyPlanId > 0) {
                ReqGetStuListByMicroCourse reqGetStuByMic = new ReqGetStuListByMicroCourse(
                        studyPlanId, classId);
                reqGetStuByMic.setQueryMode(1);
                sendRequest(reqGetStuByMic, this);
            } else {
                ReqGetStuListByMicroCourse reqGetStudentList = new ReqGetStuListByMicroCourse(courseInfo.courseId,
                        classId);
                sendRequest(reqGetStudentList, this);
            }

        }
    }

    /**
     * Handler message that places one avatar. Case 224 queues one of these for each student that
     * might fit.
     */
    public static final int MSG_LOAD_AVATAR = 1001;

    /**
     * Created with no explicit looper, so it is bound to the looper of the thread that constructs
     * the fragment. Every view change triggered by onUpdate runs here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A posted message can run after the fragment is detached. getString and getResources
            // would then fail, so every case is skipped.
            if (!isAdded()) {
                return;
            }

            switch (msg.what) {
                // Empties the input and puts the server's copy of the new message at the top,
                // matching the newest-first order. Re-enabling the send button releases the lock
                // set in onClick.
                case 199: // 发送留言成功

                    emptyView.setVisibility(View.GONE);
                    inputEdit.setText("");
                    sendButton.setEnabled(true);
                    messages.add(0, sentMessage);
                    adapter.notifyDataSetChanged();

                    break;

                case 200: // 发送留言失败
                    showToast("发送留言失败");
                    sendButton.setEnabled(true);
                    break;

                case 222: // 获取留言成功

                    // onUpdate has already merged and sorted the page into messages, so only the
                    // views are refreshed here.
                    if (fetchedMessages != null && fetchedMessages.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }

                    dismissProgress();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                    adapter.notifyDataSetChanged();
                    // The page index advances only on success, so a failed load-more retries the
                    // same page.
                    pageIndex++;

                    break;

                case 223: // 获取留言失败
                    // A failed fetch on the first page empties the whole list.
                    if (pageIndex <= 1) {
                        messages.clear();
                        adapter.notifyDataSetChanged();
                    }
                    dismissProgress();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                    showToast("获取留言板失败");
                    break;

                case 224: // 获取学生列表成功
                    // One avatar slot is a square as tall as the container plus an 8 dp gap.
                    int headerHeight = headerContainer.getMeasuredHeight();
                    int headerWidth = headerContainer.getMeasuredWidth();

                    //加上间距的宽度
                    int widthPlus = Utility.dip2px(8) + headerHeight;

                    // Placement starts from the left edge again; loadStudents also resets this and
                    // clears the container.
                    headerWidthUsed = 0;

                    if (classStudents != null && classStudents.size() > 0) {
                        classStuCountView.setText(getString(R.string.text_class_stu_count, String.valueOf(classStudents.size())));
                        for (int i = 0; i < classStudents.size(); i++) {
                            UserInfo userInfo = classStudents.get(i);
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("headerUrl", userInfo.pupilHeaderPic);
                            message.setData(bundle);
                            message.what = MSG_LOAD_AVATAR;
                            // Each avatar is queued as a separate message with the same delay, so
                            // the views are added one at a time in list order.
                            handler.sendMessageDelayed(message, 20);

                            // Stops queuing once i exceeds the number of slots that fit. Example:
                            // a 600 px width and a 76 px slot give 7.89, so messages for i = 0
                            // through 8 are queued and the loop breaks after i = 8. The
                            // MSG_LOAD_AVATAR case drops any that do not fit.
                            if(i > headerWidth * 1.0f / widthPlus){
                                break;
                            }
                        }
                    }else {
                        classStuCountView.setText(getString(R.string.text_class_stu_count, String.valueOf(0)));
                    }
                    break;
                // A failed load shows a count of zero and leaves the strip empty.
                case 225: // 获取学生列表失败
                    classStuCountView.setText(getString(R.string.text_class_stu_count, String.valueOf(0)));
                    break;
                case MSG_LOAD_AVATAR:
                    CircleImageView avatarView;
                    int headerH = headerContainer.getMeasuredHeight();
                    int headerW = headerH + Utility.dip2px(8);

                    // Skips the avatar when its slot would overflow the measured width. This check
                    // also discards the extra messages queued by case 224.
                    if (headerWidthUsed + headerW <= headerContainer.getMeasuredWidth()) {
                        Bundle bundle = msg.getData();
                        avatarView = new CircleImageView(activity5);
                        avatarView.setBackgroundColor(getResources().getColor(R.color.white));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(headerH, headerH);
                        // The right margin is the 8 dp gap, so each avatar takes exactly headerW
                        // of width.
                        lp.rightMargin = (headerW - headerH);
                        avatarView.setLayoutParams(lp);
                        avatarView.setBorderOverlay(true);
                        final CircleImageView finalAvatarView = avatarView;

                        // The student avatar URL is the cover download address plus the MD5 of
                        // headerUrl, the same form the adapter uses for student senders.
                        String imgUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(bundle.getString("headerUrl"));
                        ImageLoader.getInstance().displayImage(imgUrl, finalAvatarView, smallAvatarOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                ((CircleImageView) (view)).setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // A failed download sets the launcher icon on the avatar.
                                finalAvatarView.setImageResource(R.drawable.ic_launcher);
                            }
                        });

                        headerWidthUsed += headerW;
                        headerContainer.addView(avatarView);

                        if (headerWidthUsed + headerW < headerContainer.getMeasuredWidth() &&
                                headerWidthUsed + 2 * headerW > headerContainer.getMeasuredWidth()){         //只剩一个头像的空间时，用来显示“更多”
                            // count is the number of avatars placed, rounded to absorb float
                            // error. Example: with a 600 px width and a 76 px slot, used is 456
                            // after six avatars; 532 < 600 and 608 > 600, so count is 6. With 20
                            // students the tile shows 14.
                            int count = (int) (headerWidthUsed * 1.0f / headerW + 0.5);
                            if(count != classStudents.size()) {             //只有未全部放下才显示“更多”
                                // Reserving the slot means every later MSG_LOAD_AVATAR fails the
                                // fit check, so the tile stays last. In the example above, used
                                // becomes 532, and the next avatar (608 > 600) is skipped.
                                headerWidthUsed += headerW;
                                View moretip = View.inflate(activity5, R.layout.header_last, null);
                                TextView tv = (TextView) moretip.findViewById(R.id.header_last_count_tv);
                                int countForShow = classStudents.size() - count;
                                tv.setText(String.valueOf(countForShow));
                                LinearLayout.LayoutParams lpTip = new LinearLayout.LayoutParams(headerH, headerH);
                                lpTip.rightMargin = (headerW - headerH);
                                moretip.setLayoutParams(lpTip);
                                headerContainer.addView(moretip);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives request results by code, using the same codes as the handler cases. It only stores
     * data and forwards the code, leaving all view work to handler.
     */
    @Override
    public void onUpdate(int what, Request request) {

        switch (what) {

            case 224:                   //微课学生列表
                classStudents = ((ReqGetStuListByMicroCourse) request).getStudents();
                handler.sendEmptyMessage(224);
                break;
            case 225:
                handler.sendEmptyMessage(225);
                break;
            case 222:
                if (request instanceof ReqGetMicComments) {
                    fetchedMessages = ((ReqGetMicComments) request).getMessages();
                }


                if (fetchedMessages != null && fetchedMessages.size() > 0) {

                    // A page with fewer than 10 messages is treated as the last one, so onLoad
                    // stops requesting. A null or empty page does the same.
                    if (fetchedMessages.size() < 10) {
                        noMoreData = true;
                    }

                    // The new page is appended and the whole list is re-sorted, so rows from
                    // different pages interleave by sendTime.
                    messages.addAll(fetchedMessages);
                    sortMessages();
                } else {
                    noMoreData = true;
                }


                handler.sendEmptyMessage(222);

                break;

            case 223:

                handler.sendEmptyMessage(223);

                break;

            case 199:

                if (request instanceof ReqSendMessage) {
                    // The stored message is the one the request returns, and handler case 199
                    // inserts it.
                    sentMessage = ((ReqSendMessage) request).getMessageInfo();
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
     * Orders messages by sendTime, latest first, by comparing the Date values in reverse. Example:
     * send times 100 and 200 sort as 200, then 100.
     */
    private void sortMessages() {

        Collections.sort(messages, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMessages((MessageInfo) lhs, (MessageInfo) rhs);
            }

            public int compareMessages(MessageInfo aMessage,
                                       MessageInfo anotherMessage) {
                Date date1 = new Date(aMessage.sendTime);
                Date date2 = new Date(anotherMessage.sendTime);
                return date2.compareTo(date1);
            }
        });

    }

    @Override
    public void showToast(String msg) {
        // Uses the cached host activity as the context, so it works only after initViews.
        Toast.makeText(activity5, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Hiding the fragment also closes any soft keyboard it opened.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboard();
        }
    }

    /**
     * inputEdit must exist; that holds once initViews has set activity5.
     */
    public void hideKeyboard() {
        if (activity5 != null) {
            InputMethodManager imm = (InputMethodManager) activity5.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    /**
     * Views are wired only here, after onCreateView has returned rootView and the host activity
     * exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * rootView is inflated once and reused, so a recreated view keeps the widgets initViews found.
     * When the host implements ObservableScrollViewCallbacks, the list reports scrolls to it, and
     * an ARG_INITIAL_POSITION_KEY argument selects that row after a global layout pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.activity_message_board_new,
                    null);
        }

        Activity activity = getActivity();

        final ObservableListView scrollView = (ObservableListView) rootView.findViewById(R.id.scroll);

        if (activity instanceof ObservableScrollViewCallbacks) {
            final Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION_KEY)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION_KEY, 0);
                ScrollUtils.addOnGlobalLayoutListener(scrollView,
                        new Runnable() {
                            @Override
                            public void run() {
                                scrollView.setSelection(initialPosition);
                            }
                        }

                );
            }
            scrollView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.root));
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
        }

        return rootView;
    }

    @SuppressLint({"ResourceAsColor", "InlinedApi"})
    private void initViews() {
        activity5 = getActivity();

        // Strip avatars are cached on disk only; the message avatars configured next use both
        // memory and disk.
        smallAvatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.studentself_simple)
                .build();

        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.studentself)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
        titleBar = rootView.findViewById(R.id.ctn_title_bar);
        titleBar.setVisibility(View.GONE);

        inputEdit = (EditText) rootView.findViewById(R.id.edit_tag_et);

        bottomInputLayout = rootView.findViewById(R.id.message_board_bottom_input_ll);
        bottomTipsLayout = rootView.findViewById(R.id.message_board_bottom_tips_rl);
        changeToInputView = (TextView) rootView.findViewById(R.id.message_board_change_to_input_tv);
        changeToInputView.setOnClickListener(this);
        changeToTipsView = (TextView) rootView.findViewById(R.id.message_board_change_to_tips_tv);
        changeToTipsView.setOnClickListener(this);

        sendButton = (TextView) rootView.findViewById(R.id.btn_send_message);
        sendButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.scroll);
        adapter = new MessageBoardAdapter(activity5, messages);
        fetchedMessages = new ArrayList<MessageInfo>();
        listView.setOnItemClickListener(null);

        emptyView = rootView.findViewById(R.id.empty_view_layout);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setLoadNoFull(false);


        currentUser = ClientApplication.getInstance2().getApplicationModel().getLoginUser(activity5);

        Bundle args = this.getArguments();
        if (args != null) {
            // With arguments present but keys absent, both ids become -1; with no arguments they
            // keep 0. In either case loadStudents queries by course id, since neither is above 0.
            classId = args.getInt(ARG_CLASS_ID, -1);
            studyPlanId = args.getInt(ARG_STUDY_PLAN_ID, -1);
            hideShareLayout = args.getBoolean(ARG_HIDE_SHARE_LAYOUT, false);
            hideBottomView = args.getBoolean("isHideBottomView", false);
        }
        Log.d("------------hideBottomView = " + hideBottomView);

        // newMessage gets the sender fields once here. onClick later fills content and courseId on
        // this same object for each send.
        if (currentUser != null) {
            newMessage.senderId = currentUser.pupilId;
            newMessage.senderType = "student";
            newMessage.senderName = currentUser.pupilRealName;
            newMessage.senderHeaderUrl = currentUser.pupilHeaderPic;
        }
        newMessage.classId = classId;
        rootView.findViewById(R.id.message_board_bottom_delete)
                .setOnClickListener(this);
        rootView.findViewById(R.id.message_board_bottom_share)
                .setOnClickListener(this);

        LayoutInflater im = LayoutInflater.from(activity5);
        paddingView = im.inflate(R.layout.padding, listView, false);

        // 根据是否展示广告设置头部留白高度
        setHeaderHeight(((MediaPlayActivityForMicroCourse) activity5).isAdvertisementShown);
        // Both headers are added before setAdapter, which older ListView versions require. They
        // take the first two list positions, ahead of the message rows.
        listView.addHeaderView(paddingView);

        stuHeaderView = im.inflate(R.layout.include_mic_course_stus, listView, false);
        listView.addHeaderView(stuHeaderView);


        listView.setAdapter(adapter);
        headerContainer = (LinearLayout) stuHeaderView.findViewById(R.id.preview_public_class_header_container);
        classStuCountView = (TextView) stuHeaderView.findViewById(R.id.class_stu_count_tv);


        // Opening straight to the input bar and hiding the switch-back control keeps the tips bar
        // out of reach.
        if (hideShareLayout) {
            switchBottomBar(true);
            changeToTipsView.setVisibility(View.GONE);
        }

        // Only the tips bar is removed; the input bar keeps whatever visibility switchBottomBar
        // last set.
        if (hideBottomView) {
            bottomTipsLayout.setVisibility(View.GONE);
        }
    }

    /*
    * 设置头部留白的高度
    * */
    public void setHeaderHeight(boolean isAdver) {
        // Does nothing until initViews has inflated paddingView and found listView, so a call from
        // the host before then is ignored. The dimension is truncated to whole pixels.
        if (paddingView != null
                && paddingView.getLayoutParams() != null
                && listView != null) {
            ViewGroup.LayoutParams lp = paddingView.getLayoutParams();
            //展示广告时
            if (isAdver) {
                lp.height = (int) getResources().getDimension(R.dimen.micro_course_tab_height_width_adver);
            } else {
                lp.height = (int) getResources().getDimension(R.dimen.mic_course_titles_height);
            }
            paddingView.setLayoutParams(lp);
        }
    }

    public void initData() {

    }

    /**
     * 载入留言
     */
    public void loadMessages(int pageIndex) {

        // Page 1 means a fresh list: the old rows and the end-of-data flag are cleared before the
        // request.
        if (pageIndex <= 1) {
            noMoreData = false;
            if (messages.size() > 0) {
                messages.clear();
                adapter.notifyDataSetChanged();
            }
        }

        // Only users of type 1 request comments. For any other user no request is sent, so no 222
        // or 223 reply follows. courseInfo must be non-null here.
        if (currentUser != null && currentUser.userType == 1) {
            ReqGetMicComments reqGetMicComments = new ReqGetMicComments(courseInfo.courseId,
                    pageIndex);
            sendRequest(reqGetMicComments, this);
        }
    }

    /**
     * Starts an asynchronous download of the course cover, sized for 60 by 60, into coverBitmap,
     * and recycles the previous bitmap first. When coverId is empty nothing runs and the old
     * bitmap stays.
     */
    private void loadCover() {

        Log.d("MicMsgFrg------loadCover------------------mMicroCourseInfo=" + courseInfo);

        if (!TextUtils.isEmpty(courseInfo.coverId)) {

            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                coverBitmap.recycle();
                coverBitmap = null;
            }

            try {

                String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + courseInfo.coverId;


                ImageLoader.getInstance().loadImage(url, new ImageSize(60, 60), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        coverBitmap = loadedImage;

                    }
                });

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Creates and shows one loading dialog; a call while a dialog is held does nothing.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createLoadingDialog(activity5);
            progressDialog.show();
        }
    }

    /**
     * Clearing the reference after dismissing lets the next showProgress create a new dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Row view references stored as the row's tag. getView looks the views up again on every call,
     * so the holder only carries them along.
     */
    private static class ViewHolder {
        TextView senderNameView;
        TextView sendTimeView;
        CircleImageView avatarView;
        TextView contentView;
    }

    @SuppressLint("SimpleDateFormat")
    private class MessageBoardAdapter extends BaseAdapter {

        /**
         * The same list object the fragment passes in, so the fragment's edits to messages show up
         * directly. setData swaps it for another list.
         */
        private List<MessageInfo> data;

        public void setData(List<MessageInfo> messages) {
            this.data = messages;
            notifyDataSetChanged();
        }

        private Context context;
        private LayoutInflater inflater;

        public MessageBoardAdapter(Context context, List<MessageInfo> data) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (data != null && data.size() >= position + 1) {
                return data.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are filled from data by position. The row tag keeps the holder, and tag_first
            // keeps the message that onItemClick reads.
            MessageInfo message = data.get(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_message_board_for_mic_course, null);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A recycled view that has no holder tag gets a new holder.
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
            }

            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.message_sender_icon);
            viewHolder.avatarView.setBorderOverlay(true);
            viewHolder.senderNameView = (TextView) convertView.findViewById(R.id.message_sender);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.message_content);
            viewHolder.sendTimeView = (TextView) convertView.findViewById(R.id.send_time);

            if (message != null) {
                // The avatar source depends on senderType. Students load by the MD5 of
                // senderHeaderUrl under the cover address, and every other sender loads by file
                // id. An empty senderHeaderUrl shows the default image.
                if (!TextUtils.isEmpty(message.senderHeaderUrl)) {

                    // 学生头像
                    if (!TextUtils.isEmpty(message.senderType)
                            && "student".equals(message.senderType)) {
                        String imgUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(message.senderHeaderUrl);
                        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.avatarView, avatarOptions);
                    } else {
                        // 老师头像
                        String avatarId = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id="
                                + message.senderHeaderUrl;
                        ImageLoader.getInstance().displayImage(avatarId, viewHolder.avatarView, avatarOptions);
                    }
                } else {
                    viewHolder.avatarView.setImageResource(R.drawable.studentself_simple);
                }

                viewHolder.senderNameView.setText(message.senderName);
                if (!TextUtils.isEmpty(message.receiverType)) { // 回复
                    // Example: receiverName "A" and content "ok" display as 回复@A:ok.
                    String replyInfo = "回复@" + message.receiverName + ":" + message.content;
                    viewHolder.contentView.setText(replyInfo);
                } else { // 新留言
                    viewHolder.contentView.setText(message.content);
                }
                // Teacher messages use the app colour; every other sender, including an empty
                // type, uses the dark text colour. Both branches set a colour because rows are
                // recycled.
                if ("teacher".equals(message.senderType)) {
                    viewHolder.contentView.setTextColor(getResources().getColor(R.color.app_color_cuotibao));
                } else {
                    viewHolder.contentView.setTextColor(getResources().getColor(R.color.black_2b));
                }

                // Shows month and day separated by a dot, then the 24-hour time, with no year.
                SimpleDateFormat msgFormat = new SimpleDateFormat(
                        "MM.dd HH:mm");

                String sendTime = msgFormat.format(new Date(
                        message.sendTime));
                viewHolder.sendTimeView.setText(sendTime);

            }
            // Both tags are set on every call, so a recycled row never keeps the message of its
            // previous position.
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.tag_first, message);
            return convertView;
        }

    }

    /**
     * Starts a reply to the tapped row. The message comes from the row's tag_first tag rather than
     * the position, so the two list headers need no offset. The input is prefilled with the reply
     * prefix, the caret is moved to its end, and then the keyboard is shown and the input bar
     * opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        replyMode = MODE_REPLY;
        replyTarget = (MessageInfo) view.getTag(R.id.tag_first);

        inputEdit.setText("回复@" + replyTarget.senderName + ":");
        replyPrefix = inputEdit.getText().toString().trim();
        inputEdit.setSelection(inputEdit.getText().length());
        ((InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEdit, 0);

        switchBottomBar(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send_message:
                // Users of type 2 cannot send; the tap is ignored without any message.
                if (currentUser != null && currentUser.userType == 2) {
                    break;
                }

                if (courseInfo == null) {
                    showToast("没找到微课 微课为null");
                    break;
                }

                String content = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入留言信息");
                    break;
                }
                // newMessage is reused, so only content and courseId change between sends; the
                // sender fields come from initViews.
                newMessage.content = content;
                newMessage.courseId = courseInfo.courseId;

                ReqSendMessage reqSendMessage = new ReqSendMessage(newMessage);
                reqSendMessage.setMessageType(1);

                sendRequest(reqSendMessage, this);
                // Stays disabled until handler case 199 or 200 re-enables it, which blocks a
                // second send while one is pending.
                sendButton.setEnabled(false);
                break;

            case R.id.message_board_bottom_delete:
                showDeleteDialog();
                break;

            case R.id.message_board_bottom_share:

                if (courseInfo == null) {
                    showToast("未找到分享信息");
                    break;
                }

                // Sharing is refused for a course whose tempCanBeShared flag is false.
                if (!courseInfo.tempCanBeShared) {
                    showToast(getString(R.string.micro_course_cannot_share));
                    break;
                }

                AndroidShare androidShare = new AndroidShare(activity5, // activity
                        activity5, R.style.shareDialogTheme, // 样式
                        "",
                        courseInfo.title,
                        courseInfo.description
                );
                androidShare.setShareType(1);
                String inviteCode = activity5.getString(R.string.cth_invite_classmate_download_flag);
                // The share link carries courseId and the invite download flag from the string
                // resources.
                androidShare.setShareUrl("https://course.example/LoginServer/resources/course/index.html?courseId="
                        + courseInfo.courseId + "&downloadFlag="
                        + inviteCode);
                // The thumbnail is attached only after loadCover has finished; before that the
                // share carries only the text and link.
                if (!TextUtils.isEmpty(courseInfo.coverId) && coverBitmap != null) {
                    String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + courseInfo.coverId;
                    androidShare.setThumbnail(coverBitmap);
                    androidShare.setImageUrl(url);
                }

                androidShare.show();

                break;

            case R.id.message_board_change_to_input_tv:
                switchBottomBar(true);

                break;

            case R.id.message_board_change_to_tips_tv:
                switchBottomBar(false);
                break;

            default:
                break;

        }
    }

    /**
     * Asks for confirmation before sending ReqDelMicroCourse for the current course and user. The
     * host activity is registered as the listener, so the host, not this fragment, handles the
     * reply. currentUser must be non-null when confirming. Cancelling only closes the dialog.
     */
    private void showDeleteDialog() {

        new CustomAlertDialog.Builder(activity5).setTitle("提示").setMessage("确定删除微课？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (courseInfo != null) {
                            ReqDelMicroCourse reqDelMicroCourse = new ReqDelMicroCourse((courseInfo.courseId), currentUser.pupilId);
                            reqDelMicroCourse.addListener((MediaPlayActivityForMicroCourse) activity5);
                            RequestManager.getInstance().execute(reqDelMicroCourse);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();


    }

    /**
     * 切换底部状态栏
     *
     * @param flag 如果为true则显示输入栏 否则隐藏键盘并显示简要信息
     */
    private void switchBottomBar(boolean flag) {
        // The two bars are mutually exclusive, and only the switch to the tips bar closes the
        // keyboard.
        if (flag) {
            bottomInputLayout.setVisibility(View.VISIBLE);
            bottomTipsLayout.setVisibility(View.GONE);
        } else {
            hideKeyboard();

            bottomInputLayout.setVisibility(View.GONE);
            bottomTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-down restarts from page 1, which clears the list inside loadMessages. The spinner stays
     * on until handler case 222 or 223 turns it off. The work is posted so it runs on the
     * handler's thread after the gesture callback returns.
     */
    @Override
    public void onRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                noMoreData = false;
                pageIndex = 1;
                loadMessages(pageIndex);
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Pull-up requests pageIndex, which already points past the last page received. When the last
     * page was short or empty, it only stops the spinner and tells the user there is nothing more.
     */
    @Override
    public void onLoad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noMoreData) {
                    swipeRefreshLayout.setLoading(false);
                    showToast("暂无更多");
                } else {
                    swipeRefreshLayout.setLoading(true);
                    loadMessages(pageIndex);
                }
            }
        });
    }

}
