/*
 * Holds the reply to a verification code request: a flag, which stays -1 until a reply sets it,
 * and a result text.
 */
package com.telradex.cuotiben.common;

public class VerificationCodeInfo {

    private int flag = -1;
    private String result;

    public int getFlag() {
        return flag;
    }

    public String getResult() {
        return result;
    }
}
