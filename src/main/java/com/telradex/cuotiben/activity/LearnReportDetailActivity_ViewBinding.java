/*
 * Binds LearnReportDetailActivity's views in the ButterKnife way: the constructor finds each
 * required view under a root view, casts it to its field type, and wires toolbar_confirm clicks to
 * the activity's onClick. unbind reverses this by clearing the fields and the listener.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.CircleImageView;

public class LearnReportDetailActivity_ViewBinding implements Unbinder {
    private LearnReportDetailActivity target;

    private View tvSendView;

    @UiThread
    public LearnReportDetailActivity_ViewBinding(LearnReportDetailActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LearnReportDetailActivity_ViewBinding(final LearnReportDetailActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        View view;
        // A single lookup serves both the tvSend field and the click handler. The view is kept in
        // tvSendView so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.toolbar_confirm, "field 'tvSend' and method 'onClick'");
        target.tvSend = Utils.castView(view, R.id.toolbar_confirm, "field 'tvSend'", TextView.class);
        tvSendView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a fast double tap opens the
        // share dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header_icon, "field 'ivHeader'", CircleImageView.class);
        target.tvStuName = Utils.findRequiredViewAsType(source, R.id.tv_stu_name, "field 'tvStuName'", TextView.class);
        target.tvStuGrade = Utils.findRequiredViewAsType(source, R.id.tv_stu_grade, "field 'tvStuGrade'", TextView.class);
        target.tvExamScore = Utils.findRequiredViewAsType(source, R.id.tv_exam_score, "field 'tvExamScore'", TextView.class);
        target.tvClassRank = Utils.findRequiredViewAsType(source, R.id.tv_class_rank, "field 'tvClassRank'", TextView.class);
        target.tvAllScore = Utils.findRequiredViewAsType(source, R.id.tv_all_score, "field 'tvAllScore'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearnReportDetailActivity target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvTitle = null;
        target.tvSend = null;
        target.ivHeader = null;
        target.tvStuName = null;
        target.tvStuGrade = null;
        target.tvExamScore = null;
        target.tvClassRank = null;
        target.tvAllScore = null;
        target.recyclerView = null;

        // Removing the listener releases the anonymous listener's reference to the activity.
        tvSendView.setOnClickListener(null);
        tvSendView = null;
    }
}
