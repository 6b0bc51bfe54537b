// Small replacement for Tencent Mars xlog (com.tencent.mars.xlog), written from the app's callers.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each line to android.util.Log and, once open(...) has been called, as plain text to
 * logDir/prefix_yyyyMMdd.xlog (no native library, no encryption: pubKey is not used). In async
 * mode lines are buffered until appenderFlush or 16 KB.
 */
public class Xlog implements Log.LogImp {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final StringBuilder buffer = new StringBuilder();
    private static int level = LEVEL_INFO;
    private static int mode = AppednerModeAsync;
    private static String logDir;
    private static String prefix;

    /**
     * isLoadLib and cacheDir are unused here; Mars Xlog loads its native libraries and keeps its
     * mmap cache in cacheDir.
     */
    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                                         String namePrefix, String pubKey) {
        Xlog.level = level;
        Xlog.mode = mode;
        Xlog.logDir = logDir;
        Xlog.prefix = namePrefix;
        if (logDir != null) new File(logDir).mkdirs();
    }

    private static final String[] NAMES = {"V", "D", "I", "W", "E", "F"};

    @Override
    public void write(int lvl, String tag, String msg) {
        if (lvl < level) return;
        String text = msg == null ? "null" : msg;
        // Logcat gets every kept line; Mars Xlog prints to the console only after
        // setConsoleLogOpen(true).
        android.util.Log.println(Math.min(lvl, LEVEL_FATAL) + android.util.Log.VERBOSE, tag, text);
        synchronized (Xlog.class) {
            if (logDir == null) return;
            buffer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                    .append(' ').append(NAMES[Math.max(0, Math.min(lvl, LEVEL_FATAL))]).append('/').append(tag)
                    .append(": ").append(text).append('\n');
            if (mode == AppednerModeSync || buffer.length() > 16 * 1024) flushLocked();
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        // isSync is ignored and the buffer is written now; Mars Xlog flushes in the background
        // when isSync is false.
        synchronized (Xlog.class) {
            flushLocked();
        }
    }

    private static void flushLocked() {
        if (logDir == null || buffer.length() == 0) return;
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(logDir, prefix + "_" + day + ".xlog");
        try (Writer w = new FileWriter(file, true)) {
            w.write(buffer.toString());
            buffer.setLength(0);
        } catch (IOException e) {
            android.util.Log.w("Xlog", "cannot write " + file + ": " + e);
        }
    }
}
