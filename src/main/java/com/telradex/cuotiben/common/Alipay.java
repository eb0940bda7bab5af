/*
 * Holds the parameters of an Alipay request, including sign type, signature and notify URL, as
 * public string fields with no behaviour.
 */
package com.telradex.cuotiben.common;

public class Alipay extends BaseInfo {

    public String appId;
    public String method;
    public String format;
    public String charset;
    public String signType;
    public String sign;
    public String timestamp;
    public String version;
    public String bizContent;
    public String notifyUrl;

}
