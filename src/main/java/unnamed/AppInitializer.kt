package unnamed

import android.app.Application
import com.ai.ecolor.db.BDeviceManager

/**
 * One piece of the app's own start-up work. App runs them through getInstance().init(application),
 * once, after the SDK initialisers of BaseApplication.
 */
interface AppInitializer {
    fun init()

    class Runner internal constructor() {
        private var done = false

        fun init(application: Application) {
            if (done) return
            done = true
            listOf<AppInitializer>(LocalDatabase(application)).forEach { it.init() }
        }
    }

    /** Opens the local lamp table. */
    class LocalDatabase(private val application: Application) : AppInitializer {
        override fun init() = BDeviceManager.INSTANCE.init(application)
    }

    companion object {
        private val runner = Runner()

        @JvmStatic
        fun getInstance(): Runner = runner
    }
}
