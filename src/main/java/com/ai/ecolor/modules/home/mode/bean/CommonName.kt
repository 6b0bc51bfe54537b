/*
 * Item holding text t and the flags s and isUser, and reporting TYPE_NAME.
 */
package com.ai.ecolor.modules.home.mode.bean

open class CommonName(var t: String, var s: Boolean = false, var isUser: Boolean = true): CommonItemBean() {
    override fun itemType(): Int {
        return TYPE_NAME
    }
}
