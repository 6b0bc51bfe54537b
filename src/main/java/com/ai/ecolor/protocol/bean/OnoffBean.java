/*
 * On/off mode bean holding one global switch and a list of per-group switches.
 */
package com.ai.ecolor.protocol.bean;

import java.util.ArrayList;
import java.util.List;

/**开关
 */
public class OnoffBean implements ModeBean {


    public boolean onOff=false;//全局开关
    /**
     * Starts as an empty list, not null. The setter stores the caller's list itself.
     */
    public List<Boolean> groupOnOff= new ArrayList<>();//组开关

    public List<Boolean> getGroupOnOff() {
        return groupOnOff;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setGroupOnOff(List<Boolean> groupOnOff) {
        this.groupOnOff = groupOnOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
