/*
 * Represents one Wi-Fi device as a group entry, adding a guid to the BaseGroupDevice fields; that
 * guid is what WifiGroupBean matches its member ids against.
 */
package com.ai.ecolor.modules.home.bean

import android.content.Context

class WifiGroupDeviceBean : BaseGroupDevice {
    var guid: String? = null

    constructor() : super()

    constructor(
        guid: String?,
        sku: String?,
        name: String?,
        bleAdvName: String?,
        iconUrl: String?,
        check: Boolean
    ) : super(name, sku, bleAdvName, iconUrl) {
        this.guid = guid
        select = check
    }

    override val itemType: Int get() {
        return 4
    }

    /**
     * Carries over status and isOldSelect, which the constructor does not take.
     */
    override fun clone() :WifiGroupDeviceBean{
        val bean = WifiGroupDeviceBean(guid, sku, name, bleAdvName, iconUrl, select)
        bean.status = status
        bean.isOldSelect = isOldSelect
        return bean
    }

    fun isTitle(): Boolean {
        return false
    }

    fun titleText(context: Context?): String {
        return ""
    }

}
