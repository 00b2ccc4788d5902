/*
 * Carries one app version record: the type, the version split into major, minor, revision and
 * build parts, a download URL, status, creation time, a memo and a force flag. It is a plain
 * holder; any comparison or download decision is made by the code that reads it.
 */
package com.talrivel.ghrouter.entity;

/**
 * 版本实体Bean类
 */
public class VersionEntity {
    //    SV_ID 	char 		版本ID
//    SV_Type 	char 		APP类型（"1=Router;2=Android;3=IOS"）
//    SV_Major 	char 		主版本
//    SV_Minor 	char 		次版本
//    SV_Revision 	char 		修订版本
//    SV_Build 	char 		定义号
//    SV_URL 	char 		下载地址
//    SV_Status 	char 		状态（"1=新版本，可以下载；2=不可下载"）
//    SV_CreateTime 	char 		创建时间
    private String SV_ID;
    /**
     * The version parts are Strings, so they must be parsed before comparing: as strings "10"
     * sorts before "9", while as numbers 10 is greater.
     */
    private String SV_Type;
    private String SV_Major;
    private String SV_Minor;
    private String SV_Revision;
    private String SV_Build;
    private String SV_URL;
    private String SV_Status;
    private String SV_CreateTime;
    /**
     * The memo and force fields are not in the column list above.
     */
    private String SV_Memo;
    /**
     * SV_IsForce is the only int field, so an unset record reads 0 here while every String field
     * reads null.
     */
    private int SV_IsForce;

    public String getSV_Memo() {
        return SV_Memo;
    }

    public void setSV_Memo(String SV_Memo) {
        this.SV_Memo = SV_Memo;
    }

    public int getSV_IsForce() {
        return SV_IsForce;
    }

    public void setSV_IsForce(int SV_IsForce) {
        this.SV_IsForce = SV_IsForce;
    }

    public String getSV_ID() {
        return SV_ID;
    }

    public void setSV_ID(String SV_ID) {
        this.SV_ID = SV_ID;
    }

    public String getSV_Type() {
        return SV_Type;
    }

    public void setSV_Type(String SV_Type) {
        this.SV_Type = SV_Type;
    }

    public String getSV_Major() {
        return SV_Major;
    }

    public void setSV_Major(String SV_Major) {
        this.SV_Major = SV_Major;
    }

    public String getSV_Minor() {
        return SV_Minor;
    }

    public void setSV_Minor(String SV_Minor) {
        this.SV_Minor = SV_Minor;
    }

    public String getSV_Revision() {
        return SV_Revision;
    }

    public void setSV_Revision(String SV_Revision) {
        this.SV_Revision = SV_Revision;
    }

    public String getSV_Build() {
        return SV_Build;
    }

    public void setSV_Build(String SV_Build) {
        this.SV_Build = SV_Build;
    }

    public String getSV_URL() {
        return SV_URL;
    }

    public void setSV_URL(String SV_URL) {
        this.SV_URL = SV_URL;
    }

    public String getSV_Status() {
        return SV_Status;
    }

    public void setSV_Status(String SV_Status) {
        this.SV_Status = SV_Status;
    }

    public String getSV_CreateTime() {
        return SV_CreateTime;
    }

    public void setSV_CreateTime(String SV_CreateTime) {
        this.SV_CreateTime = SV_CreateTime;
    }
}
