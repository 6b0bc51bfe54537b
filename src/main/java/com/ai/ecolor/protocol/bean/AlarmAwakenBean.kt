/*
 * Holds one alarm wake-up light setting: time, music, delay and ring duration, light colour and
 * repeat days. The no-argument primary constructor leaves every field at zero, false or an empty
 * list, and the secondary constructor fills all seventeen fields at once. Being Serializable, it
 * can be passed whole through Java serialization.
 */
package com.ai.ecolor.protocol.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 闹钟唤醒灯 实体
 */
class AlarmAwakenBean() : Serializable, ModeBean {

    constructor(length: Int, type: Int, open: Boolean, h: Int, m: Int, musicId: Int, delayTime: Int, duration: Int,
                r: Int, g: Int, b: Int, cw: Int, ww: Int,
                dayMask: List<Int>, effectId: Int, lightMode: Int, ringMode: Int
    ) : this() {
        this.length = length
        this.type = type
        this.open = open
        this.h = h
        this.m = m
        this.musicId = musicId
        this.delayTime = delayTime
        this.duration = duration
        this.r = r
        this.g = g
        this.b = b
        this.cw = cw
        this.ww = ww
        // The caller's list is stored by reference, so later changes to that list show through
        // this bean.
        this.dayMask = dayMask
        this.effectId = effectId
        this.lightMode = lightMode
        this.ringMode = ringMode
    }

    var length: Int = 0 //数据包长度
    var type: Int = 0 //闹钟类型
    var open: Boolean = false //闹钟开关
    var h: Int = 0 //闹钟, 小时
    var m: Int = 0 //闹钟, 分钟
    var musicId: Int = 0 //音乐ID
    var delayTime: Int = 0 //延迟时长
    var duration: Int = 0 //闹铃时长
    var r : Int = 0 //RGB灯色数值(0-255)
    var g : Int = 0 //RGB灯色数值(0-255)
    var b : Int = 0 //RGB灯色数值(0-255)
    var cw: Int = 0 //冷光
    var ww: Int = 0 //暖光
    var dayMask: List<Int> = ArrayList() //重复时间
    var effectId: Int = 0 //特效ID
    var lightMode: Int = 0 //灯光的模式
    var ringMode: Int = 0 //铃声的模式
}
