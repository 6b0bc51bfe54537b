/*
 * Holds a group data set for the add-group command: the account email plus device lists and group
 * lists, each split by BLE, Wi-Fi and Zigbee. addGroupBean or the setters fill the group lists,
 * then bindDevices gives each BLE and Wi-Fi group the matching device list. clone deep-copies
 * every list and calls bindDevices on the copy, so its groups are bound to the copied device lists
 * rather than to this object's. Group ids come from the lowest free slot, capped at 16 groups.
 * Device ids come from maxDeviceId, which refreshMaxGroupOrDeviceId seeds from the BLE devices and
 * SettingsStore, and which saveCurrentMaxDeviceId writes back.
 */
package com.ai.ecolor.modules.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.ecolor.inter.INoGuardAble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Logger;
import unnamed.SettingsStore;

public class GroupGetBean implements Cloneable, INoGuardAble {
    public String cmd = "add-group";
    public String email;
    public List<BGroupDeviceBean> device_ble_list;//BLE device list
    public List<WifiGroupDeviceBean> device_wifi_list;//Wi-Fi device list
    public List<WifiGroupDeviceBean> device_zigbee_list;//Zigbee device list
    public List<BGroupBean> group_ble_list; // ble 设备分组列表
    public List<WifiGroupBean> group_wifi_list;//wi-fi 设备分组列表
    public List<WifiGroupBean> group_zigbee_list;//zigbee 设备分组列表
    /**
     * Highest device index handed out so far. It starts at 1 and is raised by getNextGroupDeviceId
     * and refreshMaxGroupOrDeviceId.
     */
    public int maxDeviceId ;

    public GroupGetBean() {
        maxDeviceId = 1;
    }

    /**
     * The target list is created on first use, and duplicates are not checked. A WifiGroupBean
     * always lands in group_wifi_list, never in group_zigbee_list. Any other BaseGroupBean subtype
     * is silently ignored.
     */
    public void addGroupBean(BaseGroupBean groupBean) {
        if (groupBean instanceof BGroupBean) {
            if (group_ble_list == null) {
                group_ble_list = new ArrayList<>();
            }
            group_ble_list.add((BGroupBean) groupBean);
        } else if (groupBean instanceof WifiGroupBean) {
            if (group_wifi_list == null) {
                group_wifi_list = new ArrayList<>();
            }
            group_wifi_list.add((WifiGroupBean) groupBean);
        }

    }

    /**
     * When a device list is null, each group gets a fresh empty list, so a group never receives
     * null. Zigbee groups are not bound here.
     */
    public void bindDevices() {
        if (group_ble_list != null) {
            for (BGroupBean dataBean : group_ble_list) {
                dataBean.bindDevices(device_ble_list != null ? device_ble_list : new ArrayList<BGroupDeviceBean>());
            }
        }
        if (group_wifi_list != null) {
            for (WifiGroupBean dataBean : group_wifi_list) {
                dataBean.bindDevices(device_wifi_list != null ? device_wifi_list : new ArrayList<WifiGroupDeviceBean>());
            }
        }
    }

    /**
     * Removes the group from its list, then calls deleteDeviceFroupAllGroup for each of its
     * devices, if it has a device list.
     */
    public void delGroupBean(BaseGroupBean groupBean) {
        if (groupBean == null) {
            return;
        }
        if (groupBean instanceof BGroupBean) {
            if (group_ble_list != null) {
                // List.remove drops only the first entry equal to the group.
                group_ble_list.remove(groupBean);

            }
        } else if (groupBean instanceof WifiGroupBean) {
            if (group_wifi_list != null) {
                group_wifi_list.remove(groupBean);
            }
        }
        // Device cleanup still runs when the group was in neither list. Because the list is raw,
        // any element type can appear, and only BaseGroupDevice entries are passed on together
        // with this data set.
        List list = groupBean.getDevice_list_devices();
        if (list == null) {
            return;
        }
        for (Object deviceBean : list) {
            if (deviceBean instanceof BaseGroupDevice) {
                BaseGroupDevice baseGroupDevice = (BaseGroupDevice) deviceBean;
                groupBean.deleteDeviceFroupAllGroup(baseGroupDevice, this);
            }
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<BGroupDeviceBean> getDevice_ble_list() {
        return device_ble_list;
    }

    public void setDevice_ble_list(List<BGroupDeviceBean> device_ble_list) {
        this.device_ble_list = device_ble_list;
    }

    public List<WifiGroupDeviceBean> getDevice_wifi_list() {
        return device_wifi_list;
    }

    public void setDevice_wifi_list(List<WifiGroupDeviceBean> device_wifi_list) {
        this.device_wifi_list = device_wifi_list;
    }

    public List<WifiGroupDeviceBean> getDevice_zigbee_list() {
        return device_zigbee_list;
    }

    public void setDevice_zigbee_list(List<WifiGroupDeviceBean> device_zigbee_list) {
        this.device_zigbee_list = device_zigbee_list;
    }

    public List<BGroupBean> getGroup_ble_list() {
        return group_ble_list;
    }

    public void setGroup_ble_list(List<BGroupBean> group_ble_list) {
        this.group_ble_list = group_ble_list;
    }

    public List<WifiGroupBean> getGroup_wifi_list() {
        return group_wifi_list;
    }

    public void setGroup_wifi_list(List<WifiGroupBean> group_wifi_list) {
        this.group_wifi_list = group_wifi_list;
    }

    public List<WifiGroupBean> getGroup_zigbee_list() {
        return group_zigbee_list;
    }

    public void setGroup_zigbee_list(List<WifiGroupBean> group_zigbee_list) {
        this.group_zigbee_list = group_zigbee_list;
    }

    /**
     * Returns the first group whose id equals groupId in the list chosen by type. It returns null
     * when nothing matches or when that list is null. Zigbee groups are never searched.
     */
    @Nullable
    public BaseGroupBean getGroupBeanByType(int type, int groupId) {
        // 3: Wi-Fi 分组，其余按 BLE 分组查找
        if (3 == type) {
            if (group_wifi_list != null) {
                for (WifiGroupBean g : group_wifi_list) {
                    if (g.getGroup_id() == groupId) {
                        return g;
                    }
                }
            }
        } else {
            if (group_ble_list != null) {
                for (BGroupBean g : group_ble_list) {
                    if (g.getGroup_id() == groupId) {
                        return g;
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public GroupGetBean clone() {
        // Every group and device is copied through its own clone, so no list or top-level bean is
        // shared with this object. Lists that are null here stay null in the copy.
        GroupGetBean copy = new GroupGetBean();
        copy.cmd = cmd;
        copy.setEmail(email);
        copy.maxDeviceId = this.maxDeviceId;
        if (group_ble_list != null) {
            copy.group_ble_list = new ArrayList<>();
            for (BGroupBean bGroupBean : group_ble_list) {
                BGroupBean dataBean = bGroupBean.clone();
                copy.group_ble_list.add(dataBean);
            }
        }
        if (group_wifi_list != null) {
            copy.group_wifi_list = new ArrayList<>();
            for (WifiGroupBean wifiGroupBean : group_wifi_list) {
                WifiGroupBean wifiGroupBeanCopy = wifiGroupBean.clone();
                copy.group_wifi_list.add(wifiGroupBeanCopy);
            }
        }
        if (group_zigbee_list != null) {
            copy.group_zigbee_list = new ArrayList<>();
            for (WifiGroupBean wifiGroupBean : group_zigbee_list) {
                WifiGroupBean wifiGroupBeanCopy = wifiGroupBean.clone();
                copy.group_zigbee_list.add(wifiGroupBeanCopy);
            }
        }
        if (device_ble_list != null) {
            copy.device_ble_list = new ArrayList<>();
            for (BGroupDeviceBean bGroupDeviceBean : device_ble_list) {
                BGroupDeviceBean dataBean = bGroupDeviceBean.clone();
                copy.device_ble_list.add(dataBean);
            }
        }
        if (device_wifi_list != null) {
            copy.device_wifi_list = new ArrayList<>();
            for (WifiGroupDeviceBean wifiGroupDeviceBean : device_wifi_list) {
                WifiGroupDeviceBean newDvce = wifiGroupDeviceBean.clone();
                copy.device_wifi_list.add(newDvce);
            }
        }
        if (device_zigbee_list != null) {
            copy.device_zigbee_list = new ArrayList<>();
            for (WifiGroupDeviceBean wifiGroupDeviceBean : device_zigbee_list) {
                WifiGroupDeviceBean newDvce = wifiGroupDeviceBean.clone();
                copy.device_zigbee_list.add(newDvce);
            }
        }
        // Binding only after all lists are copied makes the copied groups point at the copied
        // device lists.
        copy.bindDevices();
        return copy;
    }


    public int getNextGroupId() {
        List<Integer> groupIds = new ArrayList<>();
        if (group_ble_list != null) {
            for (BGroupBean bGroupBean : group_ble_list) {
                groupIds.add(bGroupBean.getGroup_id());
            }
        }
        if (group_wifi_list != null) {
            for (WifiGroupBean wifiGroupBean : group_wifi_list) {
                groupIds.add(wifiGroupBean.getGroup_id());
            }
        }
        Collections.sort(groupIds);
        // Once BLE and Wi-Fi groups together number 16 or more, no id is offered and -1 is
        // returned.
        if (groupIds.size() >= 16) {
            return -1;
        }
        // Walks the sorted ids against a counter that starts at 1 and returns the first gap. For
        // example, ids 1,2,4 give 3, ids 1,2,3 give 4, and no groups gives 1. A repeated id moves
        // the counter past a free slot: ids 1,1,3 give 4.
        int i = 1;
        for (int v : groupIds) {
            if (v > i) {
                return i;
            }
            i++;
        }
        return i;
    }

    /**
     * 分配设备索引Id，确保是递增的，而且不重复
     */
    public int getNextGroupDeviceId(boolean isBatch) {
        // A single allocation raises maxDeviceId by 1 and a batch raises it by 50, and the new
        // maximum is returned. Starting from 10, a single call gives 11 and a batch call gives 60.
        // Nothing is stored until saveCurrentMaxDeviceId runs.
        int offset =1;
        if(isBatch){
            offset =50;
        }
        maxDeviceId = maxDeviceId +offset;
        return maxDeviceId;
    }

    /**
     * 刷新当前最大的设备索引 Id，取设备列表与本地保存值中的最大者
     */
    public void refreshMaxGroupOrDeviceId() {
        // Only BLE device ids are scanned, so Wi-Fi and Zigbee devices do not affect the maximum.
        // Each step keeps the larger value, so maxDeviceId never drops here.
        if (device_ble_list != null) {
            for (BGroupDeviceBean bGroupDeviceBean : device_ble_list) {
                maxDeviceId = Math.max(maxDeviceId ,bGroupDeviceBean.getDevice_id());
            }
        }
        // Including the stored value keeps later ids above any id saved earlier, even when fewer
        // devices are listed now. For example, a list maximum of 5 with 12 stored leaves 12.
        int maxSaveMaxDeviceId = SettingsStore.INSTANCE.getGroupDeviceId();
        maxDeviceId = Math.max(maxDeviceId ,maxSaveMaxDeviceId);
        Logger.log("GroupGetBean", "getGroupDataSuccess 获取群组数据完成 maxDeviceId="+maxDeviceId);
    }

    public void saveCurrentMaxDeviceId(){
        // Stores the current maximum so the next refreshMaxGroupOrDeviceId starts at least from
        // it.
        SettingsStore.INSTANCE.setGroupDeviceId(maxDeviceId);
    }

}
