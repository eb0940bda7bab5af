/*
 * Connects the three view fields of a learn-report knowledge row holder to views in an inflated
 * row, and clears them again. The constructor looks up each view by id and casts it to the field's
 * type; unbind nulls those fields once, and a second call throws.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class LearnReportKnowledgeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LearnReportKnowledgeAdapter.ViewHolder target;

    @UiThread
    public LearnReportKnowledgeAdapter$ViewHolder_ViewBinding(LearnReportKnowledgeAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.tvKnowledge = Utils.findRequiredViewAsType(source, R.id.item_report_knowledge, "field 'tvKnowledge'", TextView.class);
        target.ivProgress = Utils.findRequiredViewAsType(source, R.id.iv_overall_progress, "field 'ivProgress'", ImageView.class);
        target.tvKnowledgeScore = Utils.findRequiredViewAsType(source, R.id.item_knowledge_score, "field 'tvKnowledgeScore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearnReportKnowledgeAdapter.ViewHolder target = this.target;
        // Because target is nulled first, a repeated unbind finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvKnowledge = null;
        target.ivProgress = null;
        target.tvKnowledgeScore = null;
    }
}
