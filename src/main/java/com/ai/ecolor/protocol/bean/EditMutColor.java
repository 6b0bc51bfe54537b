/*
 * Entry in the multi-color list's edit mode, pairing a device MAC address with a hardware color id
 * and a display name.
 */
package com.ai.ecolor.protocol.bean;

/**
 *多色列表---编辑模式
 */
public class EditMutColor {

    public String mac;//MAC地址
    public int hardId;//硬件颜色id
    public String name;//名称

    public EditMutColor(String mac, int hardId, String name) {
        this.mac =  mac;
        this.hardId = hardId;
        this.name = name;
    }

    /**
     * The no-argument constructor leaves mac and name null and hardId 0 until the setters are
     * called.
     */
    public EditMutColor() {
    }

    public int getHardId() {
        return hardId;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setHardId(int hardId) {
        this.hardId = hardId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }
}
