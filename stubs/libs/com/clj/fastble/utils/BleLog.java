// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.utils;

import android.util.Log;

/** FastBle's log: e/i follow BleManager.enableLog; log(...) is the app's trace line, always written. */
public final class BleLog {
    public static boolean isPrint = true;
    private static final String TAG = "FastBle";

    /** The trace logger the app reaches as BleLog.instance.log(...). */
    public static final Trace instance = new Trace();

    private BleLog() {
    }

    public static void e(String msg) {
        if (isPrint && msg != null) Log.e(TAG, msg);
    }

    public static void i(String msg) {
        if (isPrint && msg != null) Log.i(TAG, msg);
    }

    public static void log(String msg) {
        instance.log(msg);
    }

    public static final class Trace {
        public void log(String msg) {
            if (msg != null) Log.i(TAG + "Trace", msg);
        }
    }
}
