/*
 * Holds an IPV6 switch state string and a numeric code.
 */
package com.talrivel.ghrouter.entity;

/**
 * IPV6 状态：status 为 "open"/"close"
 */
public class StatusBean {

    private String status;
    /**
     * An int, so it reads 0 when absent.
     */
    private int code;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
