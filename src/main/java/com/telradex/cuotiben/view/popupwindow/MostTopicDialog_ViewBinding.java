/*
 * Connects a MostTopicDialog to its layout. It looks up the close icon and two text views by id in
 * a source view, stores them in the dialog's fields, and attaches debounced click listeners to the
 * close icon and sign button that forward to onViewClicked. unbind reverses this by nulling the
 * fields and listeners, and works only once.
 */
package com.telradex.cuotiben.view.popupwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class MostTopicDialog_ViewBinding implements Unbinder {
    private MostTopicDialog target;

    private View closeView;
    private View signView;

    @UiThread
    public MostTopicDialog_ViewBinding(MostTopicDialog dialog) {
        // Without an explicit source, views are searched in the dialog window's decor view, so the
        // content must already be set.
        this(dialog, dialog.getWindow().getDecorView());
    }

    @UiThread
    public MostTopicDialog_ViewBinding(final MostTopicDialog target, View source) {
        this.target = target;

        View rsp;
        // findRequiredView throws if the id is missing, and this description names the field and
        // method in that error.
        rsp = Utils.findRequiredView(source, R.id.most_topic_close, "field 'mostTopicClose' and method 'onViewClicked'");
        target.mostTopicClose = Utils.castView(rsp, R.id.most_topic_close, "field 'mostTopicClose'", ImageView.class);
        closeView = rsp;
        rsp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mostTopicPupil = Utils.findRequiredViewAsType(source, R.id.most_topic_pupil, "field 'mostTopicPupil'", TextView.class);
        target.mostTopicTime = Utils.findRequiredViewAsType(source, R.id.most_topic_time, "field 'mostTopicTime'", TextView.class);
        // The sign button has no field; only its view is kept so that unbind can remove its
        // listener.
        rsp = Utils.findRequiredView(source, R.id.btn_sign, "method 'onViewClicked'");
        signView = rsp;
        rsp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MostTopicDialog target = this.target;
        if (target == null) {
            // A second unbind throws here because the first one cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mostTopicClose = null;
        target.mostTopicPupil = null;
        target.mostTopicTime = null;

        closeView.setOnClickListener(null);
        closeView = null;
        signView.setOnClickListener(null);
        signView = null;
    }
}
