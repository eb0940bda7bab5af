/*
 * Serializable summary of money figures: total, balance, frozen and withdrawn amounts, a failure
 * value and a count. It has plain accessors and a toString that lists all six fields.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

public class MoneyDetailInfo  implements Serializable {

    /**
     * Amounts are strings rather than numbers, so they are stored and printed exactly as set.
     */
    private String total;  //总金额
    private String banlance; //余额
    private String frozen; //冻结金额
    private String withdrawn; //提现金额
    private String failure;
    private int number;

    @Override
    public String toString() {
        // Values are concatenated without quotes, so a null amount prints as the word null, e.g.
        // total=null, banlance=5.
        return "MoneyDetailInfo{" +
                "total=" + total +
                ", banlance=" + banlance +
                ", frozen=" + frozen +
                ", withdrawn=" + withdrawn +
                ", failure=" + failure +
                ", number=" + number +
                '}';
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public String getFrozen() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    public String getWithdrawn() {
        return withdrawn;
    }

    public void setWithdrawn(String withdrawn) {
        this.withdrawn = withdrawn;
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
