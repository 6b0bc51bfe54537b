/*
 * Scene list entry holding a hardware index, the selected and unselected icon ids and a name id
 * held as strings, and a selection flag. toString prints every field for logging.
 */
package com.ai.ecolor.protocol.bean;

public class Scenes {

    /**
     * A primitive int, unlike the boxed Integer in OtherScenes, so an unset index reads as 0.
     */
    public int hardIndex;//硬件对应的索引值
    public String iconChooseId;//选中场景图片id
    public String iconNoChooseId;//未选中场景图片id
    public String nameResid;//名称id
    /**
     * Defaults to false, so a newly created scene is unselected until setSelected(true) is called.
     */
    public boolean selected=false;

    public int getHardIndex() {
        return hardIndex;
    }

    public String getIconChooseId() {
        return iconChooseId;
    }

    public String getIconNoChooseId() {
        return iconNoChooseId;
    }

    public String getNameResid() {
        return nameResid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHardIndex(int hardIndex) {
        this.hardIndex = hardIndex;
    }

    public void setIconChooseId(String iconChooseId) {
        this.iconChooseId = iconChooseId;
    }

    public void setIconNoChooseId(String iconNoChooseId) {
        this.iconNoChooseId = iconNoChooseId;
    }

    public void setNameResid(String nameResid) {
        this.nameResid = nameResid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "Scenes{" +
                "hardIndex=" + hardIndex +
                ", iconChooseId='" + iconChooseId + '\'' +
                ", iconNoChooseId='" + iconNoChooseId + '\'' +
                ", nameResid='" + nameResid + '\'' +
                ", selected=" + selected +
                '}';
    }
}
