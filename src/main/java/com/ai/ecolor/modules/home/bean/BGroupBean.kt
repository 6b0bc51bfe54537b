/*
 * Holds one group: its device ids and the matching device objects, plus the rules for adding and
 * removing a device in both this group and the shared GroupGetBean lists.
 */
package com.ai.ecolor.modules.home.bean

import android.content.Context
import unnamed.Logger

class BGroupBean(
    type: Int,
    group_id: Int,
    group_name: String?
) : BaseGroupBean<BGroupDeviceBean>(type, group_id, group_name) {
    /**
     * Member ids; bindDevices turns these into device objects.
     */
    var device_list: MutableList<Int>? =
        null

    fun titleText(context: Context?): String {
        return ""

    }

    /**
     * Fixed adapter item type 3, whatever the type passed in.
     */
    override val itemType: Int get() {
        return 3
    }


    fun isTitle(): Boolean {
        return false;
    }

    /**
     * Removes the device from bean.device_ble_list only if no group in bean.group_ble_list still
     * lists its id. For example, if another group still lists id 7, device 7 stays.
     */
    override fun deleteDeviceFroupAllGroup(
        beanChangeId: BGroupDeviceBean,
        bean: GroupGetBean?
    ) {
        if (bean != null && bean.group_ble_list != null) {
            bean.group_ble_list!!.forEach {
                if (it.device_list != null && it.device_list!!.contains(beanChangeId.device_id)) {
                    return
                }
            }
        }
        bean?.device_ble_list?.let {
            it.removeAll {
                it.device_id == beanChangeId.device_id
            }
        }

    }

    /**
     * Ids are de-duplicated by device_id, but device objects in both lists are de-duplicated by
     * bleAdvName. device_id must be non-null or the !! throws.
     */
    override fun addDeviceToGroup(beanChangeId: BGroupDeviceBean, bean: GroupGetBean?) {
        if (device_list == null) {
            device_list = mutableListOf<Int>()
            device_list!!.add(beanChangeId.device_id!!)
        } else {
            if (!device_list!!.contains(beanChangeId.device_id!!)) {
                device_list!!.add(beanChangeId.device_id!!)
            }
        }

        //添加设备到组，设备列表如果没有添加
        if (device_list_devices == null) {
            device_list_devices = mutableListOf()
            device_list_devices!!.add(beanChangeId)
        } else {
            val ishas = device_list_devices!!.firstOrNull {
                if (it.bleAdvName == beanChangeId.bleAdvName) {
                    return@firstOrNull true
                } else {
                    return@firstOrNull false
                }
            }
            if (ishas == null) {
                device_list_devices!!.add(beanChangeId)
            }

        }
        //添加设备到全部设备列表
        if (bean?.device_ble_list == null) {
            bean?.device_ble_list = mutableListOf()
            bean?.device_ble_list?.add(beanChangeId)
        } else {
            val ishas = bean?.device_ble_list?.firstOrNull {
                if (it.bleAdvName == beanChangeId.bleAdvName) {
                    return@firstOrNull true
                } else {
                    return@firstOrNull false
                }
            }
            if (ishas == null) {
                bean?.device_ble_list?.add(beanChangeId)
            }
        }
    }



    /**
     * The copy gets fresh type, id and name and its own copy of device_list; device_list_devices
     * is not copied and stays null until bindDevices runs on the copy.
     */
    override fun clone(): BGroupBean {
        val clone = BGroupBean(type, group_id, group_name)
        if (device_list != null) {
            val mutableListOf = mutableListOf<Int>()
            device_list!!.forEach {
                mutableListOf.add(it)

            }
            clone.device_list = mutableListOf
        }

        return clone

    }

    override fun deleteDeviceFromGroup(
        beanChangeId: BGroupDeviceBean,
        bean: GroupGetBean?,
    ) {
        // The id leaves this group before the shared check, so if this object is among
        // bean.group_ble_list, its own membership no longer keeps the device.
        device_list?.remove(beanChangeId.device_id)
        device_list_devices?.let {
            it.remove(beanChangeId)
        }
        deleteDeviceFroupAllGroup(beanChangeId, bean)

        Logger.d(
            "GroupAddDeviceActivity",
            "删除设备，删除组内设备id  ${beanChangeId.device_id}"
        )
    }

    /**
     * Rebuilds device_list_devices in device_list order, matching on device_id. For example, ids
     * [5, 2] against devices with ids [2, 5, 7] give [device 5, device 2]. A null device_list
     * leaves the old objects in place.
     */
    override fun bindDevices(device_ble_list: List<BGroupDeviceBean>) {
        if (device_list == null) {
            return
        }
        device_list_devices = mutableListOf()
        device_list?.forEach { deviceId ->
            device_ble_list.forEach { item ->
                if (item.device_id == deviceId) {
                    device_list_devices?.add(item)
                }
            }
        }
    }

}
