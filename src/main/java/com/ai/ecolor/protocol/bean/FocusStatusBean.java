/*
 * Mode bean holding a focus status code and a time value, both starting at 0. This class does not
 * check the meaning of either number.
 */
package com.ai.ecolor.protocol.bean;

/**
 *专注状态
 */
public class FocusStatusBean implements ModeBean {


    public int focusStatus=0;//专注状态
    public int time=0;//时间

    public int getFocusStatus() {
        return focusStatus;
    }

    public int getTime() {
        return time;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
