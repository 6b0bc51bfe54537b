/*
 * Wraps SwitchCompat so that a tap is routed to the callback given through
 * setClickInterceptorListener. With no interceptor set, a tap leaves the checked state unchanged.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat

class CustomSwitch: SwitchCompat {
    private var interceptor: ClickInterceptor? = null
    constructor(context: Context) : super(context)

    fun setClickInterceptorListener(interceptor: ClickInterceptor) {
        this.interceptor = interceptor
    }

    // The switch never flips itself; the interceptor decides what happens on a toggle
    override fun toggle() {
        if (interceptor != null) {
            interceptor!!.intercept(this)
        }
    }

    /**
     * Receives the switch itself; the implementation must call setChecked on it to change the
     * state, since toggle never does.
     */
    interface ClickInterceptor{
        fun intercept(view: CustomSwitch)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet,defStyleAttr: Int) :super(context, attrs,defStyleAttr)
}
