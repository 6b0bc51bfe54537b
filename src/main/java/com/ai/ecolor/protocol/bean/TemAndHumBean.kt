/*
 * Event carrying just one flag, the temperature unit.
 */
package com.ai.ecolor.protocol.bean

class TemAndHumBean : ModeBean {
    var openC = false //true为摄氏度  false为华氏度
}
