/*
 * Base for view holders that bind themselves from an untyped list item.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(any: Any)
}
