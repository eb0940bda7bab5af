/*
 * Shows a paged, pull-to-refresh list of topics for one chosen subject, with that subject's answer
 * card summary (closing date and time values) above it and a popup list for switching subjects.
 * refreshSubject sends a card request and a page-1 question request. onUpdate stores each result
 * in shared fields (answerCardInfo, errorMessage, topicList, pageIndex) and posts the same numeric
 * code to uiHandler, which updates the views. The inner adapter reads topicList and selectMode
 * straight from the fragment and keeps its own selected positions, which printSelectedTopics turns
 * into a comma-separated ID list.
 */
package com.telradex.cuotiben.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnswerDetailActivityNew;
import com.telradex.cuotiben.activity.AnswerFunctionActivity;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.activity.RelevantAnswerActivity;
import com.telradex.cuotiben.activity.TopicViewActivityNew;
import com.telradex.cuotiben.activity.WebViewLoadUrlActivity;
import com.telradex.cuotiben.common.AnswerCardInfo;
import com.telradex.cuotiben.common.BasePreference;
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

/**
 * The fragment is its own list click, pull-to-refresh and load-more listener. It is also the
 * callback passed to every sendRequest, so all responses arrive through the onUpdate override
 * below.
 */
public class AnswerListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.lsv_answer_mic_list) ListView mListView;
    @BindView(R.id.empty_view) View emptyView;
    @BindView(R.id.swipe_container) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_closing_date) TextView tvClosingDate;
    @BindView(R.id.tv_answer_time) TextView tvAnswerTime;

    /**
     * Holds all loaded pages in display order. The adapter and the click handlers index it by list
     * position, and only onUpdate adds to it or clears it.
     */
    private List<CreateTopicInfo> topicList = new ArrayList<>();
    /**
     * Subjects split from the stored preference, in stored order. Once initPopup has run, index 0
     * holds the "充值" entry and the real subjects shift up by one.
     */
    private List<String> subjectList = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Next page number to request. Refreshes reset it to 1, and a non-empty page result raises it
     * by one.
     */
    private int pageIndex = 1;
    private PopupWindow popupWindow;
    private LinearLayout popupContent;
    private UserInfo userInfo;
    private AnswerTopicAdapter topicAdapter;
    private String currentSubject;
    /**
     * The adapter reads this when binding rows and when a row is clicked, so a change only shows
     * after notifyDataSetChanged.
     */
    private boolean selectMode;

    /**
     * Written by onUpdate just before it posts 307 or 311, and read when the handler shows the
     * toast.
     */
    private String errorMessage;
    private AnswerCardInfo answerCardInfo;
    private Unbinder unbinder;

    /**
     * Each popup row carries its own text as its tag. The "充值" row opens AnswerFunctionActivity
     * and leaves the current subject unchanged. Any other row becomes the current subject and
     * reloads both the card and page 1.
     */
    private View.OnClickListener subjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String subject = (String) v.getTag();
            if ("充值".equals(subject)) {
                AnswerFunctionActivity.launch(activity, null);
            } else {
                currentSubject = subject;
                refreshSubject(subject);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setAnswerTitle(subject);
                }
            }
            // Runs after either branch, so every tap closes the popup.
            popupWindow.dismiss();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. onUpdate
     * posts codes here so that all view changes happen on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every code hides the loading indicator. After refreshSubject sends two requests, the
            // first response to arrive already hides it.
            showLoading(false);
            // ButterKnife's unbind in onDestroyView sets the bound views to null, so a response
            // that arrives after the view is gone stops here.
            if (refreshLayout == null) {
                return;
            }
            int answerTimeRes = R.string.text_answer_time;
            switch (msg.what) {
                case 306:
                    if (answerCardInfo != null) {
                        Log.debug("----------getCostChargeValue = " + answerCardInfo.getCostChargeValue());
                        Log.debug("----------getLeftChargeValue = " + answerCardInfo.getLeftChargeValue());
                        // The deadline is read as epoch milliseconds. A zero or negative value
                        // shows "已到期" in place of a date.
                        if (answerCardInfo.getDeadline() > 0) {
                            tvClosingDate.setText(String.format(getString(R.string.text_answer_closing_date),
                                    dateFormat.format(new Date(answerCardInfo.getDeadline()))));
                        } else {
                            tvClosingDate.setText(String.format(getString(R.string.text_answer_closing_date), "已到期"));
                        }
                        // A negative left value switches to the text_answer_time_1 pattern, and
                        // formatChargeTime then shows its absolute value.
                        tvAnswerTime.setText(formatChargeTime(answerCardInfo.getLeftChargeValue() < 0 ? R.string.text_answer_time_1 : answerTimeRes));

                    } else {
                        // With no card data, the date shows "已到期" and all four time values read
                        // "0" (String.valueOf), not the "00" that twoDigits would give.
                        tvClosingDate.setText(String.format(getString(R.string.text_answer_closing_date), "已到期"));
                        tvAnswerTime.setText(String.format(getString(R.string.text_answer_time),
                                String.valueOf(0), String.valueOf(0), String.valueOf(0), String.valueOf(0)));
                    }
                    break;

                case 307:
                    showToast(errorMessage);
                    break;

                // Success for a question page: stop whichever indicator is active (pull-to-refresh
                // or load-more), then rebind the list and toggle the empty view.
                case 310:
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                    topicAdapter.notifyDataSetChanged();
                    if (topicList == null || topicList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                // Failure for a question page. For page 1, onUpdate has already cleared topicList,
                // so this rebind empties the list before the toast.
                case 311:
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                    topicAdapter.notifyDataSetChanged();
                    showToast(errorMessage);
                    break;
            }
        }
    };

    /**
     * The arguments bundle is empty, and no state is passed in.
     */
    public static AnswerListFragment newInstance() {
        Bundle bundle = new Bundle();
        AnswerListFragment fragment = new AnswerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_answer, container, false);
        if (activity instanceof MainActivity) {
            // The top padding is the status bar height (counted only on Lollipop and later) plus
            // dip2px(54), and it is applied only when hosted by MainActivity.
            int statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ((MainActivity) activity).getStatusBarHeight() : 0;
            root.setPadding(0, statusBarHeight + Utility.dip2px(54), 0, 0);
        }
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh listeners are set before initData sends the first requests, so the views are
        // ready when responses arrive.
        initRefreshLayout();
        initData();
    }

    private void initRefreshLayout() {
        mListView.setEmptyView(emptyView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // BOTH enables pull-down refresh (onRefresh) and pull-up loading (onLoad).
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        refreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
    }

    private void initData() {
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(activity);
        String strSubjects = BasePreference.getInstance().getRechargeSubject();
        // If the preference holds no subjects, no request is sent here and the popup is built
        // later by showPopup.
        if (strSubjects != null) {
            splitSubjects(strSubjects);
            Log.debug("----------itemList.size() = " + subjectList.size());
            // Index 0 is read before initPopup inserts "充值" there. Example: stored "A,B" gives
            // currentSubject "A", and subjectList becomes [充值, A, B].
            currentSubject = subjectList.get(0);
            refreshSubject(currentSubject);
            initPopup();
        }
        // The adapter is created after the first requests are sent, which is why onUpdate checks
        // topicAdapter for null before clearing the selection.
        topicAdapter = new AnswerTopicAdapter(activity);
        mListView.setAdapter(topicAdapter);
    }

    private void splitSubjects(String itemString) {
        // String.split keeps inner empty items but drops trailing ones, so "A,,B," yields [A, "",
        // B].
        String[] subjectItems = itemString.split(",");
        for (String subool : subjectItems) {
            subjectList.add(subool);
        }
    }

    public void showPopup(View view) {
        // Builds the popup lazily when initData found no subjects. It then holds only the "充值"
        // row.
        if (popupWindow == null) {
            initPopup();
        }
        // The popup is 122dp wide, so this x offset leaves dip2px(10) between its right edge and
        // the screen edge.
        int xOffset = ClientApplication.getScreenWidth() - Utility.dip2px(132);
        int yOffset;
        yOffset = computePopupOffset();
        // Gravity 0 is Gravity.NO_GRAVITY, so the offsets are measured from the top-left of the
        // window.
        popupWindow.showAtLocation(view, 0, xOffset, yOffset);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode clears the picks without a separate refresh, and one
     * notifyDataSetChanged then hides the checkboxes and clears their state together.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!this.selectMode) {
            topicAdapter.clearSelection(false);
        }
        topicAdapter.notifyDataSetChanged();
    }

    public void printSelectedTopics() {
        String strIds = "";
        if (topicAdapter != null) {
            strIds = topicAdapter.getSelectedTopicIds();
        }
        // An empty string means no rows are selected, either because nothing was picked or because
        // the adapter does not exist yet.
        if (TextUtils.isEmpty(strIds)) {
            showToast("请选择打印的错题");
        } else {
            final String printUrl = "https://topics.example/LoginServer/resources/topic/print.html?topicIds=%s";
            // The comma-joined IDs are substituted into the print page address, which opens in
            // WebViewLoadUrlActivity with type 1.
            String url = String.format(printUrl, strIds);
            WebViewLoadUrlActivity.startWithType(activity, url, "分享", 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CreateTopicInfo topicInfo = topicList.get(position);
        // Routing: an auto-matched topic whose micro course is missing or has no video IDs goes to
        // RelevantAnswerActivity. Otherwise, empty video IDs open the topic viewer with a one-item
        // topics list, and anything else plays that single micro course from index 0.
        if (topicInfo.isAutoMatch && (topicInfo.microCourseInfo == null || TextUtils.isEmpty(topicInfo.microCourseInfo.videoIds))) {
            RelevantAnswerActivity.start(activity, topicInfo, null);
        } else {
            if (TextUtils.isEmpty(topicInfo.microCourseInfo.videoIds)) {
                ArrayList<CreateTopicInfo> topics = new ArrayList<>();
                topics.add(topicInfo);
                Intent intent = new Intent(activity, TopicViewActivityNew.class);
                intent.putExtra("subjectInfo", createSubjectInfo(topicInfo.mSubjectType));
                intent.putExtra("topicInfo", topicInfo);
                intent.putExtra("isFromTiMiaoSha", true);
                intent.putExtra("topics", topics);
                startActivity(intent);
            } else {
                MicroCourseInfo microInfo = topicInfo.microCourseInfo;
                Intent intent = new Intent(activity, MediaPlayActivityForMicroCourse.class);
                intent.putExtra("course_id", microInfo.courseId);
                intent.putExtra("hideBottomView", true);
                intent.putExtra("micro_infos", (Serializable) Arrays.asList(microInfo));
                intent.putExtra("curPosition", 0);
                startActivity(intent);
            }
            if (topicInfo.isAutoMatch && (topicInfo.microCourseInfo == null || TextUtils.isEmpty(topicInfo.microCourseInfo.videoIds))) {
                RelevantAnswerActivity.start(activity, topicInfo, null);
            } else if (TextUtils.isEmpty(topicInfo.microCourseInfo.videoIds)) {
                ArrayList<CreateTopicInfo> topics = new ArrayList<>();
                topics.add(topicInfo);
                Intent intent = new Intent(activity, TopicViewActivityNew.class);
                intent.putExtra("subjectInfo", createSubjectInfo(topicInfo.mSubjectType));
                intent.putExtra("topicInfo", topicInfo);
                intent.putExtra("isFromTiMiaoSha", true);
                intent.putExtra("topics", topics);
                startActivity(intent);
            } else {
                MicroCourseInfo microInfo = topicInfo.microCourseInfo;
                Intent intent = new Intent(activity, MediaPlayActivityForMicroCourse.class);
                intent.putExtra("course_id", microInfo.courseId);
                intent.putExtra("hideBottomView", true);
                intent.putExtra("micro_infos", (Serializable) Arrays.asList(microInfo));
                intent.putExtra("curPosition", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the SubjectInfo that TopicViewActivityNew receives, taking the display name from the
     * type code.
     */
    private SubjectInfo createSubjectInfo(String subjectType) {
        SubjectInfo subjectInfo = new SubjectInfo();
        subjectInfo.subjectType = subjectType;
        subjectInfo.subjectName = Utility.getSubjectName(subjectType);
        return subjectInfo;
    }

    private int computePopupOffset() {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name. An ID of 0 means it was not
        // found, and the height then stays 0.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }
        // The y offset is the status bar height plus dip2px(50), which places the popup below the
        // top bar.
        int yOffset = statusBarHeight + Utility.dip2px(50);
        Log.debug("-----------yOffset = " + yOffset);
        return yOffset;
    }

    public String getCurrentSubject() {
        return currentSubject;
    }

    /**
     * Requests only page 1 and only when nothing is loaded. Unlike refreshSubject, it does not
     * fetch the card and does not show the loading indicator.
     */
    public void loadTopicsIfEmpty(String subjectType) {
        if (topicList == null || topicList.isEmpty()) {
            Log.debug("--------------isNullToRefreshData---()");
            pageIndex = 1;
            ReqGetQuestions request = new ReqGetQuestions(userInfo.pupilId, subjectType, pageIndex);
            sendRequest(request, this);
        }
    }

    /**
     * Sends two independent requests: card info for the summary, and page 1 of the questions.
     * Resetting pageIndex to 1 makes the page-1 result replace topicList instead of being appended
     * to it.
     */
    private void refreshSubject(String subjectType) {
        showLoading(true);
        ReqGetAnswerCardInfo requestCard = new ReqGetAnswerCardInfo(userInfo.pupilId, subjectType);
        sendRequest(requestCard, this);

        pageIndex = 1;
        ReqGetQuestions request = new ReqGetQuestions(userInfo.pupilId, subjectType, pageIndex);
        sendRequest(request, this);
    }

    /**
     * An unknown subject only gets a popup row; subjectList itself is not extended. When the
     * subject is the current one, only the card info is fetched again, not the topic list.
     */
    public void addSubjectTab(String subjectInfo) {
        if (!TextUtils.isEmpty(subjectInfo)) {
            if (!subjectList.contains(subjectInfo)) {
                TextView tvSubject = createSubjectView(subjectInfo);
                popupContent.addView(tvSubject);
            }
            if (currentSubject.equals(subjectInfo)) {
                ReqGetAnswerCardInfo requestCard = new ReqGetAnswerCardInfo(userInfo.pupilId, currentSubject);
                sendRequest(requestCard, this);
            }
        }
    }

    private void initPopup() {
        popupContent = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_answer_popup_layout, null);
        addSubjectItems();
        // The popup is focusable. With setOutsideTouchable and a background drawable, a tap
        // outside it closes it.
        popupWindow = new PopupWindow(popupContent, Utility.dip2px(122), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_drop_down));
    }

    private void addSubjectItems() {
        String loadValue = "充值";
        // Inserting into subjectList itself shifts the real subjects up one place, so index 0 no
        // longer holds a subject.
        subjectList.add(0, loadValue);
        for (String value : subjectList) {
            TextView tvSubject = createSubjectView(value);
            popupContent.addView(tvSubject);
        }
    }

    private TextView createSubjectView(String subjectName) {
        TextView tvSubject = new TextView(activity);
        // Each row fills the popup's width and is dip2px(40) tall. Its tag equals its text, which
        // is what subjectClickListener reads back.
        tvSubject.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utility.dip2px(40)));
        tvSubject.setGravity(Gravity.CENTER_VERTICAL);
        tvSubject.setText(subjectName);
        tvSubject.setTextColor(getResources().getColor(R.color.white));
        tvSubject.setTextSize(13);
        tvSubject.setTag(subjectName);
        tvSubject.setOnClickListener(subjectClickListener);
        tvSubject.setCompoundDrawablePadding(Utility.dip2px(10));
        tvSubject.setCompoundDrawablesWithIntrinsicBounds(subjectIcon(subjectName), 0, 0, 0);
        return tvSubject;
    }

    private int subjectIcon(String subjectName) {
        // Only "充值" gets its own icon; every other subject uses drop_down_physics.
        return subjectName.equals("充值") ? R.drawable.drop_down_recharge : R.drawable.drop_down_physics;
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here and is turned off again by the 310 or 311 handler cases.
        refreshLayout.setRefreshing(true);
        refreshSubject(currentSubject);
    }

    @Override
    public void onLoad() {
        // Uses the current pageIndex. After an empty page it did not advance, so the next load
        // asks for the same page again.
        ReqGetQuestions request = new ReqGetQuestions(userInfo.pupilId, currentSubject, pageIndex);
        sendRequest(request, this);
    }

    /**
     * Binds topicList rows and, in select mode, keeps a set of picked row positions that
     * printSelectedTopics reads.
     */
    private class AnswerTopicAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private SimpleDateFormat timeFormat;
        private DisplayImageOptions imageOptions;
        /**
         * Positions into topicList, kept in the order they were picked. onUpdate clears them when
         * page 1 replaces the list, because the old positions no longer match.
         */
        private List<Integer> selectedPositions;

        public AnswerTopicAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            timeFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnFail(R.drawable.topic_load_fail).considerExifParams(true).build();
            selectedPositions = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // A null list is counted as zero rows, so the ListView shows its empty view.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CreateTopicInfo info = (CreateTopicInfo) getItem(position);
            ViewHolder holder;
            // The usual holder pattern: views are looked up once per inflated row, and recycled
            // rows reuse the holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_answer_mic_list, parent, false);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.autoMatchTag = (TextView) convertView.findViewById(R.id.tv_is_auto_match);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
                holder.titleText = (TextView) convertView.findViewById(R.id.video_title);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_mic_time);
                holder.coverImage1 = (ImageView) convertView.findViewById(R.id.iv_mic_image);
                holder.coverImage2 = (ImageView) convertView.findViewById(R.id.iv_mic_image1);
                holder.coverImage3 = (ImageView) convertView.findViewById(R.id.iv_mic_image2);
                holder.lookButton = (TextView) convertView.findViewById(R.id.item_look_mic);
                holder.notAnsweredText = (TextView) convertView.findViewById(R.id.item_have_not_answer);
                holder.topicContainer = (LinearLayout) convertView.findViewById(R.id.ll_topic_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checked state is set in both branches because a recycled row keeps whatever
            // state its previous position had.
            if (selectMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // New listeners are attached on every bind so that they capture this row's position
            // and info rather than those of a recycled row.
            holder.topicContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        toggleSelection(position);
                    }  else if (info.isAutoMatch && (info.microCourseInfo == null || TextUtils.isEmpty(info.microCourseInfo.videoIds))) {
                        RelevantAnswerActivity.start(activity, info, null);
                    } else {
                        Intent intent = new Intent(activity, AnswerDetailActivityNew.class);
                        intent.putExtra("topicInfo", info);
                        startActivity(intent);
                    }
                }
            });

            holder.lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        toggleSelection(position);
                    } else {
                        MicroCourseInfo microInfo = info.microCourseInfo;
                        // isReserve is true only when an answer ID exists (greater than 0) and
                        // totalEvaluationValue is negative.
                        boolean isReserve = (info.answerId > 0) && (info.totalEvaluationValue < 0);
                        MediaPlayActivityForMicroCourse.launchForTopic(activity, info, microInfo.courseId, Arrays.asList(microInfo), isReserve);
                    }
                }
            });

            // Uses the same test that sends a row click to RelevantAnswerActivity, so the tag
            // marks exactly those rows.
            if (info.isAutoMatch && (info.microCourseInfo == null || TextUtils.isEmpty(info.microCourseInfo.videoIds))) {
                holder.autoMatchTag.setVisibility(View.VISIBLE);
            } else {
                holder.autoMatchTag.setVisibility(View.GONE);
            }
            // Shows a 1-based row number, so position 0 reads "1".
            holder.positionText.setText(String.valueOf(position + 1));

            if (!TextUtils.isEmpty(info.mKnowledgePoint)) {
                holder.titleText.setText(info.mKnowledgePoint);
            } else {
                holder.titleText.setText("暂无知识点");
            }
            // mCreateTime is treated as epoch milliseconds and shown as "MM.dd HH:mm".
            holder.timeText.setText(timeFormat.format(new Date(info.mCreateTime)));
            bindCoverImages(info, holder);
            // Rows with no micro course or no video IDs hide the look button and show the
            // not-answered text instead.
            if (info.microCourseInfo == null || TextUtils.isEmpty(info.microCourseInfo.videoIds)) {
                holder.lookButton.setVisibility(View.GONE);
                holder.notAnsweredText.setVisibility(View.VISIBLE);
            } else {
                holder.lookButton.setVisibility(View.VISIBLE);
                holder.notAnsweredText.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void toggleSelection(int position) {
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            } else {
                // Removes the Integer object, not an index. With [5] selected, remove(5) would
                // look for index 5, while this call removes the value 5.
                selectedPositions.remove(Integer.valueOf(position));
            }
            notifyDataSetChanged();
        }

        /**
         * Joins the topic IDs in pick order. Example: picked positions 2 then 0, with IDs 40 and
         * 12, give "40,12". No picks give "".
         */
        public String getSelectedTopicIds() {
            StringBuilder stringBuilder = new StringBuilder();
            for (int position : selectedPositions) {
                Log.debug("--------items.get(position).id = " + topicList.get(position).id);
                stringBuilder.append(topicList.get(position).id).append(",");
            }
            String ids = stringBuilder.toString();
            // Drops the separator left after the last ID.
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            Log.debug("--------ids = " + ids);
            return ids;
        }

        /**
         * Does nothing when the set is already empty. With update false, the caller is responsible
         * for refreshing the list.
         */
        public void clearSelection(boolean update) {
            if (!selectedPositions.isEmpty()) {
                selectedPositions.clear();
                if (update) {
                    notifyDataSetChanged();
                }
            }
        }

        private void bindCoverImages(CreateTopicInfo info, ViewHolder holder) {
            if (!TextUtils.isEmpty(info.mTopUrlKey)) {
                // Each comma-separated key is hashed with toMd5 and appended to
                // COVER_DOWNLOAD_ADDRESS. One, two or three keys fill that many image slots, left
                // to right, and hide the rest.
                String[] coverKeys = info.mTopUrlKey.split(",");
                String imageUrl;
                if (coverKeys.length == 1) {
                    imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(coverKeys[0]);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.coverImage1, imageOptions, imageLoadingListener);
                    holder.coverImage1.setVisibility(View.VISIBLE);
                    holder.coverImage2.setVisibility(View.GONE);
                    holder.coverImage3.setVisibility(View.GONE);
                } else if (coverKeys.length == 2) {
                    imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(coverKeys[0]);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.coverImage1, imageOptions, imageLoadingListener);
                    holder.coverImage1.setVisibility(View.VISIBLE);

                    imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(coverKeys[1]);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.coverImage2, imageOptions, imageLoadingListener);
                    holder.coverImage2.setVisibility(View.VISIBLE);
                    holder.coverImage3.setVisibility(View.GONE);
                } else if (coverKeys.length == 3) {
                    imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(coverKeys[0]);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.coverImage1, imageOptions, imageLoadingListener);
                    holder.coverImage1.setVisibility(View.VISIBLE);

                    imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(coverKeys[1]);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.coverImage2, imageOptions, imageLoadingListener);
                    holder.coverImage2.setVisibility(View.VISIBLE);

                    imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(coverKeys[2]);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.coverImage3, imageOptions, imageLoadingListener);
                    holder.coverImage3.setVisibility(View.VISIBLE);
                }
            } else {
                // With no key, all three image slots are hidden.
                holder.coverImage1.setVisibility(View.GONE);
                holder.coverImage2.setVisibility(View.GONE);
                holder.coverImage3.setVisibility(View.GONE);
            }
        }

        class ViewHolder {
            private LinearLayout topicContainer;
            CheckBox checkBox;
            TextView autoMatchTag;
            TextView positionText;
            TextView titleText;
            TextView timeText;
            ImageView coverImage1;
            ImageView coverImage2;
            ImageView coverImage3;
            TextView lookButton;
            TextView notAnsweredText;
        }
    }

    /**
     * One listener instance is shared by every image load in the adapter.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Resizes each loaded image to the screen width minus 38 density units and
                    // keeps the aspect ratio. Example: screen 1080, density 3 gives width 1080 -
                    // 114 = 966; a 483x300 bitmap then gets height 966 / 483 * 300 = 600.
                    int paddingPx = (int) (38 * Utility.density);
                    params.width = ClientApplication.getScreenWidth() - paddingPx;
                    params.height = (int) ((float) params.width / (float) loadedImage.getWidth() * (float) loadedImage.getHeight());
                    imageView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Splits each stored value into whole and remaining parts of 60. Example: a cost of 125 gives
     * "02" and "05". A left value of -75 gives abs(-1) and abs(-15), so "01" and "15".
     */
    private String formatChargeTime(int patternRes) {
        return String.format(getString(patternRes),
                twoDigits(answerCardInfo.getCostChargeValue() / 60),
                twoDigits(answerCardInfo.getCostChargeValue() % 60),
                twoDigits(Math.abs(answerCardInfo.getLeftChargeValue() / 60)),
                twoDigits(Math.abs(answerCardInfo.getLeftChargeValue() % 60)));
    }

    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    public String twoDigits(int time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    @Override
    public void onUpdate(int message, Request requestObject) {
        switch (message) {
            case 306:
                // 306 is posted even if the request is of another type; answerCardInfo then keeps
                // its old value.
                if (requestObject instanceof ReqGetAnswerCardInfo) {
                    answerCardInfo = ((ReqGetAnswerCardInfo) requestObject).getAnswerCardInfo();
                }
                uiHandler.sendEmptyMessage(306);
                break;

            case 307:
                if (requestObject instanceof ReqGetAnswerCardInfo) {
                    errorMessage = ((ReqGetAnswerCardInfo) requestObject).getErrorMessage();
                }
                uiHandler.sendEmptyMessage(307);
                break;

            case 310:
                if (requestObject instanceof ReqGetQuestions) {
                    List<CreateTopicInfo> newList = ((ReqGetQuestions) requestObject).getTopicList();
                    // Page 1 replaces the list, even when empty, and later pages append. pageIndex
                    // only advances on a non-empty page. Example: after pages 1 and 2 arrive it
                    // is 3, the next page onLoad asks for.
                    if (pageIndex == 1) {
                        topicList.clear();
                        if (topicAdapter != null) {
                            topicAdapter.clearSelection(false);
                        }
                    }
                    if (newList != null && !newList.isEmpty()) {
                        pageIndex++;
                        topicList.addAll(topicList.size(), newList);
                    }
                    uiHandler.sendEmptyMessage(message);
                }
                break;
            case 311:
                // When the first page fails, the stale list and its selection are cleared, so the
                // 311 rebind shows an empty list.
                if (pageIndex == 1) {
                    topicList.clear();
                    if (topicAdapter != null) {
                        topicAdapter.clearSelection(false);
                    }
                }
                if (requestObject instanceof ReqGetQuestions) {
                    errorMessage = ((ReqGetQuestions) requestObject).getErrorMessage();
                }
                uiHandler.sendEmptyMessage(311);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the uiHandler check relies on for responses that arrive
        // later.
        unbinder.unbind();
    }
}
