/*
 * Base for group beans that keep a list of member devices, generic in the device type. Subclasses
 * add, remove and bind devices against a shared GroupGetBean, and the companion maps a group type
 * to its title resource.
 */
package com.ai.ecolor.modules.home.bean

import com.ai.ecolor.R
import com.ai.ecolor.net.bean.base.INoGuardAble
import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class BaseGroupBean<T : BaseGroupDevice>(
    var type: Int,
    var group_id: Int,
    var group_name: String?
) : MultiItemEntity, INoGuardAble, Cloneable {
    /**
     * Transient, so serializers that honour the modifier skip it; bindDevices refills it.
     */
    @Transient
    var device_list_devices: MutableList<T>? =
        null

    constructor() : this(0, 0, null)

    abstract fun deleteDeviceFroupAllGroup(
        beanChangeId: T,
        bean: GroupGetBean?
    )

    abstract fun bindDevices(device_ble_list: List<T>)

    abstract fun addDeviceToGroup(beanChangeId: T, bean: GroupGetBean?)

    /**
     * A shallow Object.clone. The class is Cloneable, so the declared exception is not raised
     * here.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    abstract fun deleteDeviceFromGroup(beanChangeId: T, bean: GroupGetBean?)

    companion object {
        // Title string resource for a group type
        fun getShowTitleName(type: Int): Int {
            // Types other than 2 and 3 fall back to basic_fun.
            return when (type) {
                2 -> R.string.basic_light
                3 -> R.string.basic_wifi
                else -> R.string.basic_fun
            }
        }
    }
}
