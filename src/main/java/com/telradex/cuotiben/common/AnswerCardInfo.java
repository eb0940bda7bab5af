/*
 * A mutable answer-card record: a subject name, three charge amounts (recharged, left and cost)
 * and a deadline, each read and set through its own getter and setter.
 */
package com.telradex.cuotiben.common;

public class AnswerCardInfo {

    private String subjectName;
    /**
     * The three charge values are independent ints; setting one does not adjust the others.
     */
    private int rechargeValue;
    private int leftChargeValue;
    private int costChargeValue;
    /**
     * deadline is a long with no unit fixed here.
     */
    private long deadline;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getRechargeValue() {
        return rechargeValue;
    }

    public void setRechargeValue(int rechargeValue) {
        this.rechargeValue = rechargeValue;
    }

    public int getLeftChargeValue() {
        return leftChargeValue;
    }

    public void setLeftChargeValue(int leftChargeValue) {
        this.leftChargeValue = leftChargeValue;
    }

    public int getCostChargeValue() {
        return costChargeValue;
    }

    public void setCostChargeValue(int costChargeValue) {
        this.costChargeValue = costChargeValue;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
