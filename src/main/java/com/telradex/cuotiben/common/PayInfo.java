/*
 * Mutable set of public fields describing a payment request. It covers the app, goods, order,
 * payment method and device type, the school id, the user's id, type, name, phone, ID card number,
 * grade and gender, plus a time and a referrer phone.
 */
package com.telradex.cuotiben.common;

public class PayInfo {
    /**
     * APP名字
     */
    public String appName;
    /**
     * 商品Id
     */
    public String goodsId;
    /**
     * 订单Id
     */
    public String orderId;
    /**
     * 支付方式
     */
    public String paymentMethod;
    /**
     * 支付设备类型
     */
    public String deviceType;
    /**
     * 学校ID
     */
    public int schoolId;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 用户类型
     */
    public String userType;
    /**
     * 用户身份证号
     */
    public String identityCard;
    public String grade;  //年级
    /**
     * Held as a plain string; this class never parses or formats it.
     */
    public String time;
    public String presenterPhone; //推荐人电话
    /**
     * 用户手机号
     */
    public String  userPhone;
    public String username;
    public String gender;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and schoolId is printed bare; gender is not
        // included in the output.
        return "PayInfo{" +
                "appName='" + appName + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", schoolId=" + schoolId +
                ", userId='" + userId + '\'' +
                ", userType='" + userType + '\'' +
                ", username='" + username + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", identityCard='" + identityCard + '\'' +
                ", grade='" + grade + '\'' +
                ", time='" + time + '\'' +
                ", presenterPhone='" + presenterPhone + '\'' +

                '}';
    }
}
