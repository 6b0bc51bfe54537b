/*
 * A row laid out as its first child at full width, followed by the other children to its right,
 * which are revealed by scrolling the view itself; scrollX runs from 0 (closed) to menuWidth
 * (open). onInterceptTouchEvent and onTouchEvent share downX, lastX and dragging. The first
 * decides when a horizontal move becomes a drag and takes the gesture from the children; the
 * second follows the finger and settles the row open or closed on release.
 */
package com.ai.feed.all.widget.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * A list row whose first child fills the row and whose other children (the menu, e.g. a delete
 * button) sit beyond its right edge; a left swipe slides the menu in, a right swipe or a tap on the
 * row closes it. Swiping can be switched off per row.
 */
class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var swipeEnable = true
    /**
     * Sum of the menu children's widths, the furthest the row can scroll.
     */
    private var menuWidth = 0
    private var downX = 0f
    /**
     * The last finger x seen, for turning each move into a scroll step.
     */
    private var lastX = 0f
    /**
     * True once the finger has moved past the touch slop in the current gesture.
     */
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        // Disabling also closes an open row at once, without animation.
        if (!enable) scrollTo(0, 0)
    }

    fun isSwipeEnable() = swipeEnable

    fun close() = scrollTo(0, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = 0
        menuWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The first child takes the row's width; the others are measured at their natural
            // width.
            val childWidth = if (i == 0) MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.layoutParams.height))
            // The row is as tall as its tallest child.
            height = maxOf(height, child.measuredHeight)
            if (i > 0) menuWidth += child.measuredWidth
        }
        // The menu is as tall as the row.
        for (i in 1 until childCount) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getChildAt(i).measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The menu starts at the row's right edge and stays out of sight until scrolled.
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; lastX = ev.x; dragging = false }
            // Once the finger is past the slop horizontally, the row intercepts the gesture and
            // asks its parents, for example a list, not to take it.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            // While the row is open, a tap on the visible content closes it and is consumed. At
            // width 1000 and scrollX 200, a release left of 800 closes the row, while one on the
            // menu reaches the menu's children.
            MotionEvent.ACTION_UP -> if (!dragging && scrollX > 0 && downX < width - scrollX) {
                close()
                return true
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; lastX = ev.x }
            MotionEvent.ACTION_MOVE -> {
                // A leftward move raises scrollX: lastX 500 to 470 adds 30, clamped to
                // 0..menuWidth.
                scrollTo((scrollX + (lastX - ev.x).toInt()).coerceIn(0, menuWidth), 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Settles open when more than half of the menu shows, closed otherwise; a tap closes it.
                val tap = ev.actionMasked == MotionEvent.ACTION_UP && !dragging && abs(ev.x - downX) <= touchSlop
                // With menuWidth 300, scrollX 160 opens fully and 140 closes.
                scrollTo(if (!tap && scrollX > menuWidth / 2) menuWidth else 0, 0)
                dragging = false
            }
        }
        // Always consumed, so the rest of the gesture keeps coming here.
        return true
    }
}
