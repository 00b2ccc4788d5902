/*
 * Listens for connectivity-change broadcasts and forwards a network identifier to two static
 * listener slots, BaseActivity.netEvent and HomeFragment.netEvent, notifying each only when it is
 * non-null. On Wi-Fi the identifier is the access point's BSSID. On any other state, including
 * having no active network at all, it is the literal "4G". Listeners implement the nested
 * NetChangeListener interface and are read at broadcast time, so a slot must be assigned before it
 * can receive a change.
 */
package com.talrivel.ghrouter.board;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.view.home.HomeFragment;

/**
 * 网络改变接收类
 *
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received action is logged, including actions other than CONNECTIVITY_ACTION, which
        // are then ignored.
        Log.d("ttttt", "onReceive: " + intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // isWifi is also false when there is no active network, so losing connectivity takes
            // the else branch and reports "4G".
            if (isWifi(context)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // A null BSSID drops the event, so neither listener is told about this Wi-Fi
                // state.
                if (wifiInfo.getBSSID() != null) {
                    if (BaseActivity.netEvent != null) {
                        BaseActivity.netEvent.onNetChange(wifiInfo.getBSSID());
                    }
                    if (HomeFragment.netEvent != null) {
                        HomeFragment.netEvent.onNetChange(wifiInfo.getBSSID());
                    }


                }
            } else {

                // Both slots receive the same string, so a listener cannot tell mobile data from
                // no network here.
                if (BaseActivity.netEvent != null) {
                    BaseActivity.netEvent.onNetChange("4G");
                }
                if (HomeFragment.netEvent != null) {
                    HomeFragment.netEvent.onNetChange("4G");
                }
            }
        }
    }

    /**
     * 判断网络是否是wifi
     */
    public static boolean isWifi(Context context) {
        // The result is true only when an active network exists and its type is TYPE_WIFI. A null
        // active network yields false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkINfo = cm.getActiveNetworkInfo();
        if (networkINfo != null && networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 网络改变监听器
     */
    public interface NetChangeListener {
        /**
         * The argument is either a BSSID or the literal "4G", despite the parameter name.
         */
        public void onNetChange(String bssid);
    }
}
