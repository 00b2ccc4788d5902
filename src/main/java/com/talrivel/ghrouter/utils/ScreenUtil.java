/*
 * Converts between pixels and density-independent pixels using the display density.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;

public class ScreenUtil {

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 10.6 becomes 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
