/*
 * Holds two strings, number and use_time, with getters and setters; neither value is parsed or
 * checked here.
 */
package com.ai.ecolor.net.bean;

public class FocusEntity {
    public String number;

    public String use_time;

    public String getNumber() {
        return number;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

}
