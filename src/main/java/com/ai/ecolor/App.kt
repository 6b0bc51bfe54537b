/*
 * Serves as the application object. On start it hands the application context and itself to shared
 * singletons, then registers itself with the picture selector library, which later asks it for a
 * debug flag, theme color, context, key and selector engine. It also supplies the CameraX
 * configuration from the Camera2 defaults.
 */
package com.ai.ecolor

import android.content.Context
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import com.ai.ecolor.base.BaseApplication
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine
import unnamed.AppInitializer
import unnamed.ContextHolder
import unnamed.PictureSelectorEngineImpl

class App : BaseApplication(), CameraXConfig.Provider, IApp {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.getInstance().init(applicationContext)
        AppInitializer.getInstance().init(this)
        PictureAppMaster.getInstance().app = this
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun getThemeColor(): Int? {
        return null
    }

    override fun getAppContext(): Context {
        return this
    }

    /**
     * isDebug always returns false, so this always yields the release key string.
     */
    override fun getAppKey(): String {
        return if (isDebug()) {
            "YOUR_DEBUG_APP_KEY"
        } else {
            "YOUR_RELEASE_APP_KEY"
        }
    }

    override fun getPictureSelectorEngine(): PictureSelectorEngine {
        return PictureSelectorEngineImpl()
    }

    override fun getCameraXConfig(): CameraXConfig = Camera2Config.defaultConfig()
}
