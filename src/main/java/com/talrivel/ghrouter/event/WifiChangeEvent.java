package com.talrivel.ghrouter.event;

/**
 * WiFi变化事件
 */

public class WifiChangeEvent {

    /**
     * Package-private field; may be null.
     */
    String ssid;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public WifiChangeEvent(String ssid)
    {
        this.ssid = ssid;
    }
}
