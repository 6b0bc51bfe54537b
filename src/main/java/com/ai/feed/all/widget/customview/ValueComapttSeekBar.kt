/*
 * A seek bar whose reported progress is never 0. getProgress maps 0 to 1 and returns every other
 * value unchanged, so a bar at its start reads as 1.
 */
package com.ai.feed.all.widget.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

class ValueComapttSeekBar : AppCompatSeekBar {

    override fun getProgress(): Int {
        val progress = super.getProgress()
        return if(progress == 0) 1 else progress
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
