/*
 * Event carrying a login state, meant to be compared with the two constants below.
 */
package com.ai.ecolor.protocol.bean

class LoginState(var state: Int) : ModeBean {
    companion object {
        const val STATE_LOGIN = 1
        const val STATE_LOGIN_OUT = 2
    }
}
