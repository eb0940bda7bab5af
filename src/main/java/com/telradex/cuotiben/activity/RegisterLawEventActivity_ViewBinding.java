/*
 * Binds the single title TextView of RegisterLawEventActivity from the given root view, or from
 * the window's decor view by default, and clears it again in unbind. findRequiredViewAsType throws
 * if the id is missing or is not a TextView, so a broken layout fails at bind time.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class RegisterLawEventActivity_ViewBinding implements Unbinder {
    private RegisterLawEventActivity target;

    @UiThread
    public RegisterLawEventActivity_ViewBinding(RegisterLawEventActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterLawEventActivity_ViewBinding(RegisterLawEventActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterLawEventActivity target = this.target;
        // unbind can succeed only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
