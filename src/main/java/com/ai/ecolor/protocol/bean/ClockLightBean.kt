/*
 * Bottom clock-light state, on/off, mode and brightness, settable together through the
 * three-argument constructor.
 */
package com.ai.ecolor.protocol.bean

/**
 * 底部闹钟灯
 */
class ClockLightBean : ModeBean, Cloneable {

    constructor()

    var open: Boolean = false //闹钟灯开关
    var mode: Int = 0 //闹钟灯模式
    var brightness: Int = 0 //闹钟灯亮度

    constructor(open: Boolean, mode: Int, brightness: Int) : this() {
        this.open = open
        this.mode = mode
        this.brightness = brightness
    }

    /**
     * With only primitive fields, the shallow Object.clone copy is fully independent.
     */
    public override fun clone(): ClockLightBean {
        return super.clone() as ClockLightBean
    }
}
