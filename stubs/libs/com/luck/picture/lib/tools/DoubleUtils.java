// Small replacement for PictureSelector v2 (com.luck.picture.lib), written from the app's callers.
package com.luck.picture.lib.tools;

import android.os.SystemClock;

public final class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime = Long.MIN_VALUE / 2;

    private DoubleUtils() {
    }

    /** True when called again within 800 ms of the last accepted click. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < TIME) return true;
        lastClickTime = now;
        return false;
    }
}
