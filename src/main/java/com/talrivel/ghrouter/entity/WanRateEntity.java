/*
 * Holds a bandwidth reply for the WAN link: current and maximum upload and download rates as
 * strings, plus an int status, as in the sample reply shown below.
 */
package com.talrivel.ghrouter.entity;

/**
 * 获取正常带宽
 */
public class WanRateEntity {

    /**
     * {"up_rate":"3626297","down_rate":"295920","max_up_rate":"299916","status":1,"max_down_rate":"299916"}
     */

    private String up_rate;
    /**
     * The rates stay Strings as they arrive in the sample reply, so a caller doing arithmetic must
     * parse them; in the sample up_rate "3626297" parses to 3626297.
     */
    private String down_rate;
    private String max_up_rate;
    private String max_down_rate;
    /**
     * Field names match the sample reply's keys exactly, so a rename breaks the link if a
     * name-based JSON mapper fills this class.
     */
    private int status;

    public String getUp_rate() {
        return up_rate;
    }

    public void setUp_rate(String up_rate) {
        this.up_rate = up_rate;
    }

    public String getDown_rate() {
        return down_rate;
    }

    public void setDown_rate(String down_rate) {
        this.down_rate = down_rate;
    }

    public String getMax_up_rate() {
        return max_up_rate;
    }

    public void setMax_up_rate(String max_up_rate) {
        this.max_up_rate = max_up_rate;
    }

    public String getMax_down_rate() {
        return max_down_rate;
    }

    public void setMax_down_rate(String max_down_rate) {
        this.max_down_rate = max_down_rate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
