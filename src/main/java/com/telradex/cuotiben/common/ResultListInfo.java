package com.telradex.cuotiben.common;

import java.util.List;

/**
 * Server envelope {flag, msg, data:[...]}; flag 0 is success.
 */
public class ResultListInfo<T> {

    private int flag = -1;
    private String msg;
    private List<T> data;

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
