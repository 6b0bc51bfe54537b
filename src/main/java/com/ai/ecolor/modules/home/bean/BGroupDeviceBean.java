/*
 * Describes one BLE device in a group data set: a numeric device_id plus the sku, name, advertised
 * BLE name and icon URL passed to the base type, with the selected flag set at construction. clone
 * builds a separate object field by field through the no-argument constructor.
 */
package com.ai.ecolor.modules.home.bean;

import android.content.Context;

import androidx.annotation.NonNull;

public class BGroupDeviceBean extends BaseGroupDevice {

    public int device_id;
    public boolean isNewAdd = false;

    public boolean isTitle() {
        return false;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    public String titleText(Context context) {
        return "";
    }

    public BGroupDeviceBean(int device_id, String mDeviceName, String sku, String bleAdvName, String iconUrl, boolean isSelected) {
        super(sku, mDeviceName, bleAdvName, iconUrl);
        this.device_id = device_id;
        setSelect(isSelected);
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    @NonNull
    @Override
    public BGroupDeviceBean clone() {
        // The copy also carries status and old-select state, which the six-argument constructor
        // does not take. isNewAdd is not copied, so the copy always starts with it false.
        BGroupDeviceBean bGroupDeviceBean = new BGroupDeviceBean();
        bGroupDeviceBean.device_id = device_id;
        bGroupDeviceBean.setSku(getSku());
        bGroupDeviceBean.setName(getName());
        bGroupDeviceBean.setBleAdvName(getBleAdvName());
        bGroupDeviceBean.setIconUrl(getIconUrl());
        bGroupDeviceBean.setSelect(getSelect());
        bGroupDeviceBean.setStatus(getStatus());
        bGroupDeviceBean.setOldSelect(isOldSelect());
        return bGroupDeviceBean;
    }

    public BGroupDeviceBean() {
    }
}
