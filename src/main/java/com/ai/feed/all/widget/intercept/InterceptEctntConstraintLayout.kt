/*
 * A ConstraintLayout that hides the soft keyboard when a down, up or cancel touch lands outside
 * every EditText it tracks. Each EditText added as a direct child through addView is recorded once
 * in list. dispatchTouchEvent tests the event against those fields' bounds and then passes it on
 * unchanged, so children still receive every touch.
 */
package com.ai.feed.all.widget.intercept

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import unnamed.KeyboardUtils

class InterceptEctntConstraintLayout : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)


    var list:MutableList<EditText> = mutableListOf()

    /**
     * Bounds checks are strict and use this layout's coordinates, so a touch exactly on an edge
     * counts as outside. EditTexts nested deeper are not in list unless added to it directly.
     */
    fun isTouchOnEditText(ev: MotionEvent): Boolean {
        // A touch counts as on an edit text if it falls within both the vertical and the
        // horizontal span of any registered field.
        return list.any { (ev.y > it.top && ev.y < it.bottom) && (ev.x > it.left && ev.x < it.right) }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        if(child is EditText && !list.contains(child)){
            list.add(child)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN
            || ev.action == MotionEvent.ACTION_UP
            || ev.action == MotionEvent.ACTION_CANCEL
        ) {//隐藏键盘
            if (!isTouchOnEditText(ev)) {
                KeyboardUtils.hideKeyboard(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
