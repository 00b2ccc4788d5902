/*
 * Forwards the network-availability check to MyApplication, where the check itself lives.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;

import com.talrivel.ghrouter.app.MyApplication;

public class NetWorkUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        return MyApplication.isNetworkAvailable(context);
    }
}
