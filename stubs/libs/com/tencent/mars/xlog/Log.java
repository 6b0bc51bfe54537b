// Small replacement for Tencent Mars xlog (com.tencent.mars.xlog), written from the app's callers.
package com.tencent.mars.xlog;

/** Log front: writes through the LogImp set with setLogImp (Xlog), else only to android.util.Log. */
public class Log {
    public static final int LEVEL_INFO = 2;
    private static volatile LogImp logImp;

    /** What Xlog implements. */
    public interface LogImp {
        void write(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    /** An INFO line. */
    public static void write(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) imp.write(LEVEL_INFO, tag, msg);
        else android.util.Log.i(tag, msg == null ? "null" : msg);
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) imp.appenderFlush(isSync);
    }
}
