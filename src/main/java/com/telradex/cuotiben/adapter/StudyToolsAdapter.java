/*
 * Supplies a single tools row to a vlayout DelegateAdapter, laid out by a LinearLayoutHelper.
 * bindHolder sets the notice badge from the unread count of a matching P2P recent contact and
 * attaches click handlers that open the message, micro-course, report, homework and
 * answer-question screens. All but the answer-question handler cast the view's context to
 * MainActivity. setRecentContacts swaps the contact list, but the badge changes only when the row
 * is bound again.
 */
package com.telradex.cuotiben.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnswerFunctionActivity;
import com.telradex.cuotiben.activity.AnswerQuestionActivity;
import com.telradex.cuotiben.activity.HomeworkActivity;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.activity.MicroCourseListActivity;
import com.telradex.cuotiben.activity.ReportClassListActivity;
import com.telradex.cuotiben.common.BasePreference;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.vallavo.session.activity.P2PMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class StudyToolsAdapter extends DelegateAdapter.Adapter {

    /**
     * May be null; bindHolder then leaves the badge as the layout defines it.
     */
    private List<RecentContact> recentContacts;

    public StudyToolsAdapter(List<RecentContact> recentContacts) {
        this.recentContacts = recentContacts;
    }

    /**
     * Only stores the list and calls no notify method, so the badge keeps its state until the row
     * is rebound.
     */
    public void setRecentContacts(List<RecentContact> recentContacts) {
        this.recentContacts = recentContacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StudyToolsHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the XML root's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_tools, parent, false);
        return new StudyToolsHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The same fixed view type for every position, matching the single kind of row.
        return 101;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A new helper per call, which DelegateAdapter uses to place this adapter's row.
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StudyToolsHolder) holder, position);
    }

    public void bindHolder(StudyToolsHolder holder, int position) {

        // unread badge of the first P2P session with the teacher account
        if (recentContacts != null) {
            // Stops at the first P2P contact whose id matches the fixed teacher account, so later
            // matches are ignored; if none matches, the badge visibility is left untouched.
            for (RecentContact recent : recentContacts) {
                if (recent.getSessionType() == SessionTypeEnum.P2P
                        && "teacher_20594".equals(recent.getContactId())) {
                    // A count of 3 shows "3"; zero or below hides the badge.
                    if (recent.getUnreadCount() > 0) {
                        holder.noticeCount.setText(String.valueOf(recent.getUnreadCount()));
                        holder.noticeCount.setVisibility(View.VISIBLE);
                    } else {
                        holder.noticeCount.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
        // Listeners are recreated on every bind; the cast to MainActivity throws
        // ClassCastException if the row is hosted by any other context.
        holder.rlImportanceNotice.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the P2P session with the same account whose unread count drives
                        // the badge.
                        P2PMessageActivity.start(((MainActivity) view.getContext()),
                                "teacher_20594", null, null);
                    }
                }
        );

        holder.rlMicroCourse.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent((MainActivity) view.getContext(), MicroCourseListActivity.class);
                        ((MainActivity) view.getContext()).startActivity(intent);
                    }
                }
        );
        holder.rlStudyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportClassListActivity.start(((MainActivity) view.getContext()));
            }
        });
        holder.rlHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeworkActivity.start(((MainActivity) view.getContext()), 0);
            }
        });
        holder.rlAnswerQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subjects are read when the row is clicked, not when it is bound: a non-empty
                // list opens AnswerQuestionActivity with it, otherwise AnswerFunctionActivity
                // opens with a null argument.
                ArrayList<String> rechargeSubjects = getRechargeSubjects();
                if (rechargeSubjects != null && !rechargeSubjects.isEmpty()) {
                    AnswerQuestionActivity.start(view.getContext(), rechargeSubjects);
                } else {
                    AnswerFunctionActivity.launch(view.getContext(), null);
                }
            }
        });
    }

    /**
     * Splits the comma-separated preference value, so "math,physics" gives [math, physics]; an
     * empty or null value yields null. String.split drops trailing empty parts, so "math," gives
     * [math] and a value of just "," gives an empty list, which the click handler treats like
     * null, while "a,,b" keeps its inner empty string.
     */
    private ArrayList<String> getRechargeSubjects() {
        ArrayList<String> subjects = null;
        String rechargeSubject = BasePreference.getInstance().getRechargeSubject();
        if (!TextUtils.isEmpty(rechargeSubject)) {
            String[] splits = rechargeSubject.split(",");
            subjects = new ArrayList<>();
            for (String string : splits) {
                subjects.add(string);
            }
        }
        return subjects;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row.
        return 1;
    }

    /**
     * Holder for that single row; ButterKnife.bind fills the container and badge fields.
     */
    public class StudyToolsHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_importance_notice_container)
        RelativeLayout rlImportanceNotice;
        @BindView(R.id.item_micro_course_container)
        RelativeLayout rlMicroCourse;
        @BindView(R.id.item_study_report_container)
        RelativeLayout rlStudyReport;
        @BindView(R.id.item_homework_container)
        RelativeLayout rlHomework;
        @BindView(R.id.item_answer_question_container)
        RelativeLayout rlAnswerQuestion;
        @BindView(R.id.notice_count)
        TextView noticeCount;

        public StudyToolsHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
