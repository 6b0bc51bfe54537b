/*
 * Bead grouping entry: a network id, a device id and a list of integer group entries.
 */
package com.ai.ecolor.protocol.bean;

import java.util.List;

/**
 * 灯珠分组
 *
 */
public class GroupEntryBean {

    public int netId=0;
    /**
     * Not initialized, so it is null after the no-argument constructor. The three-argument
     * constructor and the setter store the given list itself, not a copy.
     */
    public List<Integer> groupList;
    public int  deviceId=0;

    public int getDeviceId() {
        return deviceId;
    }

    public List<Integer> getGroupList() {
        return groupList;
    }

    public int getNetId() {
        return netId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setGroupList(List<Integer> groupList) {
        this.groupList = groupList;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    public GroupEntryBean(int netId, List<Integer> groupList, int  deviceId) {
        this.netId = netId;
        this.groupList = groupList;
        this.deviceId = deviceId;
    }

    public GroupEntryBean() {
    }
}
