/*
 * Holds one withdrawal row with read and write accessors for each field; being Serializable, it
 * can be put into an Intent or Bundle.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/** A withdrawal from the recommender's wallet: amount, time, WeChat account and status. */
public class WithdrawDetailInfo implements Serializable {

    /**
     * The amount is kept as text, unlike the double used in a wallet record, so it is shown as
     * given with no number formatting.
     */
    private String changeValue;
    private long createTime;
    /**
     * status is a bare int, and no meaning for its values is defined in this class.
     */
    private int status;
    private String wechatId;

    public String getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(String changeValue) {
        this.changeValue = changeValue;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }
}
