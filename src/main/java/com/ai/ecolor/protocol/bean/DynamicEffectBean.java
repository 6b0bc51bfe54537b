/*
 * Dynamic scene settings built on BaseSceneBean: segment count, speed, sensitivity, a music-rhythm
 * flag, direction, sub-mode, template and a color list. The class is Serializable, so every
 * element in colors must also be serializable. Fields inherited from BaseSceneBean are written
 * only if that class is Serializable as well.
 */
package com.ai.ecolor.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态场景
 */
public class DynamicEffectBean extends BaseSceneBean implements Serializable {
    public int num;//段数
    public int speed;//速度
    public int senSiTivity;// 灵敏度
    /**
     * Held as an int rather than a boolean, so callers encode on and off as numbers.
     */
    public int useMusicRhythm;//音乐律动
    public int direction;//方向

    public int subMode;//子模式

    public int template;//模板

    /**
     * No default list is created, so this stays null until set. The getter and setter pass the
     * list by reference.
     */
    public List<ColorBean> colors;//颜色

    public List<ColorBean> getColors() {
        return colors;
    }

    public int getDirection() {
        return direction;
    }

    public int getNum() {
        return num;
    }

    public int getSenSiTivity() {
        return senSiTivity;
    }

    public int getSpeed() {
        return speed;
    }


    public int getSubMode() {
        return subMode;
    }

    public int getTemplate() {
        return template;
    }

    public int getUseMusicRhythm() {
        return useMusicRhythm;
    }

    public void setColors(List<ColorBean> colors) {
        this.colors = colors;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSenSiTivity(int senSiTivity) {
        this.senSiTivity = senSiTivity;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }


    public void setSubMode(int subMode) {
        this.subMode = subMode;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setUseMusicRhythm(int useMusicRhythm) {
        this.useMusicRhythm = useMusicRhythm;
    }
}
