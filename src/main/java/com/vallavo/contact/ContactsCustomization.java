package com.vallavo.contact;

import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.viewholder.AbsContactViewHolder;

import java.util.List;

/**
 * Function rows shown above a contact list, with their view holder and click handling.
 */
public interface ContactsCustomization {

    Class<? extends AbsContactViewHolder<? extends AbsContactItem>> getFuncViewHolderClass();

    List<AbsContactItem> getFuncItems();

    void onFuncItemClick(AbsContactItem item);
}
