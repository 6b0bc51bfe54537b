/*
 * Bean carrying a single mutable integer mode, zero until set.
 */
package com.ai.ecolor.protocol.bean

class ChangeMode : ModeBean {
    var mode: Int = 0
}
