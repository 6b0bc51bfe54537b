/*
 * Serializable sleep-timer mode holding two byte fields L and H, a brightness, a delay that starts
 * at 0, an on/off flag and a Boolean list lightSum.
 */
package com.ai.ecolor.protocol.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerSleepBean implements Serializable, ModeBean {
    public byte L;
    public byte H;
    /**
     * Starts at 0 here, unlike TimerBean, which starts at 100.
     */
    public int brightness;
    public int delayTime = 0;
    public boolean onOff;
    public List<Boolean> lightSum = new ArrayList<>();
    /**
     * lightSum always starts with two false entries, so reading index 0 or 1 works on a new bean;
     * setLightSum swaps in the caller's list as is, with no size check.
     */
    public TimerSleepBean() {
        lightSum.add(false);
        lightSum.add(false);
    }

    public int getBrightness() {
        return brightness;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public byte getH() {
        return H;
    }

    public byte getL() {
        return L;
    }

    public List<Boolean> getLightSum() {
        return lightSum;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setH(byte highByte) {
        this.H = highByte;
    }

    public void setL(byte lowByte) {
        this.L = lowByte;
    }

    public void setLightSum(List<Boolean> lightSum) {
        this.lightSum = lightSum;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
