/*
 * Binds one custom-name row: it shows the name, marks it selected, enables swiping only for user
 * names, and forwards taps to a CommonNameListener. Click handlers are attached once in init and
 * read currentName and position at click time, so they follow whatever the last bind put in the
 * holder. Selection is capped by counting selected CommonName entries across the shared data list.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.View
import android.widget.TextView

import com.ai.ecolor.R
import com.ai.ecolor.modules.home.mode.bean.CommonItemBean
import com.ai.ecolor.modules.home.mode.bean.CommonName
import com.ai.feed.all.widget.customview.SwipeMenuLayout

import unnamed.CommonNameListener
import unnamed.ToastUtil

/**
 *@param data 数据列表
 *@param listener 删除自定义名称监听器
 */
class ItemAdapterViewHolder(
    view: View,
    private val data: List<CommonItemBean>,
    listener: CommonNameListener?
) :
    BaseCommonNameViewHolder(view) {
    /**
     * Set by bind; passed to onDelete as the row index.
     */
    private var position: Int = 0

    private var nameView: TextView = view.findViewById(R.id.dtName)
    private var deleteView: TextView = view.findViewById(R.id.tvDelete)
    private var swipeLayout: SwipeMenuLayout = view.findViewById(R.id.smlContent)
    private var currentName: CommonName? = null


    companion object {
        /**
         * Sends the bound name's text, which is null if no CommonName has been bound, together
         * with the bound position.
         */
        fun onDeleteClick(listener: CommonNameListener?, holder: ItemAdapterViewHolder, it: View) {
            listener?.onDelete(holder.currentName?.t, holder.position)
        }

        fun onNameClick(holder: ItemAdapterViewHolder, listener: CommonNameListener?, it: View) {
            // The cap is checked only when turning a name on. With four names already selected,
            // the count stops at 4 and the new one is allowed. With five selected, the count
            // reaches 5 and a toast is shown without changing anything.
            if (!it.isSelected) {
                var selectedCount = 0
                for (item in holder.data) {
                    val name = item as? CommonName ?: continue
                    if (name.s) {
                        if (++selectedCount >= 5) {
                            ToastUtil.show(
                                holder.itemView.context,
                                holder.itemView.context.getString(R.string.max_selected_count)
                            )
                            return
                        }
                    }
                }
            }

            it.setSelected(!it.isSelected)
            holder.currentName?.s = it.isSelected
            val text = holder.currentName?.t
            if (text != null) {
                listener?.onSelect(text, it.isSelected)
            }
        }
    }

    init {
        deleteView.setOnClickListener {
            onDeleteClick(listener, this@ItemAdapterViewHolder, it)
        }
        nameView.setOnClickListener { onNameClick(this@ItemAdapterViewHolder, listener, it) }
    }


    override fun bind(item: CommonItemBean, position: Int) {
        super.bind(item, position)
        this.position = position
        val name = item as? CommonName
        // A non-CommonName item leaves currentName and the views as the previous bind set them.
        name?.let {
            currentName = it
            nameView.text = it.t
            nameView.isSelected = it.s
            swipeLayout.setSwipeEnable(it.isUser)
        }
    }

}
