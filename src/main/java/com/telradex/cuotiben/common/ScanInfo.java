/*
 * Holds one scan of a QR code: who scanned, by user name, device IMEI and phone number, the scaner
 * text and a numeric id. Each value is a plain field set and read through simple accessors, with
 * no checks on any of them.
 */
package com.telradex.cuotiben.common;

/**
 * A scan record of a QR code.
 */
public class ScanInfo {

    private int id;
    private String userName;
    private String imei;
    private String phoneNumber;
    private String scaner;


    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getScaner() {
        return scaner;
    }

    public void setScaner(String scaner) {
        this.scaner = scaner;
    }
}
