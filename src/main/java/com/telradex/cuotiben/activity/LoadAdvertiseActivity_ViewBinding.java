/*
 * Binds the two views of the advertisement screen into the activity's fields and routes taps on
 * both to its single onClick, then undoes all of it in unbind. The constructor looks up each view
 * by id, casts it into the target field, keeps its own reference to the view and attaches a
 * debouncing click listener. unbind clears the target, the fields and the listeners, and a second
 * call throws.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class LoadAdvertiseActivity_ViewBinding implements Unbinder {
    private LoadAdvertiseActivity target;
    private View ivAdvertImageView;
    private View btnSkipView;

    @UiThread
    public LoadAdvertiseActivity_ViewBinding(LoadAdvertiseActivity target) {
        // With no explicit root, lookups start from the window's decor view, so the activity's
        // content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoadAdvertiseActivity_ViewBinding(final LoadAdvertiseActivity target, View source) {
        this.target = target;

        View view;
        // A required view that is absent from the layout fails here with the given description,
        // rather than leaving the field null.
        view = Utils.findRequiredView(source, R.id.iv_advert_image, "field 'ivAdvertImage' and method 'onClick'");
        target.ivAdvertImage = Utils.castView(view, R.id.iv_advert_image, "field 'ivAdvertImage'", ImageView.class);
        ivAdvertImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onClick'");
        target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", Button.class);
        btnSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoadAdvertiseActivity target = this.target;
        // A null target means unbind already ran; the exception prevents clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivAdvertImage = null;
        target.btnSkip = null;

        // Listeners are removed through the kept view references, since the target's fields were
        // nulled just above.
        ivAdvertImageView.setOnClickListener(null);
        ivAdvertImageView = null;
        btnSkipView.setOnClickListener(null);
        btnSkipView = null;
    }
}
