package com.tallerel.sdk.common.stat;

import com.dornebex.util.SHLog;

public class StatLogger {
    /**
     * Only logs the event number.
     */
    public static void log(int event) {
        SHLog.i("float stat event " + event);
    }
}
