/*
 * FileProvider subclass whose authority name is the package name plus ".fileProvider".
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileProvider";
    }
}
