/*
 * Wraps a UserInfo as an AbsContact only to expose its header picture URL. The contact type is
 * fixed at 0, and the id and display name are null.
 */
package com.telradex.cuotiben.common;

import com.vallavo.contact.core.model.AbsContact;

public class StuHeaderContact extends AbsContact {
    private UserInfo userInfo;

    public StuHeaderContact(UserInfo userInfo){
        this.userInfo = userInfo;
    }

    @Override
    public int getContactType() {
        return 0;
    }

    @Override
    public String getContactId() {
        return null;
    }



    @Override
    public String getDisplayName() {
        return null;
    }


    /**
     * Reads userInfo directly, so a null UserInfo passed to the constructor makes this throw
     * NullPointerException.
     */
    public String getHeadUrl() {
        return userInfo.pupilHeaderPic;
    }
}
