/*
 * The object is on while context is non-null. init sets it once and ignores later calls until
 * release clears it, so the log can be opened again. log writes only while it is on. release
 * flushes pending lines and hands the files to the uploader.
 */
package unnamed

import android.content.Context
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import java.io.File
import java.util.UUID

/**
 * The remote log the server turns on (checkappversion's inint): init opens an Xlog file named
 * A_<guid> under the external files' xlog folder, every XLogger line goes there, and release
 * flushes it and schedules UploadService to send the files.
 */
object LogRecorder {
    private var context: Context? = null

    fun logDir(context: Context): File = File(context.getExternalFilesDir(null) ?: context.filesDir, "xlog")

    fun init(context: Context) {
        // A second init before release does nothing.
        if (this.context != null) return
        val app = context.applicationContext
        this.context = app
        // The id is generated once, stored, and reused as the log name prefix.
        var guid = XlogStorage.getGuid(app)
        // The id is stored with XlogStorage, so every later run writes under the same file prefix.
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString()
            XlogStorage.setGuid(guid)
        }
        // Pending lines are flushed before the log is reopened with the new level and folder.
        XLogger.flush()
        // The first run for a user logs every level, later runs from INFO on.
        val first = XlogStorage.isFirstUserLog(app)
        XLogger.level = if (first) Xlog.LEVEL_ALL else Xlog.LEVEL_INFO
        Xlog.open(true, XLogger.level, Xlog.AppednerModeAsync, "${app.filesDir.path}/xlog", logDir(app).path, "A_$guid", "")
        Log.setLogImp(Xlog())
        // Cleared right after the first open, so only that first run logs every level.
        XlogStorage.setFirstUserLog(app, false)
    }

    /** Writes [msg] to the remote log; nothing while it is off. */
    fun log(msg: String) {
        // Lines logged while the recorder is off are dropped, not buffered.
        if (context != null) XLogger.write(msg)
    }

    fun record(msg: String) = log(msg)

    fun release() {
        // Calling release when the recorder is off does nothing; context is cleared before
        // flushing, so lines logged during release are dropped.
        val app = context ?: return
        context = null
        XLogger.flush()
        XLogger.scheduleUpload(app)
    }
}
