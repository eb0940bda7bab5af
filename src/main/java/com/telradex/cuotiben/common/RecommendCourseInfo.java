package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * A course bought by a pupil this user recommended: its title, price and the user's reward
 * (cash). userInfo is the pupil's name, filled in on the client.
 */
public class RecommendCourseInfo implements Serializable {

    private String cash;
    private long createTime;
    private String orderTitle;
    private int pupilId;
    private String totalPrice;
    private String userInfo;

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public int getPupilId() {
        return pupilId;
    }

    public void setPupilId(int pupilId) {
        this.pupilId = pupilId;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
