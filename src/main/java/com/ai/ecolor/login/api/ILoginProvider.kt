/*
 * Declares an ARouter provider interface for login, with an empty companion object.
 */
package com.ai.ecolor.login.api

import com.alibaba.android.arouter.facade.template.IProvider

interface ILoginProvider: IProvider {
    companion object LoginHolder

}
