/*
 * Application entry point that stores itself in the static instance during onCreate, then starts
 * its SDK initializers one after another. instance is lateinit, so reading it before onCreate
 * throws. The AppInfo answers give no theme, no channel and logging enabled.
 */
package com.ai.ecolor.base

import android.app.Application
import android.content.Context
import unnamed.AnalyticsInit
import unnamed.AppInfo
import unnamed.CrashInit
import unnamed.DebugFlags
import unnamed.ImageInit
import unnamed.LogInit
import unnamed.NetworkInit
import unnamed.PushInit
import unnamed.RouterInit

open class BaseApplication : Application(), AppInfo {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        DebugFlags.log("AppInt start")
    }


    override fun onCreate() {
        super.onCreate()
        // Assigned before initSdks, so the initializers can already reach instance.
        instance = this
        initSdks()
        DebugFlags.log("AppInt end")
    }

    override fun getThemeRes(): Int? = null

    override fun getChannel(): String? = null

    override fun isLogEnabled(): Boolean = true

    fun initSdks() {
        CrashInit(this).start()
        NetworkInit(this).start()
        ImageInit(this).start()
        PushInit(this).start()
        LogInit(this).start()
        RouterInit(this).start()
        AnalyticsInit(this).start()
    }

    companion object {
        lateinit var instance: BaseApplication
    }
}
