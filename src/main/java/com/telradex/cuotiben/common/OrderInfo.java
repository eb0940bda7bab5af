/*
 * A mutable, serializable order record. It holds the order's number, status, title, price,
 * creation time, buyer details, grade and class time, cover and file path, two bno strings,
 * tagged, a scheduled flag and a nested fee class.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * An order; parsed by fastjson.
 */
public class OrderInfo implements Serializable {

    private int id;
    private String orderNo;
    /**
     * orderStatus is text, so it is compared with equals, not ==.
     */
    private String orderStatus;
    private String orderTitle;
    /**
     * totalPrice is an int, while RecommendCourseInfo keeps its totalPrice as a String; no unit is
     * fixed here.
     */
    private int totalPrice;
    private long createTime;
    private String username;
    private String userPhone;
    private String grade;
    private String smallClassTime;
    /**
     * cover is a String here but an int in ChargeClass, so copying it between the two needs a
     * conversion.
     */
    private String cover;
    private String filePath;
    /**
     * bno and bnoId are two separate strings; setting one leaves the other as it was.
     */
    private String bno;
    private String bnoId;
    private String tagged;
    /**
     * isScheduled keeps the bean property name scheduled, which matches the field, for fastjson.
     */
    private boolean scheduled;
    /**
     * feeClass nests a whole ChargeClass, filled from a nested JSON object. Because ChargeClass is
     * Serializable, an OrderInfo can serialize with it.
     */
    private ChargeClass feeClass;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSmallClassTime() {
        return smallClassTime;
    }

    public void setSmallClassTime(String smallClassTime) {
        this.smallClassTime = smallClassTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBno() {
        return bno;
    }

    public void setBno(String bno) {
        this.bno = bno;
    }

    public String getBnoId() {
        return bnoId;
    }

    public void setBnoId(String bnoId) {
        this.bnoId = bnoId;
    }

    public String getTagged() {
        return tagged;
    }

    public void setTagged(String tagged) {
        this.tagged = tagged;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public ChargeClass getFeeClass() {
        return feeClass;
    }

    /**
     * Stores the given reference, so later changes to that ChargeClass show through this order.
     */
    public void setFeeClass(ChargeClass feeClass) {
        this.feeClass = feeClass;
    }
}
