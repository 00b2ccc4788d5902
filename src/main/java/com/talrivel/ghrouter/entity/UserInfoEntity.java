/*
 * Holds one user record as plain string fields with a getter and setter for each, so a JSON reply
 * or form can be copied field by field into one object; it implements Serializable so the whole
 * record can go through Java serialization in one piece.
 */
package com.talrivel.ghrouter.entity;

import java.io.Serializable;

/**
 * 用户实体Bean
 */
public class UserInfoEntity implements Serializable{

//    UI_ID 	integer 		用户ID
//    UI_Mobile 	String 		用户手机号,用于登录
//    UI_Password 	String 		密码（MD5）
//    UI_Status 	String 		状态（"1-正常；2-冻结"）
//    UI_LastLoginTime 	String 		上次登录时间
//    UI_CreateTime 	String 		创建时间
    private String UI_ID;
    /**
     * Every field is a String, including the ID, so code that needs a number must parse it and
     * deal with a null or non-numeric value itself.
     */
    private String UI_Mobile;
    private String UI_Password;
    private String UI_Status;
    private String UI_LastLoginTime;
    private String UI_CreateTime;
    /**
     * The nickname and picture fields are not in the column list above; they are plain strings
     * like the others and stay null until their setters are called.
     */
    private String UI_NickName;
    private String UI_Picture;

    /**
     * Getters and setters only read or write the field, with no checks, so a null or empty value
     * passes through unchanged.
     */
    public String getUI_ID() {
        return UI_ID;
    }

    public void setUI_ID(String UI_ID) {
        this.UI_ID = UI_ID;
    }

    public String getUI_Mobile() {
        return UI_Mobile;
    }

    public void setUI_Mobile(String UI_Mobile) {
        this.UI_Mobile = UI_Mobile;
    }

    public String getUI_Password() {
        return UI_Password;
    }

    public void setUI_Password(String UI_Password) {
        this.UI_Password = UI_Password;
    }

    public String getUI_Status() {
        return UI_Status;
    }

    public void setUI_Status(String UI_Status) {
        this.UI_Status = UI_Status;
    }

    public String getUI_LastLoginTime() {
        return UI_LastLoginTime;
    }

    public void setUI_LastLoginTime(String UI_LastLoginTime) {
        this.UI_LastLoginTime = UI_LastLoginTime;
    }

    public String getUI_CreateTime() {
        return UI_CreateTime;
    }

    public void setUI_CreateTime(String UI_CreateTime) {
        this.UI_CreateTime = UI_CreateTime;
    }

    public String getUI_NickName() {
        return UI_NickName;
    }

    public void setUI_NickName(String UI_NickName) {
        this.UI_NickName = UI_NickName;
    }

    public String getUI_Picture() {
        return UI_Picture;
    }

    public void setUI_Picture(String UI_Picture) {
        this.UI_Picture = UI_Picture;
    }
}
