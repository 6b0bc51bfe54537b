/*
 * Starts the ARouter routing library for the application and registers the login provider through
 * it.
 */
package unnamed

import android.app.Application
import android.util.Log
import com.ai.ecolor.net.NetLoginProvider
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Starts ARouter, through which the login provider is looked up. A failed start is logged: the
 * lookups then find nothing, which their callers handle.
 */
class RouterInit(private val app: Application) {
    fun start() {
        // The debug switches are set before init, and only when the application implements AppInfo
        // and reports debug; any other application starts ARouter without them.
        if ((app as? AppInfo)?.isDebug() == true) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        try {
            ARouter.init(app)
            // Runs only after init returned, so registration is skipped on a failed start. Only
            // HandlerException is caught; other exceptions reach the caller.
            NetLoginProvider.register()
        } catch (e: HandlerException) {
            Log.e("RouterInit", "ARouter init failed", e)
        }
    }
}
