/*
 * Base for a device shown in group lists, with name, sku, icon and advertised name. It has a
 * transient configuration status with constants 0 to 4 and a transient selection state.
 */
package com.ai.ecolor.modules.home.bean

import java.io.Serializable
import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class BaseGroupDevice : Serializable, MultiItemEntity, Cloneable {
    var name: String? = null
    var sku: String? = null
    var iconUrl: String? = null

    /**
     * Transient fields are skipped by Java serialization; after deserialization field initializers
     * do not run, so this reads false.
     */
    @Transient
    var isOnLine: Boolean = true

    /**
     * Never null: the four-argument constructor maps a null bleAdvName to "".
     */
    var bleAdvName: String = ""

    @Transient
    var isOldSelect = false

    @Transient
    var status: Int = STATUS_NOT_CONFIG  //0需要配置 1配置中 2 配置成功 3 配置失败




    constructor()

    constructor(name: String?, sku: String?, bleAdvName: String?, iconUrl: String?) {
        this.name = name
        this.sku = sku
        this.bleAdvName =
            bleAdvName ?: ""
        this.iconUrl = iconUrl

    }


    /**
     * Only status 0 counts; failed (3) or unsupported (4) do not.
     */
    fun isNeedConfig(): Boolean {
        return status == STATUS_NOT_CONFIG
    }

    fun resetStatus() {
        status = STATUS_NOT_CONFIG
    }

    companion object {
        const val STATUS_NOT_CONFIG = 0 //0需要配置
        const val STATUS_NOT_CONFIG_ING = 1 //1配置中
        const val STATUS_NOT_CONFIG_SUCESS = 2 // 2 配置成功
        const val STATUS_NOT_CONFIG_FAIL = 3 //3 配置失败
        const val STATUS_NOT_CONFIG_UNSUPORT = 4 //4不支持直连，不需要配置
    }

    @Transient
    var select = false
    /**
     * A shallow copy: both objects share the same String fields.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
