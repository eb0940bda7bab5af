package com.vallavo.contact;

import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.model.AbsContactDataList;
import com.vallavo.contact.core.model.ContactDataList;
import com.vallavo.contact.core.model.ContactGroupStrategy;
import com.vallavo.datacache.FriendDataCache;

/**
 * A contact list whose rows the screen hands in (recommendations, search results, teachers from
 * the app's server), under the function rows of the customization. query searches the friends.
 */
public class CommonContactsFragment extends ContactsFragment {

    private AbsContactDataList dataList;
    private boolean addFriendMode;

    /** In add-friend mode, rows of users who already are friends show no add button. */
    public void setAddFriendMode(boolean addFriendMode) {
        this.addFriendMode = addFriendMode;
    }

    public void setContactDataList(AbsContactDataList dataList) {
        if (dataList != this.dataList && customization != null && customization.getFuncItems() != null) {
            for (AbsContactItem item : customization.getFuncItems()) {
                dataList.add(item);
            }
        }
        this.dataList = dataList;
        dataList.build();
        for (int i = 0; i < dataList.getCount(); i++) {
            AbsContactItem item = dataList.getItem(i);
            if (addFriendMode && item instanceof ContactItem) {
                ContactItem contactItem = (ContactItem) item;
                contactItem.showAddFriend &= !FriendDataCache.getInstance().isMyFriend(contactItem.getContact().getContactId());
            }
        }
        if (adapter != null) {
            adapter.setDataList(dataList);
        }
    }

    public void query(String text) {
        adapter.query(text);
    }

    /** Shows the list handed in; until one is, only the function rows. */
    @Override
    protected void load() {
        setContactDataList(dataList != null ? dataList : new ContactDataList(new ContactGroupStrategy()));
    }
}
