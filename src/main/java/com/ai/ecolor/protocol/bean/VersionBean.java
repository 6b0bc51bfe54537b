/*
 * Holds device version data: three hardware numbers, three software numbers, sku, snCode and a
 * type code. The getters build display strings from each triple as first.second.third, padding the
 * second and third to two digits, and map the type code to a label from DeviceTypeLabels.
 */
package com.ai.ecolor.protocol.bean;

import unnamed.DeviceTypeLabels;

public class VersionBean {
    public int hw_one;
    public int hw_three;
    public int hw_two;
    public int sw_one;
    public int sw_three;
    public int sw_two;
    public String sku;
    public String snCode;
    public int type;

    public String getHwVersion() {
        // Adds the word version and a full-width colon in front, so 1, 2, 3 gives version：1.02.03;
        // %02d pads but never cuts, so 123 prints as 123.
        return String.format("version：%d.%02d.%02d", hw_one, hw_two, hw_three);
    }

    public String getHwVersionNoPrefix() {
        return String.format("%d.%02d.%02d", hw_one, hw_two, hw_three);
    }

    /**
     * Gives the same text as getHwVersionNoPrefix, for example 2.05.10 for 2, 5, 10.
     */
    public String getHwVersionString() {
        return getHwVersionNoPrefix();
    }

    public int getHw_one() {
        return hw_one;
    }

    public int getHw_three() {
        return hw_three;
    }

    public int getHw_two() {
        return hw_two;
    }

    public String getSku() {
        return sku;
    }

    public String getSnCode() {
        return snCode;
    }

    public String getSwVersion() {
        // Software form with the shorter Ver： prefix, for example Ver：1.00.07 for 1, 0, 7.
        return String.format("Ver：%d.%02d.%02d", sw_one, sw_two, sw_three);
    }

    public String getSwVersionNoPrefix() {
        return String.format("%d.%02d.%02d", sw_one, sw_two, sw_three);
    }

    public String getSwVersionString() {
        return getSwVersionNoPrefix();
    }

    public int getSw_one() {
        return sw_one;
    }

    public int getSw_three() {
        return sw_three;
    }

    public int getSw_two() {
        return sw_two;
    }

    public int getType() {
        return type;
    }

    public String getTypeStr() {
        // Only type 1 maps to the mcuVoice label; 0, 2 or any other value falls through to
        // mcuPower.
        return type == 1 ? DeviceTypeLabels.INSTANCE.mcuVoice() : DeviceTypeLabels.INSTANCE.mcuPower();
    }

    public void setHw_one(int hw_one) {
        this.hw_one = hw_one;
    }

    public void setHw_three(int hw_three) {
        this.hw_three = hw_three;
    }

    public void setHw_two(int hw_two) {
        this.hw_two = hw_two;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setSw_one(int sw_one) {
        this.sw_one = sw_one;
    }

    public void setSw_three(int sw_three) {
        this.sw_three = sw_three;
    }

    public void setSw_two(int sw_two) {
        this.sw_two = sw_two;
    }

    public void setType(int type) {
        this.type = type;
    }
}
