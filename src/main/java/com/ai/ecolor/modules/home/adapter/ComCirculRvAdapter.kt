/*
 * Shows a list of ChangjingModeEntity scenes, marking selected ones with a background, a
 * highlighted icon and a text colour. Selection is stored in each entity's isChoose flag.
 * chooseItem and selectByHardIndex first clear that flag on every entity, set it again, and then
 * rebind the whole list. Tapping a row selects it through chooseItem and then notifies the
 * ItemActionListener; tapping the edit icon notifies the listener only.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.ChangjingModeEntity
import com.ai.feed.all.widget.customview.ShadowImageView

/**
 * Selection changes write isChoose on the caller's entity objects, because the list is kept as
 * given.
 */
class ComCirculRvAdapter(mChangJing: List<ChangjingModeEntity>, mContext: Context) : RecyclerView.Adapter<ComCirculRvAdapter.ViewHolder>() {
    private val context: Context
    private var listener: ItemActionListener? = null
    private var items: List<ChangjingModeEntity>
    override fun getItemCount(): Int {
        return items.size
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    /**
     * All visuals come from isChoose, so they change only after the flag is set and the rows are
     * rebound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = items[position]

        when {
            entity.isChoose -> {
                holder.layoutView.setBackgroundResource(R.drawable.shape_bg_scene_choose)
                holder.iconView.setImageResource(entity.chooseRid)

                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_81B4FF))
                holder.iconView.isSelected = true
            }

            else -> {
                // Resource id 0 removes the background shown for a chosen row.
                holder.layoutView.setBackgroundResource(0)
                holder.iconView.setImageResource(entity.noChooseRid)
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.iconView.isSelected = false
            }
        }

        holder.nameView.text = entity.name
        if (listener != null) {
            // The row is marked chosen before the listener runs, so the listener already sees the
            // new isChoose state.
            holder.itemView.setOnClickListener { v: View? ->
                chooseItem(position)
                listener!!.onItemSelected(position)
            }
            holder.editView.setOnClickListener { v: View? -> listener!!.onEdit(position) }
        }
    }

    /**
     * Selects by hardware index rather than position. Every entity whose hardIndex matches is
     * marked, so duplicates are all selected, and no match leaves nothing selected.
     */
    fun selectByHardIndex(hardIndex: Int) {
        for (item in items) {
            item.isChoose = false
        }
        if (!items.isNullOrEmpty()) {
            var i = 0
            while (i < items.size) {
                if (items[i].hardIndex == hardIndex) {
                    items[i].isChoose = true
                }
                i++
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_mode_changjing, parent, false)
        return ViewHolder(v)
    }

    /**
     * Single selection by position. An index outside the list throws IndexOutOfBoundsException.
     */
    fun chooseItem(index: Int) {
        for (item in items) {
            item.isChoose = false
        }
        items[index].isChoose = true
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iconView: ShadowImageView
        var nameView: TextView
        var editView: ImageView
        var layoutView: ConstraintLayout

        init {
            iconView = view.findViewById(R.id.mode_changjing_icon)
            nameView = view.findViewById(R.id.mode_changjing_name)
            editView = view.findViewById(R.id.iv_edit)
            layoutView = view.findViewById(R.id.modeChangJingItemLayout)
        }
    }

    interface ItemActionListener {
        fun onItemSelected(pos: Int)
        fun onEdit(pos: Int)
    }

    init {
        items = mChangJing
        context = mContext
    }
}
