/*
 * Attaches debounced click listeners to tv_waiting and btn_look_mic under a root view, and both
 * call SimilarityAnswerDialogActivity.onClick. No fields are assigned; the views are kept only so
 * unbind can detach the listeners and release the target, which may happen once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SimilarityAnswerDialogActivity_ViewBinding implements Unbinder {
    private SimilarityAnswerDialogActivity target;

    private View waitingView;

    private View lookMicView;

    @UiThread
    public SimilarityAnswerDialogActivity_ViewBinding(SimilarityAnswerDialogActivity target) {
        // Uses the window's decor view as the root, so both ids must be present in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SimilarityAnswerDialogActivity_ViewBinding(final SimilarityAnswerDialogActivity target,
                                                      View source) {
        this.target = target;

        View view;
        // Throws if the id is absent, so a missing button fails at bind time.
        view = Utils.findRequiredView(source, R.id.tv_waiting, "method 'onClick'");
        waitingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_look_mic, "method 'onClick'");
        lookMicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SimilarityAnswerDialogActivity target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners keeps the buttons from calling the released activity.
        waitingView.setOnClickListener(null);
        waitingView = null;
        lookMicView.setOnClickListener(null);
        lookMicView = null;
    }
}
