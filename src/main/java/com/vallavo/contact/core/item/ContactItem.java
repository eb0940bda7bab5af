package com.vallavo.contact.core.item;

import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.vallavo.contact.core.model.IContact;
import com.vallavo.contact.core.query.PinYin;

/**
 * A person or team row. Friends are grouped by the pinyin letter of their name, teams under "?".
 */
public class ContactItem extends AbsContactItem {

    public interface AddFriendClickCallBack {
        void onAddFriendClick(ContactItem item);
    }

    private final IContact contact;
    private final int dataItemType;

    /** The pupil or teacher shown in the row, when the list came from the app's server. */
    public UserInfo studentInfo;
    public TeacherInfo teacherInfo;
    public boolean showAddFriend;
    public AddFriendClickCallBack addFriendListener;

    public ContactItem(IContact contact, int dataItemType) {
        this.contact = contact;
        this.dataItemType = dataItemType;
    }

    public IContact getContact() {
        return contact;
    }

    public void setAddFriendClickCallBack(AddFriendClickCallBack callBack) {
        this.addFriendListener = callBack;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }

    @Override
    public String getGroup() {
        return contact.getContactType() == ItemTypes.FRIEND ? PinYin.getLeadingLo(contact.getDisplayName()) : "?";
    }
}
