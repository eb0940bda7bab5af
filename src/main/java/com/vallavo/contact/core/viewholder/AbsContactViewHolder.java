/*
 * Base for the contact list row holders. attach stores the Context and builds the row through the
 * subclass's createView. bindView relies on both, so attach must run first.
 */
package com.vallavo.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.model.ContactDataAdapter;

/**
 * ViewHolder模式
 */
public abstract class AbsContactViewHolder<T extends AbsContactItem> {

    protected Context context;
    protected View rootView;

    public final View getRootView() {
        return rootView;
    }

    /**
     * 初始化ViewHolder
     */
    public void attach(Context context) {
        this.context = context;
        // Subclasses fill their child-view fields inside createView, so those fields are set only
        // after this call.
        rootView = createView(LayoutInflater.from(context));
    }

    public abstract View createView(LayoutInflater inflater);

    public abstract void bindView(ContactDataAdapter adapter, int position, T item);
}
