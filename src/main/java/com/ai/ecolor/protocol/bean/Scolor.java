/*
 * Single-color choice like Mcolor, but with an extra rgbString field and no section. It holds a
 * hardware color id, a name id string, a selection flag, RGB components, and normal and selected
 * drawable ids.
 */
package com.ai.ecolor.protocol.bean;

public class Scolor {

    public int hardIndexId;//颜色id
    /**
     * Kept separately from R, G and B. Nothing in this class keeps the string and the components
     * in agreement, so setting one does not update the other.
     */
    public String  rgbString;

    public String nameResId;//颜色名称
    public boolean selected=false;

    /**
     * Upper-case component fields. Their setters take red, green and blue parameters and store
     * them unchanged.
     */
    public int R;
    public int G;
    public int B;


    //普通图片资源id
    public int  imgResIdNormal;

    //选中图片资源id
    public int imgResIdSelected;

    public int getB() {
        return B;
    }

    public int getG() {
        return G;
    }

    public int getHardIndexId() {
        return hardIndexId;
    }

    public int getImgResIdNormal() {
        return imgResIdNormal;
    }

    public int getImgResIdSelected() {
        return imgResIdSelected;
    }

    public String getNameResId() {
        return nameResId;
    }

    public int getR() {
        return R;
    }

    public String getRgbString() {
        return rgbString;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setB(int blue) {
        B = blue;
    }

    public void setG(int green) {
        G = green;
    }

    public void setHardIndexId(int hardIndexId) {
        this.hardIndexId = hardIndexId;
    }

    public void setImgResIdNormal(int imgResIdNormal) {
        this.imgResIdNormal = imgResIdNormal;
    }

    public void setImgResIdSelected(int imgResIdSelected) {
        this.imgResIdSelected = imgResIdSelected;
    }

    public void setNameResId(String nameResId) {
        this.nameResId = nameResId;
    }

    public void setR(int red) {
        R = red;
    }

    public void setRgbString(String rgbString) {
        this.rgbString = rgbString;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
