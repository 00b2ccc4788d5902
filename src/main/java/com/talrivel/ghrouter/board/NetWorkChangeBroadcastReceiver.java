/*
 * Turns system network-change broadcasts into an app-level NET_CHANGE broadcast and, on API 26 and
 * later, an EventBus NetWorkChaneEvent. It reads the mobile and Wi-Fi NetworkInfo through the
 * application Context, then picks a status code: 0 when neither is connected, 1 when either is
 * connected. The code travels in the NET_TYPE extra. The connected case also carries the current
 * SSID under the NET_NAME key and posts a sticky event with the SSID and BSSID.
 */
package com.talrivel.ghrouter.board;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.talrivel.ghrouter.app.MyApplication;
import com.talrivel.ghrouter.event.NetWorkChaneEvent;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

    /**
     * This is the action string of the app's own broadcast; receivers register for it to get the
     * status code.
     */
    public static final String NET_CHANGE = "net_change";

    /**
     * This extra key holds the int status written by the branches below: 0, 1 or 2.
     */
    public static final String NET_TYPE = "net_type";

    /**
     * The extra key for the SSID.
     */
    public static final String NET_NAME = "获取网络状态失败";

    @Override
    public void onReceive(Context mContext, Intent intent) {

        // The service is looked up on the application Context, not on the Context handed to
        // onReceive.
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A device without a cellular radio reports no mobile network info; it counts as not
        // connected. The Wi-Fi info is dereferenced without a null check.
        if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {//无网络状态
            Intent intent1 = new Intent(NET_CHANGE);
            // Status 0 carries no NET_NAME extra, so a reader asking for it gets null.
            intent1.putExtra(NET_TYPE, 0);
            mContext.sendBroadcast(intent1);
            // Older devices get only the broadcast. This post is not sticky, so it reaches only
            // subscribers registered at this moment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                EventBus.getDefault().post(new NetWorkChaneEvent(0, "没有网络,不能继续"));
            }
        } else if ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()) {//有网络状态
            Intent intent1 = new Intent(NET_CHANGE);
            intent1.putExtra(NET_TYPE, 1);
            // The package limits this broadcast to the app's own receivers, such as
            // BindRouterActivity's.
            intent1.setPackage("com.talrivel.ghrouter");
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // The SSID stays null when WifiManager returns no connection info. For a Wi-Fi
            // network, Android may report it wrapped in double quotes.
            String ssid = null;
            if (info != null) {
                ssid = info.getSSID();
            }
            intent1.putExtra(NET_NAME, ssid);
            mContext.sendBroadcast(intent1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // postSticky keeps this event as the latest of its class in EventBus, so a
                // subscriber that registers for sticky events later receives it at once.
                EventBus.getDefault().postSticky(new NetWorkChaneEvent(1, ssid, info.getBSSID()));
            }
        } else if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {//仅移动网络状态
            if (mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                Intent intent1 = new Intent(NET_CHANGE);
                intent1.putExtra(NET_TYPE, 2);
                mContext.sendBroadcast(intent1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    EventBus.getDefault().postSticky(new NetWorkChaneEvent(2, "请链接示例wifi", "4G"));
                }
            }

        }

    }
}
