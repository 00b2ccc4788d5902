/*
 * Holds one redeem-code entry with its router id, key code and end time.
 */
package com.talrivel.ghrouter.entity;

/**
 * 兑换码；已兑换的码 Router_UUID 为空，未兑换的占位项带路由器 UUID
 */
public class CodeListBean {

    private String Router_UUID;
    private String KeyCode;
    private String EndTime;

    public CodeListBean() {
    }

    /**
     * Sets only the router id and leaves KeyCode and EndTime null, which fits the placeholder
     * entry described above.
     */
    public CodeListBean(String Router_UUID) {
        this.Router_UUID = Router_UUID;
    }

    public String getRouter_UUID() {
        return Router_UUID;
    }

    public void setRouter_UUID(String Router_UUID) {
        this.Router_UUID = Router_UUID;
    }

    public String getKeyCode() {
        return KeyCode;
    }

    public void setKeyCode(String KeyCode) {
        this.KeyCode = KeyCode;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }
}
