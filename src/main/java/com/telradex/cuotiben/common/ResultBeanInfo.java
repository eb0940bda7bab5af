package com.telradex.cuotiben.common;

/**
 * Server envelope {flag, msg, data}; flag 0 is success.
 */
public class ResultBeanInfo<T> {

    private int flag = -1;
    private String msg;
    private T data;

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
