/*
 * Binds a title row: after the base bind, a GroupTitltEntity's text goes into the dtName view, and
 * any other bean leaves the title text as it was.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.View
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.bean.GroupTitltEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

class TitleGroupAddStatusHolder(itemView: View) :
    BaseGroupAddDeviceStatusHolder(itemView) {
    val titleView: TextView

    init {
        titleView = itemView.findViewById<TextView>(R.id.dtName)
    }

    override fun bind(bean: MultiItemEntity, position: Int) {
        super.bind(bean, position)
        if (bean is GroupTitltEntity) {
            titleView.setText(bean.text)
        }
    }
}
