/*
 * Feeds a RecyclerView from a fixed list of CommonItemBean rows, choosing the row layout from each
 * item's itemType. Name rows get the whole list and the listener so their holder can act on other
 * rows, title rows only show text, and every other type falls back to the empty row. Binding is
 * delegated to each holder's bind with the item and its position.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.mode.bean.CommonItemBean
import unnamed.CommonNameListener

/** The quick-phrase list of EditCommonNameActivity: section titles, phrases (swipe to delete a user one) and an empty row. */
class CommonNameAdapter(private val items: List<CommonItemBean>, private val listener: CommonNameListener?) :
    RecyclerView.Adapter<BaseCommonNameViewHolder>() {

    /**
     * The type codes come from CommonItemBean and decide the holder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = items[position].itemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCommonNameViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Name rows get the shared list and listener.
            CommonItemBean.TYPE_NAME -> ItemAdapterViewHolder(inflater.inflate(R.layout.item_common_name_edit, parent, false), items, listener)
            CommonItemBean.TYPE_Title -> TitleViewHolder(inflater.inflate(R.layout.item_common_title, parent, false))
            else -> ItemEmptyViewHolder(inflater.inflate(R.layout.item_common_name_empty, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseCommonNameViewHolder, position: Int) = holder.bind(items[position], position)

    override fun getItemCount() = items.size
}
