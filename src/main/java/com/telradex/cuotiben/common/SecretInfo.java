/*
 * Public-field BaseInfo record with no behaviour: readable starts false, and the long time fields
 * stay 0 until assigned.
 */
package com.telradex.cuotiben.common;

public class SecretInfo extends BaseInfo {

    public String secretFrom;
    public String secretTo;
    public String secretContent;
    public int secretId;
    public long showTime;
    public String cover;
    public long createTime;
    public boolean readable = false;
    public long countDownTime;
    public long currentTime;
    public String coverUrl;

}
