/*
 * Bundles a command string and an email with a list of BGroupBean and a list of BGroupDeviceBean
 * into one object. It can be filled in one step through the four-argument constructor or field by
 * field through the setters.
 */
package com.ai.ecolor.net.bean;

import com.ai.ecolor.modules.home.bean.BGroupBean;
import com.ai.ecolor.modules.home.bean.BGroupDeviceBean;

import java.util.List;

public class GroupAddReportBean {
    public String  cmd;
    public String  email;
    public List<BGroupBean> group_ble_list;
    public List<BGroupDeviceBean>  device_ble_list;

    /**
     * Leaves all four fields null, to be filled later through the setters or the public fields.
     */
    public GroupAddReportBean(){

    }

    /**
     * Stores the two lists by reference without copying them, so changes the caller makes to them
     * afterwards also show in this object.
     */
    public GroupAddReportBean(String cmd, String email, List<BGroupBean> group_ble_list, List<BGroupDeviceBean> device_ble_list){
        this.cmd = cmd;
        this.email = email;
        this.group_ble_list = group_ble_list;
        this.device_ble_list = device_ble_list;
    }

    public String getCmd() {
        return cmd;
    }

    public List<BGroupDeviceBean> getDevice_ble_list() {
        return device_ble_list;
    }

    public String getEmail() {
        return email;
    }

    public List<BGroupBean> getGroup_ble_list() {
        return group_ble_list;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDevice_ble_list(List<BGroupDeviceBean> device_ble_list) {
        this.device_ble_list = device_ble_list;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroup_ble_list(List<BGroupBean> group_ble_list) {
        this.group_ble_list = group_ble_list;
    }
}
