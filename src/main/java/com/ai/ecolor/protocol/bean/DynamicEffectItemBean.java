/*
 * List item for choosing a dynamic scene. It holds a hardware index, a mode id, a name id and a
 * selection flag, and toString prints all four fields for logging.
 */
package com.ai.ecolor.protocol.bean;

/**
 * 动态场景item bean
 */
public class DynamicEffectItemBean {

    public int hardIndex;//硬件对应的索引值
    public int currentMode;//模式id
    /**
     * Kept as a String rather than an int resource id.
     */
    public String nameResid;//名称id
    /**
     * Defaults to false, so a new item is unselected until setChoose(true) is called.
     */
    public boolean isChoose=false;//当前的item是否是选中状态 true则表示选中 否则未选中

    public int getCurrentMode() {
        return currentMode;
    }

    public int getHardIndex() {
        return hardIndex;
    }

    public String getNameResid() {
        return nameResid;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public void setHardIndex(int hardIndex) {
        this.hardIndex = hardIndex;
    }

    public void setNameResid(String nameResid) {
        this.nameResid = nameResid;
    }

    @Override
    public String toString() {
        return "DynamicEffectItemBean{" +
                "hardIndex=" + hardIndex +
                ", currentMode=" + currentMode +
                ", nameResid='" + nameResid + '\'' +
                ", isChoose=" + isChoose +
                '}';
    }
}
