/*
 * Turns on xlog file logging during app start, but only when the application is a ConfigProvider
 * with a non-null config. Logs are written asynchronously under a stored guid, and Xlog becomes
 * the Log backend.
 */
package unnamed

import android.app.Application
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import java.util.UUID

class XlogInitializer(val application: Application) : AppInitializer {
    override fun init() {
        val config = if (application is ConfigProvider) (application as ConfigProvider) else null
        if (config != null && config.getConfig() != null) {
            DebugFlags.log("XLog init")
            openXlog()
            DebugFlags.log("XLog init end")
        }
    }

    private fun openXlog() {
        val pubKey =
            "80f2be572484ba1a61a45e103f30ef4755444cd6e341b603a87656be2bcfcec321ca0f92d1bf76b879c40374dff43ebfb8ea27ba5f59ba04132631021d64dc75"

        // An empty stored guid is replaced by a random UUID and saved, so later starts reuse it.
        var guid = XlogStorage.getGuid(application)
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString()
            XlogStorage.setGuid(guid)
        }
        val ext = application.getExternalFilesDir(null)
        val prefix = "${ext?.absolutePath}/xlog"

        Xlog.open(
            true, Xlog.LEVEL_INFO, Xlog.AppednerModeAsync,
            "${application.filesDir.path}/xlog", prefix, "A_$guid", pubKey
        );
        Log.setLogImp(Xlog());
        // The first user log gets LEVEL_ALL. The flag is then cleared, so later starts use level
        // 153.
        XLogger.level = if (XlogStorage.isFirstUserLog(application)) Xlog.LEVEL_ALL else 153;
        XlogStorage.setFirstUserLog(application, false);
    }
}
