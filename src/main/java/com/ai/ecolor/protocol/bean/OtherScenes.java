/*
 * Scene description that mixes display data with light values. The display data is a hardware
 * index plus icon and name ids held as strings. The light values are RGB, brightness, warm and
 * cool white, an on/off switch, and a second set of external warm, cool and brightness values.
 * Every value field is a boxed Integer or Boolean, so a field absent from the JSON that Gson reads
 * stays null rather than 0 or false.
 */
package com.ai.ecolor.protocol.bean;

import com.google.gson.annotations.SerializedName;

public class OtherScenes {


    /**
     * Because the types are boxed, callers must null-check before unboxing. For example, int i =
     * getHardIndex() throws a NullPointerException when the value was never set.
     */
    public Integer hardIndex;//硬件对应的索引值
    public String iconChooseId;//选中场景图片id
    public String iconNoChooseId;//未选中场景图片id
    public String nameResid;//名称id
    public Integer r;
    public Integer g;
    public Integer b;
    public Integer light;
    public Integer ww;
    public Integer cw;

    /**
     * switch is a Java keyword, so SerializedName maps the JSON key "switch" onto switchX.
     * Renaming the field does not change the key.
     */
    @SerializedName(value = "switch")
    public Boolean switchX;

    /**
     * These three fields are separate from ww, cw and light above and are read and written
     * independently of them.
     */
    public Integer otherWw;
    public Integer otherCw;
    public Integer otherLight;//外部全局亮度

    public Integer getB() {
        return b;
    }

    public Integer getCw() {
        return cw;
    }

    public Integer getG() {
        return g;
    }

    public Integer getHardIndex() {
        return hardIndex;
    }

    public Integer getLight() {
        return light;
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

    public Integer getOtherCw() {
        return otherCw;
    }

    public Integer getOtherLight() {
        return otherLight;
    }

    public Integer getOtherWw() {
        return otherWw;
    }

    public Integer getR() {
        return r;
    }

    public Boolean getSwitchX() {
        return switchX;
    }

    public Integer getWw() {
        return ww;
    }

    public void setB(Integer b) {
        this.b = b;
    }

    public void setCw(Integer cw) {
        this.cw = cw;
    }

    public void setG(Integer g) {
        this.g = g;
    }

    public void setHardIndex(Integer hardIndex) {
        this.hardIndex = hardIndex;
    }

    public void setIconChooseId(String iconChooseId) {
        this.iconChooseId = iconChooseId;
    }

    public void setIconNoChooseId(String iconNoChooseId) {
        this.iconNoChooseId = iconNoChooseId;
    }

    public void setLight(Integer light) {
        this.light = light;
    }

    public void setNameResid(String nameResid) {
        this.nameResid = nameResid;
    }

    public void setOtherCw(Integer otherCw) {
        this.otherCw = otherCw;
    }

    public void setOtherLight(Integer otherLight) {
        this.otherLight = otherLight;
    }

    public void setOtherWw(Integer otherWw) {
        this.otherWw = otherWw;
    }

    public void setR(Integer r) {
        this.r = r;
    }

    public void setSwitchX(Boolean switchX) {
        this.switchX = switchX;
    }

    public void setWw(Integer ww) {
        this.ww = ww;
    }
}
