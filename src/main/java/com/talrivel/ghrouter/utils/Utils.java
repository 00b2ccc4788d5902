/*
 * Small helpers: a dp-to-pixel conversion rounded to the nearest pixel, and a check for whether
 * one fixed package is installed.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class Utils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 判断手机是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package and compares the name, returning true at the first match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
