/*
 * Base view holder for rows backed by MultiItemEntity; bind does nothing, so subclasses override
 * it to fill their own views.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity

open class BaseGroupAddDeviceStatusHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(bean: MultiItemEntity, position: Int) {
    }
}
