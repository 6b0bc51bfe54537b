/*
 * External-light mode bean holding warm white, cool white and a brightness value, all plain ints
 * with no range checks.
 */
package com.ai.ecolor.protocol.bean;

/**
 *灯品控 --外部亮度
 */
public class OtherLightBean implements ModeBean {

    public int ww;
    public int cw;
    public int  light;//亮度

    public int getCw() {
        return cw;
    }

    public int getLight() {
        return light;
    }

    public int getWw() {
        return ww;
    }

    public void setCw(int cw) {
        this.cw = cw;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public void setWw(int ww) {
        this.ww = ww;
    }
}
