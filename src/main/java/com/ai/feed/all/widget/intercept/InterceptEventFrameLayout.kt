/*
 * A FrameLayout that reports down, up and cancel touches to an optional listener before normal
 * dispatch. The listener only observes: nothing it does changes the event, which still goes to
 * super.dispatchTouchEvent, and move events never reach it.
 */
package com.ai.feed.all.widget.intercept

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import unnamed.OnInterceptListener

/**
 *自定义的INTERCEU事件
 */
open class InterceptEventFrameLayout : FrameLayout {

    var ilnterceptListener:OnInterceptListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // With no listener set, this check is skipped and the layout behaves like a plain
        // FrameLayout.
        if (ilnterceptListener!=null && (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL)
        ) {
            ilnterceptListener?.onIntercept(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

}
