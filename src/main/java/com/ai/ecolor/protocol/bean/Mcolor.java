/*
 * Color choice with a hardware color id, a name id held as a string, a selection flag and RGB
 * components. It also holds a section number and two drawable resource ids, one for normal and one
 * for selected display.
 */
package com.ai.ecolor.protocol.bean;

public class Mcolor {

    public int hardIndexId;//颜色id
    public String nameResId;//颜色名称
    public boolean selected=false;
    /**
     * The components are named R, G and B in upper case. Their setters take red, green and blue
     * parameters and enforce no range.
     */
    public int R;
    public int G;
    public int B;
    /**
     * Starts at 0 and changes through setSection or direct field access.
     */
    public int section=0;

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

    public int getSection() {
        return section;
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

    public void setSection(int section) {
        this.section = section;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
