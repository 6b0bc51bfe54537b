/*
 * Buffers scan trace lines in two stages under one lock. log feeds the current batch and BleLog,
 * reset closes the batch, and upload appends the closed lines to filesDir/log/ble-scan.log and
 * then empties them.
 */
package unnamed

import android.content.Context
import com.clj.fastble.utils.BleLog
import java.io.File

/**
 * The add-device scan's trace ("APP100" lines). An empty scan closes the current lines with
 * [reset] and [upload] leaves them in the app's log directory for the log upload.
 */
object ScanTracker {
    var retryCount = 0
    private val lines = mutableListOf<String>()
    private val closed = mutableListOf<String>()

    @Synchronized fun log(line: String) {
        lines += line
        BleLog.log(line)
    }

    @Synchronized fun reset() {
        closed += lines
        lines.clear()
    }

    @Synchronized fun upload(context: Context) {
        val dir = File(context.filesDir, "log").apply { mkdirs() }
        // Lines still in the current batch are not written: after log a, reset, log b, upload
        // writes only a. With nothing closed, upload still appends a lone newline.
        File(dir, "ble-scan.log").appendText(closed.joinToString("\n", postfix = "\n"))
        closed.clear()
    }
}
