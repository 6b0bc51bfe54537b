/*
 * Serializable record of one timer entry: h and m fields, time, mode, brightness, an action flag,
 * an enabled flag and a day list, with plain getters and setters and no range checks.
 */
package com.ai.ecolor.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing members can make earlier serialized timers unreadable.
 */
public class TimerBean implements Serializable {
    public int h;
    public int m;
    public int time;
    public int mode;
    /**
     * New timers start at 100; the other ints start at 0, the flags at false and dayMask at null.
     */
    public int brightness = 100;
    public boolean action;
    public boolean enable;
    /**
     * 重复周期
     */
    public List<Integer> dayMask;


    public int getBrightness() {
        return brightness;
    }

    public boolean getAction() {
        return action;
    }

    public List<Integer> getDayMask() {
        return dayMask;
    }

    public int getH() {
        return h;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getM() {
        return m;
    }

    public int getMode() {
        return mode;
    }

    public int getTime() {
        return time;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setDayMask(List<Integer> dayMask) {
        this.dayMask = dayMask;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setM(int m) {
        this.m = m;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
