/*
 * Shows the rows of a group set-up progress list, choosing a holder from each MultiItemEntity's
 * itemType. Lamp rows get the adapter itself, the retry listener and the context so they can
 * refresh and trigger retries. Each holder's bind takes the item and its position.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.chad.library.adapter.base.entity.MultiItemEntity
import unnamed.GroupDeviceRetryListener

/**
 * The group set-up progress list: title rows (item type 1), one row per lamp with its set-up status
 * (type 2), anything else an empty row. Reads [items] as they stand, so callers notify after a change.
 */
class GroupAddStatusAdapter(
    val context: Context,
    val items: List<MultiItemEntity>,
    var listener: GroupDeviceRetryListener?
) : RecyclerView.Adapter<BaseGroupAddDeviceStatusHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * Type 1 is a title row, type 2 a lamp row, and anything else an empty row, as mapped in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseGroupAddDeviceStatusHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> TitleGroupAddStatusHolder(inflater.inflate(R.layout.item_common_title, parent, false))
            // The adapter is passed in so the row holder can call back into it.
            2 -> ItemGroupAdapterAddStatusHolder(
                this, inflater.inflate(R.layout.item_group_add_status, parent, false), listener, context
            )
            else -> ItemGroupAddStatusEmptyViewHolder(inflater.inflate(R.layout.item_common_group_empty, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseGroupAddDeviceStatusHolder, position: Int) {
        holder.bind(items[position], position)
    }
}
