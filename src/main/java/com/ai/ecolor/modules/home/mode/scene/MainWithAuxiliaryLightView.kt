/*
 * Compound ConstraintLayout that inflates view_with_auxiliary_light into itself, both when created
 * in code with only a context and when created from XML. initViews looks up the seekbars and value
 * labels for the main and the other light, along with a RecyclerView and a fold icon. These views
 * are held in local variables only, so the view keeps no references to them after initViews
 * returns.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R

class MainWithAuxiliaryLightView : ConstraintLayout {

    /**
     * Passes a null attribute set on to the two-argument constructor, so inflation still happens
     * exactly once.
     */
    constructor(context: Context) : this(context, null)

    /**
     * This constructor and the three-argument one inflate; the one-argument form delegates here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.initViews()
    }

    fun initViews() {

        // The layout is inflated with this view as its root, so its children join this layout and
        // the lookups below find them. initViews is public, and each extra call adds another copy
        // of the children.
        inflate(context, R.layout.view_with_auxiliary_light, this)
        val otherBrightnessSeekbar = findViewById<SeekBar>(R.id.otherBrightnessSeekbar)
        val otherBrightnessSeekbarValue = findViewById<TextView>(R.id.otherBrightnessSeekbarValue)
        val otherCwSeekbar = findViewById<SeekBar>(R.id.otherCwSeekbar)
        val otherChangJingList = findViewById<RecyclerView>(R.id.otherChangJingList)
        val otherFold = findViewById<ImageView>(R.id.otherFold)

        val mainBrightnessSeekbar = findViewById<SeekBar>(R.id.mainBrightnessSeekbar)
        val mainBrightnessSeekbarValue = findViewById<TextView>(R.id.mainBrightnessSeekbarValue)

    }
}
