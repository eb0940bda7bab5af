/*
 * Profile of a user: its id, names, account, gender, school, grade, header image URL and user
 * type, all held as public fields.
 */
package com.telradex.cuotiben.common;

public class ImUserInfo extends BaseInfo {
    public int userId;
    public String userName;
    public String account;
    public String realName;
    public String gender;
    public String school;
    public String grade;
    public String headerUrl;
    public String userType;


}
