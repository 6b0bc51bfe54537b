/*
 * Binds a title row: the base class's binding runs first, then a CommonTitle bean also sets the
 * name view's text and left drawable.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.mode.bean.CommonItemBean
import com.ai.ecolor.modules.home.mode.bean.CommonTitle
import com.ai.feed.all.widget.customview.DrawableTextView

class TitleViewHolder(view: View) :
    BaseCommonNameViewHolder(view) {
    val nameView: DrawableTextView = view.findViewById(R.id.dtName)

    override fun bind(bean: CommonItemBean, position: Int) {
        super.bind(bean, position)
        (bean as? CommonTitle)?.apply {
            nameView.text = this.t
            nameView.setLeftDrawable(leftDrawableId)
        }
    }
}
