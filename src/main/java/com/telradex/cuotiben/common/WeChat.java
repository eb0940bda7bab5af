package com.telradex.cuotiben.common;

/**
 * WeChat pay parameters of an order.
 */
public class WeChat {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
