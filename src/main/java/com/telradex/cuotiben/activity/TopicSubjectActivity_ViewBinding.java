/*
 * Binds TopicSubjectActivity's four @BindView fields for ButterKnife. The constructor searches a
 * root view, by default the window's decor view, and assigns each match to the target's
 * package-visible field, failing when a required view is absent or of the wrong type; unbind sets
 * those fields back to null.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class TopicSubjectActivity_ViewBinding implements Unbinder {
    private TopicSubjectActivity target;

    @UiThread
    public TopicSubjectActivity_ViewBinding(TopicSubjectActivity target) {
        // The decor view is the search root, so setContentView must already have run, as onCreate
        // ensures before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TopicSubjectActivity_ViewBinding(TopicSubjectActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.ivCreate = Utils.findRequiredViewAsType(source, R.id.iv_confirm, "field 'ivCreate'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView_Topic_Subject, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicSubjectActivity target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.ivCreate = null;
        target.toolbar = null;
        target.recycleView = null;
    }
}
