/*
 * Holds the values sent when binding, all as strings: a token, app key, mobile number, router
 * identifier, platform, version, IP address, WAN DNS and MAC address. The fields and most getters
 * carry fastjson @JSONField names equal to the field names. This fixes the capitalized JSON keys
 * such as "Mobile" instead of the lower-camel "mobile" that fastjson would derive from getMobile.
 * To change a key, edit the annotation, not just the Java name.
 */
package com.talrivel.ghrouter.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class BindEntity {

    /**
     * AppKey : <APP_KEY>
     * Router : 88888888
     * Platform : android
     * IPAddr : 0.0.0.0
     * WanDns : 0.0.0.0
     */

    @JSONField(name = "Token")
    private String Token;
    @JSONField(name = "AppKey")
    private String AppKey;
    @JSONField(name = "Mobile")
    private String Mobile;
    @JSONField(name = "Router")
    private String Router;
    @JSONField(name = "Platform")
    private String Platform;
    @JSONField(name = "Version")
    private String Version;
    /**
     * IPAddr and WanDns appear in the sample in dotted IPv4 form, but no format is checked here.
     */
    @JSONField(name = "IPAddr")
    private String IPAddr;
    @JSONField(name = "WanDns")
    private String WanDns;
    /**
     * MACAddr is missing from the sample. If it is left null, fastjson's default of skipping null
     * values leaves it out of the output.
     */
    @JSONField(name = "MACAddr")
    private String MACAddr;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getAppKey() {
        return AppKey;
    }

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }
    @JSONField(name = "Mobile")
    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
    @JSONField(name = "Router")
    public String getRouter() {
        return Router;
    }

    public void setRouter(String router) {
        Router = router;
    }
    @JSONField(name = "Platform")
    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }
    @JSONField(name = "Version")
    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
    @JSONField(name = "IPAddr")
    public String getIPAddr() {
        return IPAddr;
    }

    public void setIPAddr(String IPAddr) {
        this.IPAddr = IPAddr;
    }
    @JSONField(name = "WanDns")
    public String getWanDns() {
        return WanDns;
    }

    public void setWanDns(String wanDns) {
        WanDns = wanDns;
    }
    @JSONField(name = "MACAddr")
    public String getMACAddr() {
        return MACAddr;
    }

    public void setMACAddr(String MACAddr) {
        this.MACAddr = MACAddr;
    }

}
