package com.ai.ecolor.net

import android.content.Context
import android.content.Intent
import com.ai.ecolor.base.BaseApplication
import com.ai.ecolor.modules.account.LoginActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import unnamed.UserManager

/**
 * The /net/login provider: a call answered 4106 (token invalid or expired) signs the user out and
 * opens the login screen.
 */
@Route(path = NetLoginProvider.PATH)
class NetLoginProvider : INetLoginProvider {
    override fun init(context: Context) {}

    /** Several calls may fail at once: only the first, while still signed in, opens the login screen. */
    override fun login() {
        if (!UserManager.instance.isLoggedIn()) return
        UserManager.instance.logout()
        val app = BaseApplication.instance
        app.startActivity(Intent(app, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        const val PATH = "/net/login"

        /** Adds the route to ARouter (after ARouter.init), as arouter-compiler's generated group would. */
        fun register() {
            ARouter.getInstance().addRouteGroup { routes ->
                routes[PATH] = RouteMeta.build(RouteType.PROVIDER, NetLoginProvider::class.java, PATH, "net", -1, Int.MIN_VALUE)
            }
        }
    }
}
