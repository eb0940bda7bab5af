/*
 * Serializable holder for one income record: creation time, total price, the pupil's username and
 * name, an order title, a cach value and an integer status. Every accessor is a plain getter or
 * setter with no checks.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

public class IncomeDetailInfo implements Serializable{

    private long createTime;
    /**
     * The price is kept as a string, so any arithmetic or formatting must parse it first; this
     * class never does.
     */
    private String totalPrice;
    private String pupilUsername;
    private String orderTitle;
    private String cach;
    private String pupilName;
    /**
     * Integer status code stored exactly as set; this class defines no allowed values.
     */
    private int status;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPupilUsername() {
        return pupilUsername;
    }

    public void setPupilUsername(String pupilUsername) {
        this.pupilUsername = pupilUsername;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getCach() {
        return cach;
    }

    public void setCach(String cach) {
        this.cach = cach;
    }

    public String getPupilName() {
        return pupilName;
    }

    public void setPupilName(String pupilName) {
        this.pupilName = pupilName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
