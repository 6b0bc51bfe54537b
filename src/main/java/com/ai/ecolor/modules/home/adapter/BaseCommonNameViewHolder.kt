/*
 * Base view holder for lists of CommonItemBean rows; bind does nothing, so subclasses override it
 * to fill their views.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.modules.home.mode.bean.CommonItemBean

open class BaseCommonNameViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(bean: CommonItemBean, position: Int) {
    }
}
