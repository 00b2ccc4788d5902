/*
 * Mutable holder for one wallet record: an int id, two double amounts and three strings, each read
 * and replaced only through its getter and setter, with no checks or derived values.
 */
package com.talrivel.ghrouter.entity;

/**
 * Wallet figures.
 */
public class IndividualWalletEntity {

    private int WalletID;
    private String effective;
    /**
     * Both gain amounts are doubles that default to 0.0, so an amount never set reads the same as
     * a real zero; effective is kept as a String and is never parsed.
     */
    private double gain_total_individual;
    private double gain_yesterday_individual;
    private String ssid;
    private String uuid;

    public int getWalletID() {
        return WalletID;
    }

    public void setWalletID(int WalletID) {
        this.WalletID = WalletID;
    }

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public double getGain_total_individual() {
        return gain_total_individual;
    }

    public void setGain_total_individual(double gain_total_individual) {
        this.gain_total_individual = gain_total_individual;
    }

    public double getGain_yesterday_individual() {
        return gain_yesterday_individual;
    }

    public void setGain_yesterday_individual(double gain_yesterday_individual) {
        this.gain_yesterday_individual = gain_yesterday_individual;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
