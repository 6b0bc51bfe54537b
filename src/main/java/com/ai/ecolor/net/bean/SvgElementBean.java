/*
 * Pairs a string id with a bounds rectangle and an int colour for one element; all three are set
 * in the constructor and can be replaced through the setters.
 */
package com.ai.ecolor.net.bean;

import android.graphics.RectF;

public class SvgElementBean {
    public RectF elementBounds;
    public int color;
    public String id;

    /**
     * Keeps the RectF by reference, so a later change to that rectangle also changes this
     * element's bounds.
     */
    public SvgElementBean(String id, RectF elementBounds, int color) {
        this.id = id;
        this.elementBounds = elementBounds;
        this.color = color;
    }

    public RectF getElementBounds() {
        return elementBounds;
    }

    public void setElementBounds(RectF elementBounds) {
        this.elementBounds = elementBounds;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
