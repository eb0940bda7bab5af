/*
 * Fills the view fields of an EditTextActivity from a source view, and nulls them on unbind. Each
 * field is looked up by id and must exist with the given class. The string passed with it names
 * the field in the error raised when it doesn't. A second unbind throws an IllegalStateException.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class EditTextActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It becomes null on unbind, and that null is what marks the bindings as
     * cleared.
     */
    private EditTextActivity target;

    /**
     * Looks the views up under the decor view, so setContentView must run before this.
     */
    @UiThread
    public EditTextActivity_ViewBinding(EditTextActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditTextActivity_ViewBinding(EditTextActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class raises an error naming the field, so no field is
        // left null without notice.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.toolbarConfirm = Utils.findRequiredViewAsType(source, R.id.toolbar_confirm, "field 'toolbarConfirm'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
        target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
        target.recycleviewEdit = Utils.findRequiredViewAsType(source, R.id.recycleview_edit, "field 'recycleviewEdit'", RecyclerView.class);
    }

    /**
     * The target is dropped first, then each bound field is set to null, including the
     * TextInputLayout that the activity only holds.
     */
    @Override
    @CallSuper
    public void unbind() {
        EditTextActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.toolbarConfirm = null;
        target.toolbar = null;
        target.editText = null;
        target.textInputLayout = null;
        target.recycleviewEdit = null;
    }
}
