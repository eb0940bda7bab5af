/*
 * Lists the micro-courses related to one topic and lets the user confirm a request to have the
 * question explained again. The course list comes from the launching intent, or from a
 * ReqGetMicFromAnswerTeacher request when that list is empty. Each course then gets one
 * ReqGetVideoDuration request per comma-separated video id, and the replies add up into its
 * videoDuration. Replies reach onUpdate, which stores any payload in fields and posts a message to
 * mainHandler, so list, dialog and navigation work runs in handleMessage. When the
 * outstanding-request counter reaches zero, the adapter is built over micList and topicInfo.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.RelevantAnswerAdapter;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqGetMicFromAnswerTeacher;
import com.telradex.cuotiben.request.ReqGetVideoDuration;
import com.telradex.cuotiben.request.ReqOfficialAddQuestion;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RelevantAnswerActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    TextView tvBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.rv_mic_list)
    RecyclerView recyclerView;

    private RelevantAnswerAdapter adapter;
    /**
     * Number of duration requests still outstanding. loadVideoDurations adds one per video id it
     * sends, and replies 318 and 319 in onUpdate each take one away under a lock on the activity.
     */
    private int reqCount;
    /**
     * onActivityResult finishes this screen when a result with this code comes back as RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Written by reply 315 just before message 315 is posted, so handleMessage toasts the text
     * from that reply.
     */
    private String errorMessage;
    private CreateTopicInfo topicInfo;
    /**
     * Courses shown in the list. Reply 314 replaces the whole list, and duration replies add to
     * each entry's videoDuration in place.
     */
    private List<MicroCourseInfo> micList;

    @Override
    @SuppressWarnings({"unchecked", "SynchronizationOnLocalVariableOrMethodParameter"})
    public void onUpdate(int reqId, Request request) {
        switch (reqId) {

            case 314:
                if (request instanceof ReqGetMicFromAnswerTeacher) {
                    micList = ((ReqGetMicFromAnswerTeacher) request).getCourses();
                }
                mainHandler.sendEmptyMessage(314);
                break;
            case 315:
                if (request instanceof ReqGetMicFromAnswerTeacher) {
                    errorMessage = ((ReqGetMicFromAnswerTeacher) request).getErrorMessage();
                }
                mainHandler.sendEmptyMessage(315);
                break;

            case 316:
                mainHandler.sendEmptyMessage(316);
                break;
            case 317:
                mainHandler.sendEmptyMessage(317);
                break;

            case 318:
                // The decrement, the duration update and the zero check sit under one lock on the
                // activity, so one reply's change to reqCount and its check are not interleaved
                // with another reply's.
                synchronized (this) {
                    if (request instanceof ReqGetVideoDuration) {
                        reqCount--;
                        int duation = ((ReqGetVideoDuration) request).getDuration();
                        int index = ((ReqGetVideoDuration) request).getVideoIndex();
                        // Add the duration to the first course with the matching id
                        Iterator<MicroCourseInfo> iterator = micList.iterator();
                        while (iterator.hasNext()) {
                            MicroCourseInfo info = iterator.next();
                            // Matches courseId against the reply's getVideoIndex value. For a
                            // course with videoIds "a,b", two replies land here and their
                            // durations are summed: 120 + 95 adds 215 to whatever videoDuration
                            // already held.
                            if (info.courseId == index) {
                                info.videoDuration = info.videoDuration + duation;
                                break;
                            }
                        }
                    }
                    checkReqCount();
                }
                Log.debug("--002--------mReqCount = " + reqCount);
                break;
            // Counts down without touching any duration, so the list still appears once every
            // request has answered.
            case 319:
                synchronized (this) {
                    reqCount--;
                    Log.debug("--003--------mReqCount = " + reqCount);
                    checkReqCount();
                }
                break;
        }
    }

    /**
     * Posts message 318 when no duration request is left outstanding; handleMessage then builds
     * the adapter over the summed durations.
     */
    private void checkReqCount() {
        Log.debug("--004--------mReqCount = " + reqCount);
        if (reqCount == 0) {
            mainHandler.sendEmptyMessage(318);
        }
    }

    /**
     * The handler is built while the activity is constructed, so it is bound to that thread's
     * Looper, and handleMessage runs there whichever thread called onUpdate.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 314:
                    loadVideoDurations();
                    break;
                case 315:
                    showLoadingDialog(false);
                    toastMessage(errorMessage);
                    break;
                case 316:
                    showLoadingDialog(false);
                    Intent intent = new Intent(RelevantAnswerActivity.this, AnswerDetailActivityNew.class);
                    // Stamps the creation time just before topicInfo is handed to
                    // AnswerDetailActivityNew. This screen then finishes, so back does not return
                    // here.
                    topicInfo.mCreateTime = System.currentTimeMillis();
                    intent.putExtra("topicInfo", topicInfo);
                    startActivity(intent);
                    finish();
                    break;
                case 317:
                    showLoadingDialog(false);
                    toastMessage("网络状态不好，请重新加载...");
                    break;
                case 318:
                case 319:
                    showLoadingDialog(false);
                    // Builds a new adapter over the current micList and topicInfo, so durations
                    // summed during loading appear in the rows.
                    adapter = new RelevantAnswerAdapter(RelevantAnswerActivity.this, micList, topicInfo);
                    recyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

    /**
     * Packs the topic and an optional preloaded course list into the intent. initData reads both
     * back under the same keys, and an empty or missing list makes it fetch the courses instead.
     */
    public static void start(Context from, CreateTopicInfo info, ArrayList<MicroCourseInfo> micList) {
        Intent intent = new Intent(from, RelevantAnswerActivity.class);
        intent.putExtra("topicInfo", info);
        intent.putExtra("micList", micList);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevant_answer);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("相关答疑");

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, R.drawable.divider_item_color_f8f8f8_10dp, 1));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            topicInfo = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
            micList = (List<MicroCourseInfo>) intent.getSerializableExtra("micList");
        }

        // A missing or empty list triggers a fetch, whose reply 314 leads to loadVideoDurations; a
        // non-empty list goes straight to the duration requests. topicInfo must be present here,
        // because its id is read.
        if (micList == null || micList.size() <= 0) {
            showLoadingDialog(true);
            ReqGetMicFromAnswerTeacher request = new ReqGetMicFromAnswerTeacher(String.valueOf(topicInfo.id));
            addReqListenser(request, this);
        } else {
            loadVideoDurations();
        }
    }

    /**
     * Sends one duration request per comma-separated video id of every course, counting each in
     * reqCount before sending it. For two courses with videoIds "v1,v2" and "v3", reqCount goes
     * from 0 to 3, and the list appears after the third reply. An empty videoIds string still
     * yields one request, because splitting "" on "," gives a single empty element.
     */
    private void loadVideoDurations() {
        for (MicroCourseInfo mic : micList) {
            Log.debug("---------mic.videoIds = " + mic.videoIds);
            String[] videoIds = mic.videoIds.split(",");
            for (String vId : videoIds) {
                reqCount++;
                ReqGetVideoDuration request = new ReqGetVideoDuration(mic.courseId, vId);
                addReqListenser(request, this);
            }
        }
        Log.debug("--001--------mReqCount = " + reqCount);

        // When no request was sent, nothing will post message 318, so the loading dialog is hidden
        // here.
        if (reqCount == 0) {
            showLoadingDialog(false);
        }
    }

    @OnClick({R.id.btn_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showExitDialog();
                break;
        }
    }

    /**
     * Stops with a toast when there is no network. Otherwise it shows the loading dialog and sends
     * ReqOfficialAddQuestion with the topic id and question id; the outcome arrives in onUpdate.
     */
    private void officialAddQuestion() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastMessage(getString(R.string.dlConnectError));
            return;
        }

        showLoadingDialog(true);

        ReqOfficialAddQuestion request = new ReqOfficialAddQuestion(String.valueOf(topicInfo.id), topicInfo.questionId);
        addReqListenser(request, this);
    }

    /**
     * Both the back button and the system back key come here, so neither leaves the screen
     * directly. The positive button sends the request, and the negative one only closes the
     * dialog.
     */
    private void showExitDialog() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("是否找老师重讲")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        officialAddQuestion();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
