/*
 * Shows one subject's wrong-answer topics in a list, either today's topics read through
 * ApplicationModel or micro-course topics fetched with a ReqGetTopicByCondition request, chosen by
 * the "dataType" argument. Both paths fill the shared topicList and then post a message to the
 * handler, which hands the list to the adapter or shows the empty view on the handler's thread. A
 * local "delete_topic_success" broadcast re-runs the same load when the deleted topic's subject
 * matches, and tapping a row opens TopicViewActivityNew with the whole list. The receiver is
 * registered in onCreateView and unregistered in onDestroy, and views are looked up only after
 * onActivityCreated.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.TopicViewActivityNew;
import com.telradex.cuotiben.adapter.TodayTopicAdapter;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetTopicByCondition;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description:今日错题、微课错题
 */
public class TopicAndMicroCourseFragment extends BaseFragment {

    private View rootView;
    /**
     * Set in onCreateView and used as the Context for the adapter, the model queries, the loading
     * dialog and the row-click intent.
     */
    private Activity activity;
    private ListView listView;
    private View emptyView; // 空界面
    private TodayTopicAdapter adapter;
    private ApplicationModel applicationModel; // 数据模型
    private UserInfo userInfo;
    /**
     * Read from the arguments in initData; only TYPE_TODAY_TOPIC and TYPE_MICRO_COURSE load
     * anything, and the default of 0 matches neither.
     */
    private int dataType; // 题目类型，用来区分 今日错题 , 微课错题
    private String subject;

    /**
     * The adapter is built over this same list object, so the model callback clears and refills it
     * in place instead of replacing it.
     */
    private List<CreateTopicInfo> topicList = new ArrayList<>();
    private static final int MSG_QUERY_SUCCESS = 1001;
    private static final int MSG_QUERY_EMPTY = 1002;

    public static final String DATA_TYPE = "dataType";
    /**
     * 今日错题
     */
    public static final int TYPE_TODAY_TOPIC = 0x100;
    /**
     * 微课错题
     */
    public static final int TYPE_MICRO_COURSE = 0x101;
    /**
     * 其它类型
     */
    public static final int TYPE_OTHER = 0x102;

    // 题目删除广播接收
    private BroadcastReceiver topicDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // This is the only action the receiver is registered for in onCreateView.
                case "delete_topic_success":
                    CreateTopicInfo topicInfo = null;
                    // The deleted topic arrives as a Serializable extra, and any other type leaves
                    // topicInfo null so nothing is reloaded.
                    Serializable extra = intent.getSerializableExtra("EXTRAL_DEL_TOPIC_INFO");
                    if (extra instanceof CreateTopicInfo) {
                        topicInfo = (CreateTopicInfo) extra;
                    }

                    if (topicInfo != null) {
                        String subjectName = Utility.j(topicInfo.mSubjectType);
                        Log.b("今日错题页面 subjectName=" + subjectName);
                        Log.b("今日错题页面 subject=" + subject);
                        // && binds tighter than ||, so the list reloads when the topic's subject
                        // name equals the shown subject, or whenever the shown subject is "全部",
                        // whatever the topic's subject is.
                        if (!TextUtils.isEmpty(subjectName) && subjectName.equals(subject) ||
                                "全部".equals(subject)) {
                            // 刷新列表
                            loadTopics(subject);
                        }
                    }

                    break;
                default:
                    break;
            }

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes topicList directly, which relies on the adapter rows matching the
            // list order.
            CreateTopicInfo topicInfo = topicList.get(position);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(activity, TopicViewActivityNew.class);
            bundle.putSerializable("subjectInfo", new SubjectInfo(topicInfo.mSubjectType, Utility.j(topicInfo.mSubjectType)));
            bundle.putSerializable("topicInfo", topicInfo);
            // The whole current list goes with the tapped topic, which lets the next screen move
            // between topics; the cast relies on topicList being a Serializable list type.
            bundle.putSerializable("topics", (Serializable) topicList);
            // Only micro-course entries add these two flags, so today's topics open without them.
            if (dataType == TYPE_MICRO_COURSE) {
                bundle.putBoolean("isFromTiMiaoSha", true);
                bundle.putBoolean("isGetAllSimCount", true);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_topic_and_micro_course, container, false);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter("delete_topic_success");
        // Paired with the unregister call in onDestroy; the receiver may therefore reload the list
        // while the view is stopped but not yet destroyed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(topicDeleteReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lsv_topic_or_mic);
        listView.setOnItemClickListener(itemClickListener);
        emptyView = rootView.findViewById(R.id.empty_view_layout);
    }

    private void initData() {
        applicationModel = ClientApplication.getInstance2().getApplicationModel();
        userInfo = applicationModel.getLoginUser(activity);
        Bundle arguments = getArguments();
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding "subject" and DATA_TYPE.
        subject = arguments.getString("subject");
        dataType = arguments.getInt(DATA_TYPE, 0);

        adapter = new TodayTopicAdapter(activity, topicList);
        // The adapter mode follows the data type: share mode for today's topics, download plus
        // answer mode for micro-course topics; any other type leaves the adapter unchanged.
        if (TYPE_TODAY_TOPIC == dataType) {
            adapter.setShareMode();
        } else if (TYPE_MICRO_COURSE == dataType) {
            adapter.setDownloadMode();
            adapter.setAnswerMode();
        }
        listView.setAdapter(adapter);

        loadTopics(subject);
    }

    private void loadTopics(String subject) {
        // TYPE_OTHER and any unknown type fall through with no load, leaving the list empty and no
        // dialog shown.
        switch (dataType) {
            case TYPE_TODAY_TOPIC: // 今日错题
                loadTodayTopics(subject);
                break;
            case TYPE_MICRO_COURSE: // 微课错题
                // Only the network path shows the loading dialog; handleMessage dismisses it for
                // every result code.
                showLoadingDialog();
                loadMicroCourseTopics(subject);
                break;
        }
    }

    /**
     * 加载微课错题
     *
     * @param subject 科目
     */
    private void loadMicroCourseTopics(String subject) {
        // Any text from "上" onward, then from "下" onward, is cut off the grade, e.g. "七年级上"
        // becomes "七年级"; a grade without either character is sent unchanged.
        String subjectCode = Utility.i(subject);
        String name = userInfo.grade;
        if (name.contains("上")) {
            name = name.substring(0, name.indexOf("上"));
        }

        if (name.contains("下")) {
            name = name.substring(0, name.indexOf("下"));
        }
        ReqGetTopicByCondition getTopicByCondition = new ReqGetTopicByCondition(name, subjectCode, 4);
        // The result comes back later through onUpdate below, which reads the topics or the error
        // message from this request.
        sendRequest(getTopicByCondition, this);
    }

    private TopicInfoCallback topicInfoCallback = new TopicInfoCallback() {
        @Override
        public void onQueryTopicInfoDatas(List<CreateTopicInfo> topics) {
            // A null or empty result clears topicList and shows the empty view.
            if (topics != null && topics.size() > 0) {
                // Filled in place so the adapter's reference stays valid; the UI update is posted
                // to the handler instead of done here.
                if (topicList.size() > 0) {
                    topicList.clear();
                }
                topicList.addAll(topics);
                handler.sendEmptyMessage(MSG_QUERY_SUCCESS);
            } else {
                topicList.clear();
                handler.sendEmptyMessage(MSG_QUERY_EMPTY);
            }
        }
    };

    /**
     * 加载当天0点到24点的错题
     *
     * @param subject 科目
     */
    private void loadTodayTopics(String subject) {
        long timeMillis = getTodayStartMillis();
        // One day is 1000*60*60*24 = 86,400,000 ms, so the range ends at start + 86,399,999, the
        // last millisecond of the same day; with start = 0 the end is 86,399,999.
        long endTimeMillis = timeMillis + 1000 * 60 * 60 * 24 - 1;
        String subjectCode = Utility.i(subject);
        // The "all" code selects the query without a subject filter; any other code is passed as
        // the subject filter.
        if (subjectCode.equals("all")) {
            applicationModel.queryTopicsByCreateTimeRange(activity,
                    String.valueOf(timeMillis),
                    String.valueOf(endTimeMillis),
                    String.valueOf(userInfo.pupilId),
                    topicInfoCallback);
        } else {
            applicationModel.queryTopicsBySubjectInRange(activity,
                    String.valueOf(timeMillis),
                    String.valueOf(endTimeMillis),
                    String.valueOf(userInfo.pupilId),
                    subjectCode,
                    topicInfoCallback);
        }
    }

    /**
     * 获取当天0时开始的时间戳
     *
     * @return 当天0点的毫秒数
     */
    private long getTodayStartMillis() {
        // Calendar.getInstance() uses the device's default time zone, so "today" means local
        // midnight, not UTC midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis(); //当天0点

    }

    /**
     * Built on the thread that creates the fragment, so handleMessage runs on that thread's looper
     * whichever thread sent the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Safe to call on every message because dismissLoadingDialog checks for a null or
            // hidden dialog first.
            dismissLoadingDialog();
            switch (msg.what) {
                case MSG_QUERY_SUCCESS:
                    adapter.setTopics(topicList);
                    break;
                case MSG_QUERY_EMPTY:
                    adapter.setTopics(topicList);
                    // setEmptyView makes the ListView itself swap to emptyView whenever the
                    // adapter has no rows.
                    listView.setEmptyView(emptyView);
                    break;
                case 294: // 请求成功
                    // Code 294 comes from onUpdate after topicList has been replaced with the
                    // request's own list, so the adapter is given that new list.
                    if (topicList.size() > 0) {
                        adapter.setTopics(topicList);
                    } else {
                        listView.setEmptyView(emptyView);
                    }
                    break;
                case 295: // 请求失败
                    // For 295 and 296 the toast and empty view appear only when the request
                    // supplied a non-empty message.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showToast(errorMessage);
                        listView.setEmptyView(emptyView);
                    }
                    break;
                case 296: // 请求失败
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showToast(errorMessage);
                        listView.setEmptyView(emptyView);
                    }
                    break;
            }
        }

    };

    /**
     * Written in onUpdate before the 295 or 296 message is posted, and read when the handler runs.
     */
    private String errorMessage;

    @Override
    public void onUpdate(int op, Request actionRequest) {
        super.onUpdate(op, actionRequest);
        switch (op) {
            case 294:
                if (actionRequest instanceof ReqGetTopicByCondition) {
                    // topicList is replaced here with the request's list object, unlike the model
                    // callback, which fills the existing list.
                    topicList = ((ReqGetTopicByCondition) actionRequest).getTopics();
                }
                // The message is posted even when the request is of another type, so the handler
                // then shows whatever topicList already holds.
                handler.sendEmptyMessage(294);
                break;

            case 295:
                if (actionRequest instanceof ReqGetTopicByCondition) {
                    errorMessage = ((ReqGetTopicByCondition) actionRequest).getErrorMsg();
                }
                handler.sendEmptyMessage(295);
                break;

            case 296:
                if (actionRequest instanceof ReqGetTopicByCondition) {
                    errorMessage = ((ReqGetTopicByCondition) actionRequest).getErrorMsg();
                }
                handler.sendEmptyMessage(296);
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes a loading dialog still open when the fragment leaves the screen; the pending
        // request is not cancelled.
        dismissLoadingDialog();
    }

    private Dialog loadingDialog;

    /**
     * Creates and shows a dialog only when none is held, so repeated loads do not stack dialogs.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.a(activity);
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Nulled after dismissing so the next showLoadingDialog builds a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播接收
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(topicDeleteReceiver);
    }
}
