/*
 * Holds optional network settings: LAN address, mask, gateway, DNS, MTU, dial-up account and an
 * old/new/confirm password triple. Every field starts as null, so a caller sets only the fields
 * that belong to the command being built.
 */
package com.talrivel.ghrouter.entity;

/**
 * ubus 命令参数，未设置的字段不下发(空对象为 {})
 */
public class GivePramsEntity {

    private String ipaddr;
    private String netmask;
    private String gateway;
    private String dns;
    private String dns1;
    private String dns2;
    /**
     * Boxed Integer rather than int, so an unset MTU stays null instead of defaulting to 0.
     */
    private Integer mtu;
    private String username;
    private String password;
    /**
     * The old, news and confirm fields carry a password change: the current password, the new one
     * and its repeat.
     */
    private String old;
    private String news;
    private String confirm;

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public Integer getMtu() {
        return mtu;
    }

    /**
     * Takes a primitive int that is auto-boxed. Once set, the MTU cannot be put back to null
     * through this setter.
     */
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }
}
