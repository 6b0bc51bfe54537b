/*
 * Holds a list of switch group names, a list of Boolean switch flags, and a separate on/off flag
 * that starts false.
 */
package com.ai.ecolor.protocol.bean;

import java.util.List;

public class SwitchGroupBean implements ModeBean{
    public List<String> switchGroupName;
    public List<Boolean> switchList;

    public boolean isOnOff = false;

    public List<String> getSwitchGroupName() {
        return switchGroupName;
    }

    public List<Boolean> getSwitchList() {
        return switchList;
    }

    /**
     * indexOf looks for any flag opposite to status, so true means every flag equals status; an
     * empty list gives true and a null list throws NullPointerException.
     */
    public boolean isAllStatus(boolean status) {
        int index = switchList.indexOf(!status);
        return index == -1;
    }

    public boolean isOnOff() {
        return isOnOff;
    }

    public void setOnOff(boolean onOff) {
        isOnOff = onOff;
    }

    public void setSwitchGroupName(List<String> switchGroupName) {
        this.switchGroupName = switchGroupName;
    }

    public void setSwitchList(List<Boolean> switchList) {
        this.switchList = switchList;
    }
}
