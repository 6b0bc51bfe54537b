/*
 * Builds a menu row by inflating item_mine_menu_view into itself and filling its icon, label,
 * optional tag text and trailing arrow from XML attributes. The two-argument constructor reads the
 * attributes into fields before initView copies them onto the child views, so that order must
 * stay. The public setters later find the same children by id and change them directly.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R

class MineItemView : LinearLayout {

    /**
     * initView reads this only once, so assigning it afterwards does not change the shown image.
     */
    var icon = R.mipmap.icon_light
    private var showMoreIcon = true

    private var text: String = ""

    /**
     * Left empty, this hides the tag label in initView.
     */
    private var tag: String = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        // Each attribute present in XML overwrites its field's default; attributes that are not
        // set keep the defaults declared above.
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.MineItemView)
        val attrCount = typedArray.indexCount
        if (attrCount > 0) {
            for (i in 0 until attrCount) {
                when (typedArray.getIndex(i)) {
                    R.styleable.MineItemView_icon -> {
                        icon = typedArray.getResourceId(R.styleable.MineItemView_icon, R.mipmap.icon_light)
                    }
                    R.styleable.MineItemView_text -> {
                        text = "${typedArray.getString(R.styleable.MineItemView_text)}"
                    }
                    R.styleable.MineItemView_mine_tag -> {
                        tag = "${typedArray.getString(R.styleable.MineItemView_mine_tag)}"
                    }
                    R.styleable.MineItemView_show_more_icon -> {
                        showMoreIcon = typedArray.getBoolean(R.styleable.MineItemView_show_more_icon, true)
                    }
                }
            }
        }
        typedArray.recycle()
        initView()
    }

    /**
     * This constructor skips attribute parsing; it inflates the layout through initView.
     */
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        initView()
    }

    /**
     * Must run after the fields are filled, since it copies them onto the inflated children.
     */
    private fun initView() {
        inflate(context, R.layout.item_mine_menu_view, this)
        val menuText = findViewById<TextView>(R.id.mine_menu_text)
        menuText.text = text
        val menuImg = findViewById<ImageView>(R.id.mine_menu_img)
        menuImg.setImageResource(icon)
        // The tag label is shown only when the tag attribute held text.
        if (TextUtils.isEmpty(tag)) {
            val tagText = findViewById<TextView>(R.id.mine_menu_tag_text)
            tagText.visibility = View.GONE
        } else {
            val tagText = findViewById<TextView>(R.id.mine_menu_tag_text)
            tagText.visibility = View.VISIBLE
            tagText.text = tag
        }
        if (showMoreIcon) {
            findViewById<ImageView>(R.id.mine_menu_arrow_ic).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.mine_menu_arrow_ic).visibility = View.GONE
        }
    }

    /**
     * Sets the root background and the label colour from resources, without touching the icon, tag
     * or arrow.
     */
    fun applyColors() {
        val root = findViewById<ConstraintLayout>(R.id.cl_root)
        root.setBackgroundColor(resources.getColor(R.color.white))
        val menuText = findViewById<TextView>(R.id.mine_menu_text)
        menuText.setTextColor(resources.getColor(R.color.main_content_color))
    }

    /**
     * Only the arrow icon gets this listener, not the whole row.
     */
    fun setShowMoreIconOnClick(onClick: OnClickListener) {
        findViewById<ImageView>(R.id.mine_menu_arrow_ic).setOnClickListener(onClick)
    }

    /**
     * Always makes the tag label visible, even for an empty string.
     */
    fun setTagText(tagText: String) {
        val tagTextView = findViewById<TextView>(R.id.mine_menu_tag_text)
        tagTextView.visibility = View.VISIBLE
        tagTextView.text = tagText
    }

    /**
     * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE, as with View.setVisibility.
     */
    fun setTipInLeftVisibility(visibility: Int) {
        findViewById<View>(R.id.vTipInLeft).visibility = visibility
    }

    fun setTipVisibility(visibility: Int) {
        findViewById<View>(R.id.vTip).visibility = visibility
    }

}
