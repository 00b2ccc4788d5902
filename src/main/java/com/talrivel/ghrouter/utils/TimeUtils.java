/*
 * Formats a millisecond duration as zero-padded hours, minutes and seconds.
 */
package com.talrivel.ghrouter.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * 毫秒转 HH:mm:ss
     */
    public String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24, so 90061000 ms gives 25:01:01.
        int hours = totalSeconds / 3600;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
