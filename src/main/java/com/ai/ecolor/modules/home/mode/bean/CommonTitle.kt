/*
 * Item holding text t and a drawable resource id, and reporting TYPE_Title.
 */
package com.ai.ecolor.modules.home.mode.bean

open class CommonTitle(var t: String, var leftDrawableId: Int): CommonItemBean() {
    override fun itemType(): Int {
        return TYPE_Title
    }
}
