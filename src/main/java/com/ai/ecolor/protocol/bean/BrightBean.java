/*
 * Mode bean carrying a single brightness value; the setter applies no range check.
 */
package com.ai.ecolor.protocol.bean;

/**
 *灯品控 --亮度
 */
public class BrightBean implements ModeBean {


    public int light;//亮度

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }
}
