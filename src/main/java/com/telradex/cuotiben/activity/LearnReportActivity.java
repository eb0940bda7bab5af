/*
 * Shows the signed-in student's learning report for one class. The header shows the student's
 * name, grade and avatar, then three summary figures come from the server, and a
 * LearnReportFragment for the class's id and subject is added below them. onCreate binds views
 * with ButterKnife before initView and initData, so every bound field is set before use. initData
 * reads the ClassInfo passed through start, then starts loadExamInfo. That call maps the response
 * body to a record and switches to the main thread before filling the three TextViews; a negative
 * or "-1" value, or any error, shows "--". Tapping a figure shows a toast that explains it.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.fragment.LearnReportFragment;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

/**
 * 学情报告
 */
public class LearnReportActivity extends BaseActivity {
    /**
     * These fields are filled by LearnReportActivity_ViewBinding when ButterKnife.bind runs, and
     * set back to null by its unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView tvTitle;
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
    /**
     * userInfo comes from UserInfoUtil and classInfo from the intent. loadExamInfo and the
     * fragment both need classId from classInfo.
     */
    private UserInfo userInfo;
    private ClassInfo classInfo;

    /**
     * The "classInfo" key must match the one initData reads back with getSerializableExtra.
     */
    public static void start(Context context, ClassInfo classInfo) {
        Intent starter = new Intent(context, LearnReportActivity.class);
        starter.putExtra("classInfo", classInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_report);
        // Binding must come before initView, which uses tvTitle, toolbar and ivHeader right away.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("学情记录");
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
        Intent intent = getIntent();
        if (intent != null) {
            classInfo = (ClassInfo) intent.getSerializableExtra("classInfo");
        }

        tvStuName.setText(userInfo.pupilUsername);
        tvStuGrade.setText(userInfo.grade);
        Utility.loadImage(this, userInfo.pupilHeaderPic, ivHeader);
        // The stats request is asynchronous, so the fragment below is added at once and does not
        // wait for the three figures.
        loadExamInfo();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment reportFragment = LearnReportFragment.newInstance(classInfo.classId, classInfo.subjectName);
        transaction.add(R.id.learn_report_fragment, reportFragment);
        transaction.commit();
    }

    /**
     * 构造一行文本
     *
     * @param label 标题
     * @param text  内容
     * @return CharSequence
     */
    private CharSequence buildLabeledValue(String label, String text) {
        // Example: label "考试成绩" and text "95" give "考试成绩\n95". The span runs from the label's
        // length (4) to the end (7), so the newline and "95" are drawn at 15dp while the label
        // keeps the TextView's size. String.valueOf turns a null text into "null".
        CharSequence labelSeq = new SpannableStringBuilder(label);
        CharSequence textSeq = String.valueOf(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(labelSeq);
        builder.append("\n").append(textSeq);
        builder.setSpan(new AbsoluteSizeSpan(15, true), labelSeq.length(), builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void loadExamInfo() {
        // Requests stats for this class and the current student. map parses the raw body into a
        // record before observeOn moves delivery to the main thread, which the TextView updates
        // need.
        ApiClient.getInstance().getClassStats(classInfo.classId, userInfo.pupilId).map(
                new Function<ResponseBody, LearnReportFragment.LearnReportRecord>() {
                    @Override
                    public LearnReportFragment.LearnReportRecord apply(@NonNull ResponseBody responseBody) throws
                            Exception {
                        return JsonUtil.parseLearnReportRecord(responseBody.string());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<LearnReportFragment.LearnReportRecord>() {
                    @Override
                    public void accept(@NonNull LearnReportFragment.LearnReportRecord record) throws Exception {
                        // examScore is a string that uses "-1" for "no score". Rank and overall
                        // score are numbers, where any negative value means "no data".
                        if (record.examScore.equals("-1")) {
                            tvExamScore.setText(buildLabeledValue("考试成绩", "--"));
                        } else {
                            tvExamScore.setText(buildLabeledValue("考试成绩", record.examScore));
                        }
                        if (record.pupilRank < 0) {
                            tvClassRank.setText(buildLabeledValue("班级排名", "--"));
                        } else {
                            tvClassRank.setText(buildLabeledValue("班级排名", String.valueOf(record.pupilRank)));
                        }
                        if (record.overallScore < 0) {
                            tvAllScore.setText(buildLabeledValue("综合得分", "--"));
                        } else {
                            tvAllScore.setText(buildLabeledValue("综合得分", String.valueOf(record
                                    .overallScore)));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure all three figures fall back to "--", so no stale value from
                        // the layout stays on screen.
                        Log.error("------getPupilExamInfo----error = " + throwable.getMessage());
                        tvExamScore.setText(buildLabeledValue("考试成绩", "--"));
                        tvClassRank.setText(buildLabeledValue("班级排名", "--"));
                        tvAllScore.setText(buildLabeledValue("综合得分", "--"));

                    }
                });
    }

    @Override
    @OnClick({R.id.tv_all_score, R.id.tv_class_rank, R.id.tv_exam_score})
    public void onClick(View v) {
        // The click listeners come from the @OnClick ids above. Each figure shows its own
        // explanatory string, and other views are ignored.
        switch (v.getId()) {
            case R.id.tv_all_score:
                toastMessage(getString(R.string.text_lately_overall_score));
                break;
            case R.id.tv_class_rank:
                toastMessage(getString(R.string.text_lately_class_rank));
                break;
            case R.id.tv_exam_score:
                toastMessage(getString(R.string.text_lately_exam_score));
                break;
            default:break;
        }
    }

    @Override
    public void onUpdate(int action, Request result) {

    }
    /**
     * Plain value holder pairing a wrong-question index with its timestamp. It has no behaviour of
     * its own.
     */
    public static class TopicTrend {
        //日期
        public long timestamp;
        //错题序号
        public int topicIndex;

        public TopicTrend(int topicIndex, long timestamp) {
            this.topicIndex = topicIndex;
            this.timestamp = timestamp;
        }
    }
}
