/*
 * A frame layout that hides the soft keyboard on every down, up or cancel touch anywhere inside
 * it. Each of its three constructors installs a listener that does this. Unlike the
 * ConstraintLayout version, it does not exempt touches on an edit text. Replacing
 * ilnterceptListener afterwards removes this behaviour.
 */
package com.ai.feed.all.widget.intercept

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import unnamed.KeyboardUtils
import unnamed.OnInterceptListener

/**
 *隐藏键盘
 */
class InterceptKeyBoradFrameLayout:InterceptEventFrameLayout {

    constructor(context: Context) : super(context) {
        this.ilnterceptListener = object : OnInterceptListener {
            override fun onIntercept(ev: MotionEvent) {
                KeyboardUtils.hideKeyboard(this@InterceptKeyBoradFrameLayout)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.ilnterceptListener = object : OnInterceptListener {
            override fun onIntercept(ev: MotionEvent) {
                KeyboardUtils.hideKeyboard(this@InterceptKeyBoradFrameLayout)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.ilnterceptListener = object : OnInterceptListener {
            override fun onIntercept(ev: MotionEvent) {
                KeyboardUtils.hideKeyboard(this@InterceptKeyBoradFrameLayout)
            }
        }
    }
}
