/*
 * A text view with one method that sets its start icon and an 8dp gap.
 */
package com.ai.feed.all.widget.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view with an icon drawn at its start. */
class DrawableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Puts drawable [resId] left of the text (0 removes it). */
    fun setLeftDrawable(resId: Int) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
        // 8dp in pixels: 24 at density 3.
        compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
    }
}
