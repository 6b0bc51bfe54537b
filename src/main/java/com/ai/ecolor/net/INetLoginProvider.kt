/*
 * Looks up the login service that ARouter has registered under "/net/login". getProvider returns
 * null when navigation yields anything that is not an INetLoginProvider.
 */
package com.ai.ecolor.net

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

interface INetLoginProvider : IProvider {
    companion object HOLDER {
        fun getProvider(): INetLoginProvider? {
            val service = ARouter.getInstance().build("/net/login").navigation()
            return if (service is INetLoginProvider) {
                service
            } else {
                null
            }
        }
    }

    fun login()
}
