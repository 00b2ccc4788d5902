/*
 * Describes a network change as a type number, a network name and an optional BSSID, made by one
 * of two constructors and read back through the getters.
 */
package com.talrivel.ghrouter.event;

/**
 * 网络变化实体类
 */

public class NetWorkChaneEvent {

    /**
     * NET_TYPE is a plain int with no named values in this class, so its meaning is set by whoever
     * sends the event.
     */
    private int NET_TYPE;
    private String NET_NAME;
    private String BSSID;

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    /**
     * Sets all three values at once.
     */
    public NetWorkChaneEvent(int NET_TYPE, String NET_NAME, String BSSID)
    {
        this.NET_TYPE = NET_TYPE;
        this.NET_NAME = NET_NAME;
        this.BSSID = BSSID;
    }

    /**
     * Leaves BSSID null; a reader that needs it must check for null or call setBSSID first.
     */
    public NetWorkChaneEvent(int NET_TYPE, String NET_NAME)
    {
        this.NET_TYPE = NET_TYPE;
        this.NET_NAME = NET_NAME;
    }

    public void setNET_NAME(String NET_NAME) {
        this.NET_NAME = NET_NAME;
    }

    public int getNET_TYPE() {
        return NET_TYPE;
    }

    public void setNET_TYPE(int NET_TYPE) {
        this.NET_TYPE = NET_TYPE;
    }

    public String getNET_NAME() {
        return NET_NAME;
    }
}
