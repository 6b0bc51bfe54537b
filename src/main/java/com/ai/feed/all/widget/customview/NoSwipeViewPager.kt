/*
 * A ViewPager that ignores all touch input, so pages change only through code and not by swiping.
 */
package com.ai.feed.all.widget.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 禁止滑动的ViewPager
 */
class NoSwipeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(
    context,
    attrs
) {
    /**
     * Returning false from both handlers passes touches to other views.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
