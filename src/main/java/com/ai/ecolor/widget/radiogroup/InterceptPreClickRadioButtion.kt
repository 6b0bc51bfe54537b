/*
 * Radio button whose click never flips its own checked state; an unchecked button instead reports
 * the click to its pre-click listener, so the owner decides whether and when to check it, for
 * example by calling setChecked.
 */
package com.ai.ecolor.widget.radiogroup

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

class InterceptPreClickRadioButtion : AppCompatRadioButton {

    interface PreClickListener {
        fun onPreClick(button: InterceptPreClickRadioButtion)
    }

    var ipreClickListener: InterceptPreClickRadioButtion.PreClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Clicking a button that is already checked, or an unchecked one with no listener set, changes
     * nothing, so a checked button can't be cleared by a click.
     */
    override fun toggle() {
        if (!isChecked) {
            ipreClickListener?.let {
                it.onPreClick(this@InterceptPreClickRadioButtion)
                return
            }
        }
        //不调用super.toggle()

    }

}
