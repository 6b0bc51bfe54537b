/*
 * Music-rhythm scene bean built on BaseSceneBean. It holds a music mode, a speed, one RGB color, a
 * fast flag and an auto-program flag.
 */
package com.ai.ecolor.protocol.bean;

/**
 * 音乐律动
 *
 */
public class MusicBean extends BaseSceneBean {

    public int  mode;//音乐模式
    public int speed;//速度
    public int  r;
    public int  g;
    public int  b;
    public boolean isFast;//快速
    public  boolean  isAuto;//自动程序

    public int getSpeed() {
        return speed;
    }

    public int getB() {
        return b;
    }

    public int getG() {
        return g;
    }

    public int getMode() {
        return mode;
    }

    public int getR() {
        return r;
    }

    public boolean isAuto() {
        return isAuto;
    }

    /**
     * The getter for isFast is named getFast, while isAuto's getter is isAuto(). Code that maps
     * properties by accessor name sees this one as "fast".
     */
    public boolean getFast() {
        return isFast;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setB(int b) {
        this.b = b;
    }

    public void setFast(boolean fast) {
        isFast = fast;
    }

    public void setG(int g) {
        this.g = g;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
