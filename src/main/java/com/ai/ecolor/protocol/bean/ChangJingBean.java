/*
 * Scene bean that adds only a sub-mode number to what it inherits from BaseSceneBean.
 */
package com.ai.ecolor.protocol.bean;

/**
 * 场景
 */
public class ChangJingBean extends BaseSceneBean {

    public int subMode;//子模式

    public int getSubMode() {
        return subMode;
    }

    public void setSubMode(int subMode) {
        this.subMode = subMode;
    }
}
