/*
 * Looks up a color resource through the application context held by MyApplication.
 */
package com.talrivel.ghrouter.utils;

import com.talrivel.ghrouter.app.MyApplication;

public class UiUtlis {

    public static int getColor(int resId) {
        return MyApplication.getContext().getResources().getColor(resId);
    }
}
