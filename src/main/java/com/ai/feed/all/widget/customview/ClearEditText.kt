/*
 * An AppCompatEditText that puts its clear icon in the end compound-drawable slot whenever a text
 * or focus change leaves it focused with text, and removes the icon otherwise. A touch released
 * over that slot clears the text, which in turn hides the icon.
 */
package com.ai.feed.all.widget.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.ai.ecolor.R

/** An edit text with a clear icon at its end, shown while it has focus and text; a tap on the icon empties it. */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Square at 1.2 times the text size: 40px text gives a 48px icon.
     */
    private val clear = ContextCompat.getDrawable(context, R.mipmap.ic_delete)?.apply {
        val size = (textSize * 1.2f).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = showClear()
        })
        // Sets the starting state; without focus no icon shows.
        showClear()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        showClear()
    }

    private fun showClear() {
        val d = compoundDrawablesRelative
        // The start, top and bottom drawables are kept; only the end slot changes.
        setCompoundDrawablesRelative(d[0], d[1], if (hasFocus() && !text.isNullOrEmpty()) clear else null, d[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        // Counts only while the icon shows, and only for a release inside the end padding, which
        // holds the icon.
        if (icon != null && event.action == MotionEvent.ACTION_UP && event.x >= width - totalPaddingEnd) {
            // Clearing fires afterTextChanged, which removes the icon.
            text?.clear()
            return true
        }
        return super.onTouchEvent(event)
    }
}
