/*
 * Carries a new alias, optionally with the BDevice it applies to, as a ModeBean. The one-argument
 * constructor leaves bDevice null, so receivers can get an alias with no device.
 */
package com.ai.ecolor.modules.home.message;

import com.ai.ecolor.db.bean.BDevice;
import com.ai.ecolor.protocol.bean.ModeBean;

public class ChangeAliasMessageEvent implements ModeBean {
    public String alias;
    public BDevice bDevice;

    public ChangeAliasMessageEvent(String alias) {
        this.alias = alias;
    }

    public ChangeAliasMessageEvent(String alias, BDevice bDevice) {
        this.alias = alias;
        this.bDevice = bDevice;
    }

    public String getAlias() {
        return alias;
    }

    public BDevice getbDevice() {
        return bDevice;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setbDevice(BDevice bDevice) {
        this.bDevice = bDevice;
    }
}
