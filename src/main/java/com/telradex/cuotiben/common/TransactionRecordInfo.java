package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * One wallet record: an income (invitation cash-back, keyed by its order number) or a withdrawal.
 * status: 0 frozen cash-back, 1 cash-back, 2 withdrawing, 3 withdrawn, 4 failed.
 */
public class TransactionRecordInfo implements Serializable {

    private int id;
    private String orderNo;
    private double changeValue;
    private long createTime;
    private int status;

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

    public double getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(double changeValue) {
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
}
