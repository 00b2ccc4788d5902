/*
 * Carries the name of a WiFi network when the WiFi changes.
 */
package com.talrivel.ghrouter.event;

/**
 * WiFi变化事件
 */

public class WifiChangeEvent {

    /**
     * Package-private, so classes in this package can read or write it directly without the getter
     * or setter.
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
