/*
 * Gravity-sensor scene bean built on BaseSceneBean. It holds a sub-mode, one RGB color, an
 * auto-program flag and a gravity value.
 */
package com.ai.ecolor.protocol.bean;

/**
 * 重力感应
 */
public class GsensorBean extends BaseSceneBean {

    public int subMode;//子模式

    /**
     * The color channels are plain ints with no clamping, so values outside 0–255 pass through
     * unchanged.
     */
    public int b;//蓝色
    public int g;//绿色
    public int r;//红色
    /**
     * The boolean accessors are isAuto() and setAuto(boolean).
     */
    public boolean  isAuto;//自动程序
    public int gravity;//重力加速度

    public int getB() {
        return b;
    }

    public int getG() {
        return g;
    }

    public int getGravity() {
        return gravity;
    }

    public int getR() {
        return r;
    }

    public int getSubMode() {
        return subMode;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setB(int b) {
        this.b = b;
    }

    public void setG(int g) {
        this.g = g;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setSubMode(int subMode) {
        this.subMode = subMode;
    }
}
