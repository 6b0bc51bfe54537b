/*
 * Reads the stored server environment.
 */
package unnamed

import android.content.Context

/** Which server environment the app talks to: 0 production, 1 test; kept in the "env" preferences under "env". */
object EnvUtils {
    /**
     * A null context or a missing key both give 0.
     */
    @JvmStatic fun getEnv(context: Context?): Int =
        context?.getSharedPreferences("env", Context.MODE_PRIVATE)?.getInt("env", 0) ?: 0
}
