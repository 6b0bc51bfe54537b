/*
 * Keeps a Wi-Fi group's member ids in device_list and, through bindDevices, resolves them into
 * WifiGroupDeviceBean objects held in device_list_devices. Adding and removing devices updates
 * both lists. When a GroupGetBean is passed, they also update its shared device_wifi_list, which
 * only loses a device once no group in group_wifi_list still names that device's guid.
 */
package com.ai.ecolor.modules.home.bean

import android.content.Context
import unnamed.Logger

class WifiGroupBean(
    type: Int,
    group_id: Int,
    group_name: String?
) : BaseGroupBean<WifiGroupDeviceBean>(type,group_id,group_name){
    var device_list: MutableList<String>? = null



    override val itemType: Int get() {
        return 5
    }

    /**
     * Rebuilds device_list_devices in the order of device_list, appending every device whose guid
     * matches an id. For ids [a, b] and devices [b, a] the result is [a, b]. With a null
     * device_list the old device list is left as it is.
     */
    override fun bindDevices(device_ble_list: List<WifiGroupDeviceBean>) {

        device_list?.let { ids->
            device_list_devices = mutableListOf()
            ids.forEach { id->
                device_ble_list.forEach {
                    if(it.guid==id){
                        device_list_devices?.add(it)
                    }
                }
            }
        }
    }


    /**
     * Ids are deduplicated by guid, but device objects in this group and in bean.device_wifi_list
     * are deduplicated by bleAdvName. A null bean skips the shared list entirely.
     */
    override fun addDeviceToGroup(beanChangeId: WifiGroupDeviceBean, bean: GroupGetBean?) {
        if (device_list == null) {
            device_list = mutableListOf()
            beanChangeId.guid?.let { device_list?.add(it) }
        } else {
            if (!(device_list?.contains(beanChangeId.guid) == true)) {
                beanChangeId.guid?.let { device_list?.add(it) }
            }
        }

        if (device_list_devices == null) {
            device_list_devices = mutableListOf()
            device_list_devices?.add(beanChangeId)
        } else {
            val wifiR = device_list_devices?.find {
                it.bleAdvName==beanChangeId.bleAdvName
            }
            if (wifiR==null){
                device_list_devices?.add(beanChangeId)
            }
        }


        var wifiR = bean?.device_wifi_list?.find {
            it.bleAdvName==beanChangeId.bleAdvName
        }

        if (bean?.device_wifi_list == null) {
            bean?.device_wifi_list = mutableListOf()
            bean?.device_wifi_list?.add(beanChangeId)
        } else {
            if(wifiR==null){
                bean.device_wifi_list?.add(beanChangeId)
            }
        }

    }

    /**
     * Copies type, id, name and the id strings into a new list; device_list_devices is not copied.
     */
    override fun clone(): WifiGroupBean {
        val bean1 = WifiGroupBean(type, group_id, group_name)
        device_list?.let { ids ->
            bean1.device_list = mutableListOf()
            ids.forEach {
                bean1.device_list?.add(it)
            }
        }
        return bean1
    }


    /**
     * The id is removed before deleteDeviceFroupAllGroup runs, so if this group is in
     * group_wifi_list its own entry no longer counts as still holding the device.
     */
    override fun deleteDeviceFromGroup(beanChangeId: WifiGroupDeviceBean, bean: GroupGetBean?){
        device_list?.remove(beanChangeId.guid)
        device_list_devices?.remove(beanChangeId)
        deleteDeviceFroupAllGroup(beanChangeId, bean)
        Logger.log("GroupAddDeviceActivity", "删除设备，删除组内设备id  "+beanChangeId.guid)

    }


    override fun deleteDeviceFroupAllGroup(beanChangeId: WifiGroupDeviceBean, bean: GroupGetBean?) {
        val wifiR = bean?.group_wifi_list?.find {
            it.device_list?.contains(beanChangeId.guid)==true
        }
        if (wifiR==null){ //删除当前与所有组没关系，直接删除
            bean?.device_wifi_list?.removeAll {
                it.guid==beanChangeId.guid
            }
        }
    }

    fun isTitle(): Boolean {
        return false
    }

    fun titleText(context: Context?): String {
        return ""
    }

}
