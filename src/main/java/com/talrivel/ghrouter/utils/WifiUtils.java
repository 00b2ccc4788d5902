/*
 * Reads Wi-Fi details from the system services through the application context: whether the active
 * network is Wi-Fi, the current access point's BSSID, and the DHCP gateway as a dotted IPv4
 * string.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talrivel.ghrouter.app.MyApplication;

/*WiFi相关工具：网关、接入点BSSID、是否WiFi上网*/
public class WifiUtils {
    /**
     * 返回当前接入点的BSSID，非WiFi时返回"4G"
     */
    public static String getBSSID() {
        Context context = MyApplication.getContext();

        WifiInfo wifiInfo = null;
        String text = null;


        // Gives null on Wi-Fi when the system reports no BSSID, and "4G" when the active network
        // is not Wi-Fi or there is none.
        if (isWifi(context)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getBSSID() != null) {
                text = wifiInfo.getBSSID();
            } else {
                text = null;
            }
        } else {
            text = "4G";
        }
        return text;
    }

    /**
     * 获取wifi网关
     */
    public static String getGateWay() {
        Context context = MyApplication.getContext();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        return intToIp(dhcpInfo.gateway);
    }


    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "." + (0xFF & ip >> 16) + "." + (0xFF & ip >> 24);
    }

    /**
     * 判断是否使用WIFI上网
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkINfo = cm.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi.
        return networkINfo != null && networkINfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
