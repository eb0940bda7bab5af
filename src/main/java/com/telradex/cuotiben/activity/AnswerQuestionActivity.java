/*
 * Shows one subject's answer-question topics as a paged list, along with that subject's answer
 * card: its deadline and how much time has been used and is left. A popup lists the subjects plus
 * a recharge entry. Picking a subject reloads both the card and page 1 of its topics. Request
 * results arrive in onUpdate, which saves them into shared fields (topicList, answerCardInfo,
 * pageIndex, errorMessage) and then posts a code to the handler, where the views are updated. A
 * print mode shows checkboxes in the list and sends the ids of the checked topics to a print page.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AnswerCardInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqGetAnswerCardInfo;
import com.telradex.cuotiben.request.ReqGetQuestions;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnswerQuestionActivity extends BaseActivity
        implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes passed to the recharge and create-topic screens and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_RECHARGE = 10;
    private static final int REQUEST_CREATE_TOPIC = 11;


    /**
     * Reads topicList straight from the activity, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private AnswerTopicAdapter topicAdapter;

    private PopupWindow popupWindow;
    private LinearLayout popupContainer;
    /**
     * Holds all pages loaded so far for currentSubject. Page 1 replaces it and later pages append
     * to it, both in onUpdate.
     */
    private List<CreateTopicInfo> topicList = new ArrayList<>();
    /**
     * After initPopup runs, this is the launch list with the recharge entry inserted at index 0.
     */
    private List<String> subjectList = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Stays null until the first card response. The create-topic button does nothing while it is
     * null.
     */
    private AnswerCardInfo answerCardInfo;
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();

    //----------------   Views   -----------------
    private TextView backButton;
    private ImageView messageButton;
    private ImageView printButton;
    private TextView titleText;
    private TextView closingDateText;
    private TextView answerTimeText;
    private ListView topicListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View emptyView;
    private LinearLayout printContainer;


    /**
     * Number of the next page to request. It is reset to 1 before each fresh load and only grows
     * when a page returns rows.
     */
    private int pageIndex;
    private String currentSubject;
    /**
     * Written in onUpdate and read by the handler when it shows the toast for a failure code.
     */
    private String errorMessage;
    private RefreshDataReceiver refreshReceiver;
    /**
     * True while the print panel is open. The adapter reads it to show checkboxes and to turn row
     * clicks into selection toggles.
     */
    private boolean printMode;

    /**
     * Formats the card deadline, which is taken as epoch milliseconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Launches the screen with the subjects for the popup. initData shows the first subject in
     * this list.
     */
    public static void start(Context context, ArrayList<String> subjectList) {
        Intent intent = new Intent(context, AnswerQuestionActivity.class);
        intent.putExtra("subjectList", subjectList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        // initView must run first, because initData uses the list view and title that it looks up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setVisibility(View.VISIBLE);

        messageButton = (ImageView) findViewById(R.id.btn_message);
        messageButton.setImageResource(R.drawable.message_add);
        messageButton.setVisibility(View.VISIBLE);
        messageButton.setOnClickListener(this);

        printButton = (ImageView) findViewById(R.id.iv_print);
        printButton.setVisibility(View.VISIBLE);
        printButton.setOnClickListener(this);

        closingDateText = (TextView) findViewById(R.id.tv_closing_date);
        answerTimeText = (TextView) findViewById(R.id.tv_answer_time);
        topicListView = (ListView) findViewById(R.id.lsv_answer_mic_list);
        emptyView = findViewById(R.id.empty_view);
        topicListView.setEmptyView(emptyView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright
                , android.R.color.holo_green_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_red_light);
        mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // The casts pick out the refresh and load interfaces, which this class implements
        // alongside the click listeners.
        mSwipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        mSwipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);

        printContainer = (LinearLayout) findViewById(R.id.ll_print_container);
        findViewById(R.id.btn_cancel_print).setOnClickListener(this);
        findViewById(R.id.btn_print_topic).setOnClickListener(this);
        findViewById(R.id.iv_create_question).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy. A "refresh_answer_data" broadcast reloads
        // page 1 of the current subject.
        refreshReceiver = new RefreshDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_answer_data");
        registerReceiver(refreshReceiver, intentFilter);

        userInfo = mApplication.getApplicationModel().getLoginUser(this);
        // The extra must be present and hold at least one subject, because index 1 is read below
        // once the recharge entry has been inserted.
        subjectList = getIntent().getStringArrayListExtra("subjectList");
        // initPopup has to run before get(1): it inserts the recharge entry at index 0, which
        // moves the first launch subject to index 1.
        initPopup();
        topicAdapter = new AnswerTopicAdapter(this);
        topicListView.setAdapter(topicAdapter);
        currentSubject = subjectList.get(1);
        titleText.setText(currentSubject + "答疑课");

        loadData(currentSubject);
    }

    /**
     * Sends the card request and the page-1 question request together with this activity as
     * listener. The responses come back through onUpdate, in either order.
     */
    private void loadData(String subject) {
        showLoadingDialog(true);
        addReqListenser(new ReqGetAnswerCardInfo(userInfo.pupilId, subject), this);
        // Reset before the request goes out, so onUpdate treats the result as page 1 and replaces
        // the list.
        pageIndex = 1;
        addReqListenser(new ReqGetQuestions(userInfo.pupilId, subject, pageIndex), this);
    }

    /**
     * The Handler is built with no Looper, so it is bound to the thread that creates the activity.
     * All view changes happen here, after onUpdate has stored the data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any response closes the loading dialog, even if the other request started by
            // loadData is still pending.
            showLoadingDialog(false);
            switch (msg.what) {
                // 310 means a question page arrived. Both swipe indicators are stopped, because
                // the page may come from a pull-down refresh or from a load-more.
                case 310:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (mSwipeRefreshLayout.isLoading()) {
                        mSwipeRefreshLayout.setLoading(false);
                    }
                    topicAdapter.notifyDataSetChanged();
                    if (topicList == null || topicList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                // 311 means the question request failed. The list is redrawn because onUpdate may
                // have cleared it for page 1.
                case 311:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (mSwipeRefreshLayout.isLoading()) {
                        mSwipeRefreshLayout.setLoading(false);
                    }
                    topicAdapter.notifyDataSetChanged();
                    toastMessage(errorMessage);
                    break;
                // 306 means the card arrived. A deadline above zero is shown as a date; zero or
                // less shows the expired label.
                case 306:
                    titleText.setText(currentSubject + "答疑课");
                    if (answerCardInfo != null) {
                        Log.debug("----------getCostChargeValue = " + answerCardInfo.getCostChargeValue());
                        Log.debug("----------getLeftChargeValue = " + answerCardInfo.getLeftChargeValue());
                        if (answerCardInfo.getDeadline() > 0) {
                            closingDateText.setText(String.format(getString(R.string.text_answer_closing_date),
                                    dateFormat.format(new Date(answerCardInfo.getDeadline()))));
                        } else {
                            closingDateText.setText(String.format(getString(R.string.text_answer_closing_date), "已到期"));
                        }
                        // A negative remaining value picks the alternate text, and formatTimeText
                        // shows its absolute value.
                        answerTimeText.setText(formatTimeText((answerCardInfo.getLeftChargeValue() < 0 ? R.string.text_answer_time_1 : R.string.text_answer_time)));
                    } else {
                        // With no card, the expired label is shown and all four time fields are
                        // "0".
                        closingDateText.setText(String.format(getString(R.string.text_answer_closing_date), "已到期"));
                        answerTimeText.setText(String.format(getString(R.string.text_answer_time),
                                String.valueOf(0), String.valueOf(0), String.valueOf(0), String.valueOf(0)));
                    }

                    break;
                // 307 means the card request failed; only a toast is shown, and the card views
                // keep their old text.
                case 307:
                    toastMessage(errorMessage);
                    break;

            }
        }
    };

    /**
     * Adds a popup row only when the subject is not already in subjectList. subjectList itself is
     * left unchanged.
     */
    private void addSubjectView(String subject) {
        if (!subjectList.contains(subject)) {
            TextView textView = createSubjectView(subject);
            popupContainer.addView(textView);
        }
    }

    /**
     * Width is fixed at 122dp. The x offset in onClick (screen width minus 132dp) leaves about
     * 10dp between the popup and the right edge.
     */
    private void initPopup() {
        popupContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_answer_popup_layout, null);
        addPopupItems();
        popupWindow = new PopupWindow(popupContainer, Utility.dip2px(122), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);  // make touching outside can make popup disappear
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_drop_down));
    }

    private void addPopupItems() {
        // Changes the shared list in place. Index 0 then holds the recharge entry and the subjects
        // move up by one.
        subjectList.add(0, "充值");
        for (String subject : subjectList) {
            TextView textView = createSubjectView(subject);
            popupContainer.addView(textView);
        }
    }

    /**
     * The row's tag holds the subject text, which popupItemClickListener reads back to tell
     * recharge apart from a subject.
     */
    private TextView createSubjectView(String subject) {
        TextView textView = new TextView(this);
        // A width of -1 is MATCH_PARENT, so each row fills the popup and is 40dp tall.
        textView.setLayoutParams(new LinearLayout.LayoutParams(-1, Utility.dip2px(40)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(subject);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(13);
        textView.setTag(subject);
        textView.setOnClickListener(popupItemClickListener);
        textView.setCompoundDrawablePadding(Utility.dip2px(10));
        textView.setCompoundDrawablesWithIntrinsicBounds(getSubjectIcon(subject), 0, 0, 0);
        return textView;
    }

    private int getSubjectIcon(String subject) {
        // Only the recharge entry gets its own icon. Every other subject uses the same drop-down
        // icon.
        return subject.equals("充值") ? R.drawable.drop_down_recharge : R.drawable.drop_down_physics;
    }


    private View.OnClickListener popupItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String subject = (String) v.getTag();
            if ("充值".equals(subject)) {
                // Recharge from the popup passes a null subject. The result comes back as
                // REQUEST_RECHARGE in onActivityResult.
                AnswerFunctionActivity.launchForResult(AnswerQuestionActivity.this, null, REQUEST_RECHARGE);
            } else {
                // Set before loadData, so the handler titles the screen with the new subject when
                // the card arrives.
                currentSubject = subject;
                loadData(subject);
            }
            popupWindow.dismiss();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_message:
                // In print mode this button leaves print mode instead of opening the popup.
                if (printMode) {
                    // printMode is true in this branch, so this sets it to false.
                    printMode = !printMode ? true : false;
                    topicAdapter.clearSelection(true);
                    updatePrintPanel();
                } else {
                    popupWindow.showAtLocation(messageButton, Gravity.NO_GRAVITY,
                            ClientApplication.getScreenWidth() - Utility.dip2px(132), getPopupYOffset());
                }
                break;
            case R.id.iv_print:
                // Toggles according to whether the panel is visible. The adapter is redrawn so the
                // row checkboxes appear or disappear.
                printMode = printContainer.getVisibility() == View.GONE ? true : false;
                updatePrintPanel();
                topicAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_cancel_print:
                printMode = false;
                updatePrintPanel();
                break;
            case R.id.btn_print_topic:
                printSelectedTopics();
                break;
            case R.id.iv_create_question:
                // Topics can only be created when the card has a deadline above zero. An expired
                // card opens the recharge dialog, and a card that has not loaded yet does nothing.
                if (answerCardInfo != null) {
                    if (answerCardInfo.getDeadline() > 0) {
                        CreateAnswerTopicActivity.startForResult(this, currentSubject, REQUEST_CREATE_TOPIC);
                    } else {
                        showExpiredDialog();
                    }
                }
                break;

        }
    }

    /**
     * The positive button opens recharge for currentSubject. Its result goes through the same
     * REQUEST_RECHARGE handling as a popup recharge.
     */
    private void showExpiredDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(currentSubject + "答疑卡已过期，请及时充值")
                .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnswerFunctionActivity.launchForResult(AnswerQuestionActivity.this, currentSubject, REQUEST_RECHARGE);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the print page with the selected ids joined by commas. An empty selection only shows a
     * toast.
     */
    public void printSelectedTopics() {
        String ids = "";
        if (topicAdapter != null) {
            ids = topicAdapter.getSelectedIds();
        }
        if (TextUtils.isEmpty(ids)) {
            toastMessage("请选择打印的错题");
        } else {
            WebViewLoadUrlActivity.startWithType(this
                    , String.format("https://app.example/LoginServer/resources/topic/print.html?topicIds=%s", ids)
                    , "分享"
                    , 1);
        }
    }

    /**
     * Each branch starts a fade animation before setting visibility. Leaving print mode also
     * clears the selection and redraws the list.
     */
    private void updatePrintPanel() {
        if (printMode) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
            printContainer.startAnimation(animation);
            printContainer.setVisibility(View.VISIBLE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
            printContainer.startAnimation(animation);
            printContainer.setVisibility(View.GONE);
            topicAdapter.clearSelection(true);
        }
    }

    @Override
    public void onRefresh() {
        // loadData resets pageIndex to 1 and also refetches the card.
        mSwipeRefreshLayout.setRefreshing(true);
        loadData(currentSubject);
    }

    @Override
    public void onLoad() {
        // pageIndex already holds the next page number, because onUpdate advanced it after the
        // last page that had rows.
        addReqListenser(new ReqGetQuestions(userInfo.pupilId, currentSubject, pageIndex), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.debug("---------isPrintMode = " + printMode);
        if (printMode) {
            topicAdapter.toggleSelection(position);
        } else {
            // Routing order: an auto-matched topic without videos opens related answers, one with
            // empty videoIds opens the topic viewer, and anything else plays the micro course.
            CreateTopicInfo topicInfo = topicList.get(position);
            if (topicInfo.isAutoMatch && (topicInfo.microCourseInfo == null || TextUtils.isEmpty(topicInfo.microCourseInfo.videoIds))) {
                RelevantAnswerActivity.start(this, topicInfo, null);
            } else if (TextUtils.isEmpty(topicInfo.microCourseInfo.videoIds)) {
                // The viewer gets a one-item topics list holding only this topic.
                ArrayList<CreateTopicInfo> topics = new ArrayList<CreateTopicInfo>();
                topics.add(topicInfo);
                Intent intent = new Intent(this, TopicViewActivityNew.class);
                intent.putExtra("subjectInfo", buildSubjectInfo(topicInfo.mSubjectType));
                intent.putExtra("topicInfo", topicInfo);
                intent.putExtra("isFromTiMiaoSha", true);
                intent.putExtra("topics", topics);
                startActivity(intent);
            } else {
                MicroCourseInfo microCourseInfo = topicInfo.microCourseInfo;
                Intent intent = new Intent(this, com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse.class);
                intent.putExtra("course_id", microCourseInfo.courseId);
                intent.putExtra("hideBottomView", true);
                // The player gets a single-course list, starting at index 0.
                intent.putExtra("micro_infos", (Serializable) Arrays.asList(microCourseInfo));
                intent.putExtra("curPosition", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the subject the topic viewer needs from the type code; the name comes from Utility.
     */
    private SubjectInfo buildSubjectInfo(String subjectType) {
        SubjectInfo subjectInfo = new SubjectInfo();
        subjectInfo.subjectType = subjectType;
        subjectInfo.subjectName = Utility.getSubjectName(subjectType);
        return subjectInfo;
    }


    /**
     * The popup sits below the status bar and a 50dp title bar. For example, a 72px status bar
     * plus 50dp at density 3 (150px) gives 222.
     */
    private int getPopupYOffset() {
        int yOffset = 0;
        int statusHeight = 0;
        // Looks up the platform's status bar height. If the resource is missing, the id is 0 and
        // the status bar adds nothing.
        int statusBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeight > 0) {
            statusHeight = getResources().getDimensionPixelSize(statusBarHeight);
        }
        yOffset += statusHeight;

        yOffset += Utility.dip2px(50);
        Log.debug("-----------yOffset = " + yOffset);
        return yOffset;
    }

    @Override
    public void onUpdate(int what, Request req) {
        switch (what) {
            case 306:
                if (req instanceof ReqGetAnswerCardInfo) {
                    answerCardInfo = ((ReqGetAnswerCardInfo) req).getAnswerCardInfo();
                }
                handler.sendEmptyMessage(306);
                break;
            case 307:
                if (req instanceof ReqGetAnswerCardInfo) {
                    errorMessage = ((ReqGetAnswerCardInfo) req).getErrorMessage();
                }
                handler.sendEmptyMessage(307);
                break;
            case 310:
                if (req instanceof ReqGetQuestions) {
                    List<CreateTopicInfo> topicList = ((ReqGetQuestions) req).getTopicList();
                    // Page 1 replaces the list, even when it has no rows. Only later pages
                    // append to it.
                    if (pageIndex == 1) {
                        this.topicList.clear();
                        topicAdapter.clearSelection(false);
                    }
                    // A page with no rows leaves pageIndex unchanged. The next load-more then
                    // asks for the same page again.
                    if (topicList != null && !topicList.isEmpty()) {
                        // For example, page 1 returning 10 rows moves pageIndex to 2, so the next
                        // onLoad asks for page 2.
                        pageIndex++;
                        this.topicList.addAll(this.topicList.size(), topicList);
                    }
                    handler.sendEmptyMessage(310);
                }
                break;
            case 311:
                // A failed page 1 clears the rows of the previous load or subject, so they are not
                // shown under the new title. A failed later page keeps what is already shown.
                if (pageIndex == 1) {
                    this.topicList.clear();
                    // No redraw here. The handler calls notifyDataSetChanged for code 311.
                    topicAdapter.clearSelection(false);
                }
                if (req instanceof ReqGetQuestions) {
                    errorMessage = ((ReqGetQuestions) req).getErrorMessage();
                }
                handler.sendEmptyMessage(311);
                break;
        }
    }


    //----------------------------------  ListView Adapter  ----------------------------------

    private class AnswerTopicAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private SimpleDateFormat dateFormat;
        private DisplayImageOptions imageOptions;
        /**
         * Holds list positions, not topic ids, so it is cleared whenever page 1 replaces the list.
         */
        private List<Integer> selectedPositions;

        public AnswerTopicAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Row time format, which is separate from the activity's deadline date format.
            dateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnFail(R.drawable.topic_load_fail)
                    .considerExifParams(true)
                    .build();
            selectedPositions = new ArrayList<Integer>();
        }

        @Override
        public int getCount() {
            return topicList == null ? 0 : topicList.size();
        }

        @Override
        public Object getItem(int position) {
            return topicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused, so every branch below sets visibility and listeners both ways; values
         * from an earlier row never carry over.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CreateTopicInfo info = (CreateTopicInfo) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_answer_mic_list, parent, false);
                holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.autoMatchText = (TextView) convertView.findViewById(R.id.tv_is_auto_match);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
                holder.videoTitleText = (TextView) convertView.findViewById(R.id.video_title);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_mic_time);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_mic_image);
                holder.coverImage1 = (ImageView) convertView.findViewById(R.id.iv_mic_image1);
                holder.coverImage2 = (ImageView) convertView.findViewById(R.id.iv_mic_image2);
                holder.lookButton = (TextView) convertView.findViewById(R.id.item_look_mic);
                holder.notAnsweredText = (TextView) convertView.findViewById(R.id.item_have_not_answer);
                holder.topicContainer = (LinearLayout) convertView.findViewById(R.id.ll_topic_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (printMode) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(position)) {
                    holder.selectCheckBox.setChecked(true);
                } else {
                    holder.selectCheckBox.setChecked(false);
                }
            } else {
                holder.selectCheckBox.setVisibility(View.GONE);
            }

            // Listeners are attached again on every bind, so they capture this row's position and
            // topic rather than those of a recycled row.
            holder.topicContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (printMode) {
                        toggleSelection(position);
                    } else if (info.isAutoMatch && (info.microCourseInfo == null || TextUtils.isEmpty(info.microCourseInfo.videoIds))) {
                        RelevantAnswerActivity.start(AnswerQuestionActivity.this, info, null);
                    } else {
                        Intent intent = new Intent(AnswerQuestionActivity.this, AnswerDetailActivityNew.class);
                        intent.putExtra("topicInfo", info);
                        startActivity(intent);
                    }
                }
            });

            holder.lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (printMode) {
                        toggleSelection(position);
                    } else {
                        MicroCourseInfo microCourseInfo = info.microCourseInfo;
                        // Evaluation is requested only when the topic has an answer (answerId
                        // above 0) that has not been rated yet (totalEvaluationValue below 0).
                        boolean isRequestEvaluation = info.answerId > 0 && info.totalEvaluationValue < 0;
                        MediaPlayActivityForMicroCourse.launchForTopic(AnswerQuestionActivity.this, info, microCourseInfo.courseId, Arrays.asList(microCourseInfo), isRequestEvaluation);
                    }
                }
            });

            // Matches the test in onItemClick, so the auto-match badge appears exactly on the rows
            // that open related answers.
            if (info.isAutoMatch && (info.microCourseInfo == null || TextUtils.isEmpty(info.microCourseInfo.videoIds))) {
                holder.autoMatchText.setVisibility(View.VISIBLE);
            } else {
                holder.autoMatchText.setVisibility(View.GONE);
            }
            // The label is 1-based: position 0 shows "1".
            holder.positionText.setText(String.valueOf(position + 1));
            if (!TextUtils.isEmpty(info.mKnowledgePoint)) {
                holder.videoTitleText.setText(info.mKnowledgePoint);
            } else {
                holder.videoTitleText.setText("暂无知识点");
            }

            holder.timeText.setText(dateFormat.format(new Date(info.mCreateTime)));

            loadCoverImages(info, holder);

            // A topic with no video ids shows the not-answered label in place of the watch button.
            if (info.microCourseInfo == null || TextUtils.isEmpty(info.microCourseInfo.videoIds)) {
                holder.lookButton.setVisibility(View.GONE);
                holder.notAnsweredText.setVisibility(View.VISIBLE);
            } else {
                holder.lookButton.setVisibility(View.VISIBLE);
                holder.notAnsweredText.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Adds the position if it is absent and removes it if present. Integer.valueOf is needed
         * so that remove deletes by value, not by index.
         */
        public void toggleSelection(int position) {
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(Integer.valueOf(position));
            }
            notifyDataSetChanged();
        }

        /**
         * Ids follow the order in which rows were selected. For example, selecting positions 2
         * then 0 with ids 51 and 17 gives "51,17". The trailing comma is removed, and no selection
         * gives an empty string.
         */
        public String getSelectedIds() {
            StringBuilder sb = new StringBuilder();
            for (int position : selectedPositions) {
                Log.debug("--------items.get(position).id = " + topicList.get(position).id);
                sb.append(topicList.get(position).id).append(",");
            }
            String ids = sb.toString();
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            Log.debug("--------ids = " + ids);
            return ids;
        }

        /**
         * Pass false when a redraw will come anyway, as in onUpdate, where the handler calls
         * notifyDataSetChanged afterwards.
         */
        public void clearSelection(boolean refreshView) {
            if (!selectedPositions.isEmpty()) {
                selectedPositions.clear();
                if (refreshView) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * mTopUrlKey is a comma-separated list of keys. Each key is hashed with MD5 and added to
         * the cover base address. Only one to three keys are handled, filling the three image
         * views in order.
         */
        private void loadCoverImages(CreateTopicInfo topicInfo, ViewHolder holder) {
            if (!TextUtils.isEmpty(topicInfo.mTopUrlKey)) {
                String[] covers = topicInfo.mTopUrlKey.split(",");
                String md5;
                String globalCoverImageUrl;
                if (covers.length == 1) {
                    md5 = BitmapCacheUtil.toMd5(covers[0]);
                    globalCoverImageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + md5;
                    ImageLoader.getInstance().displayImage(globalCoverImageUrl, holder.coverImage, imageOptions, imageLoadingListener);
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.coverImage1.setVisibility(View.GONE);
                    holder.coverImage2.setVisibility(View.GONE);
                } else if (covers.length == 2) {
                    md5 = BitmapCacheUtil.toMd5(covers[0]);
                    globalCoverImageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + md5;
                    ImageLoader.getInstance().displayImage(globalCoverImageUrl, holder.coverImage, imageOptions, imageLoadingListener);
                    holder.coverImage.setVisibility(View.VISIBLE);

                    md5 = BitmapCacheUtil.toMd5(covers[1]);
                    String globalCoverImageUrl1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + md5;
                    ImageLoader.getInstance().displayImage(globalCoverImageUrl1, holder.coverImage1, imageOptions, imageLoadingListener);
                    holder.coverImage1.setVisibility(View.VISIBLE);

                    holder.coverImage2.setVisibility(View.GONE);
                } else if (covers.length == 3) {
                    md5 = BitmapCacheUtil.toMd5(covers[0]);
                    globalCoverImageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + md5;
                    ImageLoader.getInstance().displayImage(globalCoverImageUrl, holder.coverImage, imageOptions, imageLoadingListener);
                    holder.coverImage.setVisibility(View.VISIBLE);

                    md5 = BitmapCacheUtil.toMd5(covers[1]);
                    String globalCoverImageUrl1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + md5;
                    ImageLoader.getInstance().displayImage(globalCoverImageUrl1, holder.coverImage1, imageOptions, imageLoadingListener);
                    holder.coverImage1.setVisibility(View.VISIBLE);

                    md5 = BitmapCacheUtil.toMd5(covers[2]);
                    String globalCoverImageUrl2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + md5;
                    ImageLoader.getInstance().displayImage(globalCoverImageUrl2, holder.coverImage2, imageOptions, imageLoadingListener);
                    holder.coverImage2.setVisibility(View.VISIBLE);
                }
            } else {
                // No keys hides all three image views, so a recycled row does not show the
                // previous topic's covers.
                holder.coverImage.setVisibility(View.GONE);
                holder.coverImage1.setVisibility(View.GONE);
                holder.coverImage2.setVisibility(View.GONE);
            }
        }

        class ViewHolder {
            CheckBox selectCheckBox;
            TextView autoMatchText;
            TextView positionText;
            TextView videoTitleText;
            TextView timeText;
            ImageView coverImage;
            ImageView coverImage1;
            ImageView coverImage2;
            TextView lookButton;
            TextView notAnsweredText;
            private LinearLayout topicContainer;
        }

    }


    /**
     * Resizes each loaded image to the screen width minus 38dp and keeps its aspect ratio. For
     * example, on a 1080px screen at density 3 the width is 966; an 800x600 image then gets a
     * height of 724.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // layoutParams is read without a null check, so the view is expected to be
                // attached to a layout.
                if (imageView != null) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = ClientApplication.getScreenWidth() - (int) (38.0F * Utility.density);
                    layoutParams.height = (int) (layoutParams.width / ((float) loadedImage.getWidth()) * loadedImage.getHeight());
                    imageView.setLayoutParams(layoutParams);
                }
            }

        }
    }

    /**
     * Adds a leading zero below 10: 7 gives "07" and 12 gives "12".
     */
    public String formatTwoDigits(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * Fills the four placeholders with used minutes, used remainder, left minutes and left
     * remainder. For example, a cost of 125 and a left value of -130 give "02","05","02","10".
     * Math.abs is applied after the division and the remainder. answerCardInfo must be non-null.
     */
    private String formatTimeText(int resId) {
        return String.format(getString(resId),
                formatTwoDigits(answerCardInfo.getCostChargeValue() / 60),
                formatTwoDigits(answerCardInfo.getCostChargeValue() % 60),
                formatTwoDigits(Math.abs(answerCardInfo.getLeftChargeValue() / 60)),
                formatTwoDigits(Math.abs(answerCardInfo.getLeftChargeValue() % 60)));
    }

    /**
     * Rounds up: a cost of 125 gives ceil(2.08), which is 3.
     */
    private int getCostMinutes() {
        Log.debug("----------Math.ceil(value*1.0f/60) = " + Math.ceil(answerCardInfo.getCostChargeValue() * (1.0f) / 60));
        return (int) Math.ceil(answerCardInfo.getCostChargeValue() * (1.0f) / 60);
    }

    /**
     * 将剩余的秒数换算成分钟，不足一分钟的部分舍去（例如：23.6分钟显示为23分钟）
     */
    public int getLeftMinutes() {
        // Rounds toward negative infinity, so 125 gives 2, but -130 gives -3, not -2.
        int leftTime = (int) Math.floor(answerCardInfo.getLeftChargeValue() * 1.0 / 60);
        Log.debug("---------------getSurplusTime = " + Math.floor(answerCardInfo.getLeftChargeValue() * 1.0 / 60));
        return leftTime;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. data is read without a null check only for the
        // recharge case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RECHARGE:
                    String rechargeSubject = data.getStringExtra("rechargeSubject");
                    if (!TextUtils.isEmpty(rechargeSubject)) {
                        addSubjectView(rechargeSubject);
                    }
                    // Only the card is refetched after a recharge of the current subject; the
                    // topic list is unchanged. A null rechargeSubject is not equal to
                    // currentSubject, so no refetch happens then.
                    if (currentSubject.equals(rechargeSubject)) {
                        addReqListenser(new ReqGetAnswerCardInfo(userInfo.pupilId, currentSubject), this);
                    }
                    break;
                case REQUEST_CREATE_TOPIC:
                    reloadData();
                    break;
            }
        }
    }

    /**
     * Reloads page 1 of the questions without refetching the card. It is used after a topic is
     * created and when the refresh broadcast arrives.
     */
    private void reloadData() {
        showLoadingDialog(true);
        pageIndex = 1;
        addReqListenser(new ReqGetQuestions(userInfo.pupilId, currentSubject, pageIndex), this);
    }


    @Override
    public void onBackPressed() {
        // Back first closes the print panel, and only a second press leaves the screen.
        if (printContainer.getVisibility() == View.VISIBLE) {
            printMode = false;
            updatePrintPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in initData.
        unregisterReceiver(refreshReceiver);
    }

    /**
     * An inner class so it can call reloadData on this activity for each broadcast that matches
     * the filter.
     */
    class RefreshDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    }
}
