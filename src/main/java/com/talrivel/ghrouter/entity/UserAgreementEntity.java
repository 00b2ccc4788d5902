/*
 * Holds one agreement record: two int ids, the content text and its creation time string, with
 * plain getters and setters and no parsing or checks.
 */
package com.talrivel.ghrouter.entity;

/**
 * fastjson model for agreement text. The field names must match the JSON keys exactly.
 */
public class UserAgreementEntity {

    /**
     * Primitive ints, so a missing key leaves 0 rather than null.
     */
    private int TUA_ID;
    private int SCT_ID;
    private String TUA_Content;
    private String TUA_CreateTime;

    public int getTUA_ID() {
        return TUA_ID;
    }

    public void setTUA_ID(int TUA_ID) {
        this.TUA_ID = TUA_ID;
    }

    public int getSCT_ID() {
        return SCT_ID;
    }

    public void setSCT_ID(int SCT_ID) {
        this.SCT_ID = SCT_ID;
    }

    public String getTUA_Content() {
        return TUA_Content;
    }

    public void setTUA_Content(String TUA_Content) {
        this.TUA_Content = TUA_Content;
    }

    public String getTUA_CreateTime() {
        return TUA_CreateTime;
    }

    public void setTUA_CreateTime(String TUA_CreateTime) {
        this.TUA_CreateTime = TUA_CreateTime;
    }
}
