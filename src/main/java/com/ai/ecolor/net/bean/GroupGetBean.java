/*
 * Holds an email with group lists and device lists of three kinds: ble, wifi and zigbee.
 * bindDevices links the groups to their devices, so it should be called after the lists are
 * filled.
 */
package com.ai.ecolor.net.bean;

import com.ai.ecolor.modules.home.bean.BGroupBean;
import com.ai.ecolor.modules.home.bean.BGroupDeviceBean;
import com.ai.ecolor.modules.home.bean.WifiGroupBean;
import com.ai.ecolor.modules.home.bean.WifiGroupDeviceBean;

import java.util.List;

public class GroupGetBean {
    public String email;
    public List<BGroupBean> group_ble_list;
    public List<BGroupDeviceBean> device_ble_list;

    public List<WifiGroupBean> group_wifi_list;
    public List<WifiGroupDeviceBean> device_wifi_list;

    public List<WifiGroupBean> group_zigbee_list;
    public List<WifiGroupDeviceBean> device_zigbee_list;

    public String getEmail() {
        return email;
    }

    public List<BGroupDeviceBean> getDevice_ble_list() {
        return device_ble_list;
    }

    public List<BGroupBean> getGroup_ble_list() {
        return group_ble_list;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDevice_ble_list(List<BGroupDeviceBean> device_ble_list) {
        this.device_ble_list = device_ble_list;
    }

    public void setGroup_ble_list(List<BGroupBean> group_ble_list) {
        this.group_ble_list = group_ble_list;
    }

    /**
     * For each BGroupBean it passes the whole device_ble_list, and for each WifiGroupBean the
     * whole device_wifi_list, to that group's bindDevices. A null group list is skipped, but a
     * null device list is passed on unchanged.
     */
    public void bindDevices(){
        if(group_ble_list != null){
            for (BGroupBean bGroupBean : group_ble_list) {
                bGroupBean.bindDevices(device_ble_list);
			}
        }
        // Reads the fields as they are at call time, so the wifi groups are bound only to devices
        // already in device_wifi_list.
        if(group_wifi_list != null){
            for (WifiGroupBean bGroupBean : group_wifi_list) {
                bGroupBean.bindDevices(device_wifi_list);
            }
        }
    }
}
