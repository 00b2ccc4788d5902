/*
 * Holds one radio's Wi-Fi settings, band type plus SSID, switch, security, key, channel, bandwidth
 * mode, hidden flag and transmit power, in one object used both to read settings and to send them
 * back.
 */
package com.talrivel.ghrouter.entity;

/**
 * wifi信息实体bean类(读取结果与 set_wifi 参数共用)
 */
public class WifiInfoEntity {

    /**
     * An int band selector that defaults to 0 when unset, so a caller writing the other band must
     * set it explicitly.
     */
    private int type;
    private String ssid;
    /**
     * The enable and hidden flags are strings, not booleans, so they are compared as text exactly
     * as the router sends them.
     */
    private String enable;
    private String encryption;
    /**
     * The Wi-Fi password, held in plain text for both read and write.
     */
    private String key;
    private String channel;
    private String htmode;
    private String hidessid;
    private String txpower;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getHtmode() {
        return htmode;
    }

    public void setHtmode(String htmode) {
        this.htmode = htmode;
    }

    public String getHidessid() {
        return hidessid;
    }

    public void setHidessid(String hidessid) {
        this.hidessid = hidessid;
    }

    public String getTxpower() {
        return txpower;
    }

    public void setTxpower(String txpower) {
        this.txpower = txpower;
    }
}
