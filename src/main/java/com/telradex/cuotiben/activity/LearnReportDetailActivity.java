/*
 * Shows one student's learning report: a header with the signed-in pupil's name, grade and avatar,
 * three score tiles, and a list of report sections. After onCreate binds the views, initView sets
 * up the toolbar and initData reads the report record from the start intent, fills the tiles
 * (missing values show "--") and fetches the report sections. When the first section is an exam
 * section, a second request loads the exam results, then overwrites the exam score and rank tiles
 * and refreshes that row. A launcher bitmap is written to a file so the share dialog can attach it
 * as a local image.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.LearnReportDetailAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ExamInfo;
import com.telradex.cuotiben.common.KnowledgeDegree;
import com.telradex.cuotiben.common.ReportPupilInfo;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.fragment.LearnReportFragment;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.telradex.cuotiben.view.ShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 学生账号：学情记录 详情
 */

public class LearnReportDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.toolbar_confirm)
    TextView tvSend;

    @BindView(R.id.iv_header_icon)
    CircleImageView ivHeader;
    @BindView(R.id.tv_stu_name)
    TextView tvStuName;
    @BindView(R.id.tv_stu_grade)
    TextView tvStuGrade;
    @BindView(R.id.tv_exam_score)
    TextView tvExamScore;
    @BindView(R.id.tv_class_rank)
    TextView tvClassRank;
    @BindView(R.id.tv_all_score)
    TextView tvAllScore;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Read once in initData; its pupilId, names and avatar feed every request, the header and the
     * share info.
     */
    private UserInfo userInfo;
    /**
     * Comes from the start intent; its reportId and createTime key the report request and the
     * share link, and a null value makes showShareDialog do nothing.
     */
    private LearnReportFragment.LearnReportRecord reportRecord;
    private LearnReportDetailAdapter adapter;
    private ShareDialog shareDialog;
    /**
     * Static, so the value is shared by all instances of this screen. saveShareImage switches it
     * to a file in the external cache dir when that dir exists; otherwise this default under
     * Event.SHARE_FILE_PATH stays.
     */
    private static String shareImagePath = Event.SHARE_FILE_PATH + "ic_launcher_invite_share.png";

    /**
     * The record goes in as an extra and is read back with getSerializableExtra, so it travels as
     * a Serializable.
     */
    public static void start(Context context, int classId, LearnReportFragment.LearnReportRecord record) {
        Intent intent = new Intent(context, LearnReportDetailActivity.class);
        intent.putExtra("reportRecord", record);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_report_detail);
        // Binding must come before initView and initData, because both write to the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tvTitle.setText("学情记录");

        tvSend.setVisibility(View.VISIBLE);
        tvSend.setText("分享");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivHeader.setBorderOverlay(true);
    }

    @Override
    public void initData() {
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        tvStuName.setText(userInfo.pupilUsername);
        tvStuGrade.setText(userInfo.grade);
        Utility.loadImage(this, userInfo.pupilHeaderPic, ivHeader);

        // Turning off vertical scrolling stops the RecyclerView from scrolling its own rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this,
                R.drawable.item_divider_hw_report, LinearLayoutManager.VERTICAL));

        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("classId", -1);
            reportRecord = (LearnReportFragment.LearnReportRecord) intent.getSerializableExtra("reportRecord");
            if (reportRecord == null) {
                Log.debug("--------------reportRecord == null");
            }

            // An empty score or the string "-1" is treated as no score and shows "--".
            if (TextUtils.isEmpty(reportRecord.examScore) || "-1".equals(reportRecord.examScore)) {
                tvExamScore.setText(buildScoreSpan("考试成绩","--"));
            } else {
                tvExamScore.setText(buildScoreSpan("考试成绩", reportRecord.examScore));
            }

            // A negative rank or overall score shows "--". For example, pupilRank -1 shows "--"
            // and pupilRank 3 shows "3".
            if (reportRecord.pupilRank  <  0) {
                tvClassRank.setText(buildScoreSpan("班级排名","--"));
            } else {
                tvClassRank.setText(buildScoreSpan("班级排名", String.valueOf(reportRecord.pupilRank)));
            }
            if (reportRecord.overallScore  < 0) {
                tvAllScore.setText(buildScoreSpan("综合得分","--"));
            } else {
                tvAllScore.setText(buildScoreSpan("综合得分", String.valueOf(reportRecord.overallScore)));
            }

            // The sections response can replace the overall score set above and can start the exam
            // lookup that replaces the score and rank.
            loadLearnReport();
        }

        // Runs whether or not an intent was present, so the share image is ready before the first
        // tap on share.
        saveShareImage();
    }

    // 获取学生考试成绩、班级排名与综合得分
    private void loadPupilExamInfo(int classId) {
        // Requests class stats for this class and pupil and parses the body on the request's
        // thread. On the main thread it writes all three values without the "--" substitution used
        // in initData. Any error resets all three tiles to "--".
        ApiClient.getInstance().getClassStats(classId, userInfo.pupilId)
                .map(new Function<ResponseBody, LearnReportFragment.LearnReportRecord>() {
                    @Override
                    public LearnReportFragment.LearnReportRecord apply(@NonNull ResponseBody responseBody) throws Exception {
                        String body = responseBody.string();
                        return JsonUtil.parseLearnReportRecord(body);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LearnReportFragment.LearnReportRecord>() {
                    @Override
                    public void accept(@NonNull LearnReportFragment.LearnReportRecord reportRecord) throws Exception {
                        tvExamScore.setText(buildScoreSpan("考试成绩", reportRecord.examScore));
                        tvClassRank.setText(buildScoreSpan("班级排名", String.valueOf(reportRecord.pupilRank)));
                        tvAllScore.setText(buildScoreSpan("综合得分", String.valueOf(reportRecord.overallScore)));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.debug("------getPupilExamInfo----error = " + throwable.getMessage());
                        tvExamScore.setText(buildScoreSpan("考试成绩", "--"));
                        tvClassRank.setText(buildScoreSpan("班级排名", "--"));
                        tvAllScore.setText(buildScoreSpan("综合得分", "--"));
                    }
                });
    }

    /**
     * The label sits on the first line and the value on the second. The span starts at
     * tip.length(), so it covers the newline and the value, sizing them at 15dp (true means dip),
     * while the label keeps the TextView's own size. For example, ("班级排名", "3") builds 6 chars
     * with the span on [4, 6).
     */
    private CharSequence buildScoreSpan(String tip, String value) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tip);
        spannableString.append("\n").append(String.valueOf(value));
        spannableString.setSpan(new AbsoluteSizeSpan(15, true),
                tip.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Requests topics for this report and pupil since the report's createTime. The body is parsed
     * together with the 30-day skeleton from buildDateTrend, and the parsed sections are handed to
     * the list adapter on the main thread.
     */
    private void loadLearnReport() {
        showLoadingDialog(true);
        ApiClient.getInstance().getTopicsSince(reportRecord.reportId
                , userInfo.pupilId, reportRecord.createTime)
                .map(new Function<ResponseBody, List<StuReportData>>() {
                    @Override
                    public List<StuReportData> apply(@NonNull ResponseBody responseBody) throws Exception {
                        String body = responseBody.string();
                        return JsonUtil.parseStuReportDataList(body, buildDateTrend());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<StuReportData>>() {
                    @Override
                    public void accept(@NonNull List<StuReportData> reportDataList) throws Exception {
                        showLoadingDialog(false);
                        // Only the first section decides whether exam details are fetched: it must
                        // be TYPE_0 with a positive examId.
                        StuReportData data = reportDataList.get(0);
                        if (data.type == StuReportData.TYPE_0) {
                            if (data.examId > 0) {
                                loadExamDetail(data);
                            }
                        }

                        // Every TYPE_2 section writes the overall score tile, so if there are
                        // several, the last one wins. A negative score shows "--".
                        for (StuReportData itemData : reportDataList) {
                            if (itemData.type == StuReportData.TYPE_2) {
                                if (itemData.overallScore < 0) {
                                    tvAllScore.setText(buildScoreSpan("综合得分", "--"));
                                } else {
                                    tvAllScore.setText(buildScoreSpan("综合得分", String.valueOf(itemData.overallScore)));
                                }
                            }
                        }

                        // loadExamDetail delivers its result through observeOn(mainThread) in a
                        // later main-thread message, so adapter is already assigned here when that
                        // callback calls notifyItemChanged(0).
                        adapter = new LearnReportDetailAdapter(LearnReportDetailActivity.this, userInfo, reportDataList);
                        recyclerView.setAdapter(adapter);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure the loading dialog is hidden and the error logged. The list
                        // stays empty and the tiles keep the values from the intent.
                        showLoadingDialog(false);
                        Log.debug("------getLearnReportDetail--error = " + throwable.getMessage());
                    }
                });
    }

    // 获取考试详情，更新学生的考试成绩与班级排名
    public void loadExamDetail(StuReportData data) {
        // Fetches the exam by id and parses the data object's "examResults" array into ExamInfo
        // objects. If there is no data object, map returns null, which RxJava 2 turns into an
        // error, so the error consumer runs instead.
        ApiClient.getInstance().getServerData(data.examId)
                .map(new Function<ResponseBody, List<ExamInfo>>() {
                    @Override
                    public List<ExamInfo> apply(@NonNull ResponseBody responseBody) throws Exception {
                        String body = responseBody.string();
                        JSONObject object = JsonUtil.parseDataObject(body);
                        List<ExamInfo> examList = null;
                        if (object != null) {
                            examList = JSON.parseArray(object.optJSONArray("examResults").toString(), ExamInfo.class);
                        }
                        return examList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ExamInfo>>() {
                    @Override
                    public void accept(@NonNull List<ExamInfo> examInfos) throws Exception {
                        // The whole result list is stored on the section so its list row can show
                        // it.
                        data.examList = examInfos;

                        // The rank shown is the 1-based position of the pupil's entry in the
                        // returned order. For example, a match at j = 2 shows rank 3. The first
                        // match also copies its remark; with no match the tiles keep their earlier
                        // values.
                        for (int j = 0; j < examInfos.size(); j++) {
                            if (examInfos.get(j).getPupilId() == userInfo.pupilId) {
                                tvExamScore.setText(buildScoreSpan("考试成绩", examInfos.get(j).getScore()));
                                tvClassRank.setText(buildScoreSpan("班级排名", String.valueOf(j + 1)));

                                data.remark = examInfos.get(j).getRemark();
                                break;
                            }
                        }
                        // Row 0 is refreshed because the section passed in was taken from index 0
                        // of the list the adapter holds.
                        adapter.notifyItemChanged(0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors are only logged, so the tiles and row 0 keep their current
                        // values.
                        Log.debug("-------getExamDetail----error = " + throwable.getMessage());
                    }
                });
    }


    /**
     * Builds 30 entries from today's local midnight back one day at a time: i = 0 is today 00:00
     * and i = 29 is 29 days earlier. Each TopicTrend is created with 0 and that day's start in
     * millis. Calendar.add handles month and year boundaries.
     */
    private List<LearnReportActivity.TopicTrend> buildDateTrend() {
        Calendar calendar = getTodayStart();
        List<LearnReportActivity.TopicTrend> trends = new ArrayList<>(30);
        for (int i = 0; i < 30; i++) {
            if (i != 0) {
                calendar.add(Calendar.DATE, -1);
            }
            trends.add(new LearnReportActivity.TopicTrend(0,
                    Math.abs(calendar.getTimeInMillis())));
        }

        return trends;
    }

    /**
     * Returns the current date in the default time zone with hour, minute, second and millisecond
     * set to zero, which is local midnight.
     */
    public Calendar getTodayStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.setTimeInMillis(Long.valueOf(cal.getTimeInMillis()));
        return cal;
    }

    /**
     * ButterKnife routes clicks on the toolbar's "分享" text here.
     */
    @Override
    @OnClick({R.id.toolbar_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_confirm:
                showShareDialog();
                break;
            default:
                break;

        }
    }

    /**
     * If Event.SHARE_FILE_PATH can't be created, it returns before switching to the cache path.
     * Otherwise it writes the launcher bitmap only when the target file is missing. Write failures
     * are printed and swallowed, so callers must check that the file exists.
     */
    private void saveShareImage() {
        File file = new File(Event.SHARE_FILE_PATH);
        if (!(file.exists() || file.mkdirs())) {
            return;
        }

        if (getExternalCacheDir() != null) {
            shareImagePath = getExternalCacheDir().getPath() + File.separator + "ic_launcher.png";
        }

        Log.debug("--LearnReportDetailActivity--saveShareImg--stu--FILE_PATH=" + shareImagePath);

        if (!(new File(shareImagePath).exists())) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                FileUtil.saveBitmap(shareImagePath, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog and its share info are built only on the first tap; later taps just show the same
     * dialog again.
     */
    private void showShareDialog() {
        if (reportRecord == null) {
            return;
        }
        if (shareDialog == null) {
            // The dialog offers exactly these four share items, in this order.
            shareDialog = new ShareDialog(this) {
                @Override
                protected List<AbsShareItem> getItems() {
                    List<AbsShareItem> items = new ArrayList<>();
                    items.add(ShareItem.ITEM_WX_FRIEND);
                    items.add(ShareItem.ITEM_QQ_FRIEND);
                    items.add(ShareItem.ITEM_WX_ZONE);
                    items.add(ShareItem.ITEM_QQ_ZONE);
                    return items;
                }
            };

            ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();

            // The title uses the real name if there is one, falls back to the username, and then
            // gets the "的学情报告" suffix.
            shareInfo.title = userInfo.pupilRealName;
            if (TextUtils.isEmpty(shareInfo.title)) {
                shareInfo.title = userInfo.pupilUsername;
            }
            shareInfo.title += "的学情报告";

            // 创建时间
            shareInfo.summary = DateUtils.formatDateTime(this, reportRecord.createTime, DateUtils.FORMAT_SHOW_DATE);

            shareInfo.thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            // 学情记录 学生分享
            shareInfo.targetUrl = String.format(Locale.getDefault(), "https://share.example/learningReport/learningReport.html?reportId=%d&pupilId=%d&createTime=%s"
                    , reportRecord.reportId, userInfo.pupilId, String.valueOf(reportRecord.createTime));
            // The target link carries reportId, pupilId and createTime, so the shared page can
            // identify this report.
            Log.debug("--LearnReportDetailActivity--saveShareImg--stu--targetUrl=" + shareInfo.targetUrl);

            File file = new File(shareImagePath);

            Log.debug("--LearnReportDetailActivity--saveShareImg--stu--FILE_PATH=" + shareImagePath);

            // Tries once more to write the image. If the file is still missing, a toast is shown
            // and the dialog is not shown.
            if (!file.exists()) {
                saveShareImage();
            }
            if (!file.exists()) {
                toastMessage("获取分享信息失败");
                return;
            }
            // imgUrl holds a local file path, which is flagged with isLocalImg.
            shareInfo.imgUrl = shareImagePath;
            shareInfo.isLocalImg = true;

            shareDialog.setShareInfo(shareInfo);
        }
        shareDialog.show();
    }


    /**
     * One report section handed to the adapter; type selects which of the other fields matter.
     * loadExamDetail fills examList and remark on a TYPE_0 section that has an examId, and TYPE_2
     * sections carry overallScore for the header tile.
     */
    public static class StuReportData {
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public int examId;
        public String subject;
        public String content;
        public ArrayList<KnowledgeDegree> knowledgeDegrees;
        public int count;
        public List<String> suggestions;
        public int type;
        public List<Integer> questionIds;
        public int overallScore; // 综合得分
        public String remark; // 老师评语
        public List<ExamInfo> examList;

        public ReportPupilInfo pupilInfo;
    }

    /**
     * No request updates are handled on this screen.
     */
    @Override
    public void onUpdate(int action, Request request) {

    }
}
