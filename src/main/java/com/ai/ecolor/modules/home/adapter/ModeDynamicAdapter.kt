/*
 * Lists dynamic effect items as selectable tiles and appends one trailing tip row after them. Each
 * tile's look follows the item's isChoose flag: selectItem and updateChoose rewrite those flags
 * across all items and redraw everything. A tile click selects that tile before telling the
 * ItemActionListener. The edit icon is visible only on a chosen tile and reports its position
 * through onItemTapped.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean
import com.ai.feed.all.widget.customview.ShadowImageView
import unnamed.AudioEffectIds

class ModeDynamicAdapter(
    @JvmField var items: List<DynamicEffectItemBean>,
    @JvmField val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: ItemActionListener? = null

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // One extra row for the tip: with three items, rows 0 to 2 are tiles and row 3 is the tip.
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the tip row at index items.size; tiles keep the default type, which
        // onCreateViewHolder maps to ViewHolder.
        if (position == items.size) {
            return 1
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == items.size) {
            // The tip layout has no data to bind.
            return
        }
        if (holder is ViewHolder) {
            val item: DynamicEffectItemBean = items.get(position)
            if (item.isChoose()) {
                holder.editIcon.visibility = View.VISIBLE
                holder.itemLayout.setBackgroundResource(R.drawable.shape_bg_scene_choose)
                holder.shadowIcon.setSelected(true)
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_blue))
            } else {
                holder.editIcon.visibility = View.GONE
                holder.itemLayout.setBackgroundResource(0)
                holder.shadowIcon.setSelected(false)
                // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, used for unchosen names.
                holder.nameView.setTextColor(-0x1)
            }

            holder.nameView.setText(item.getNameResid())

            // The icon drawable is looked up from the item's currentMode, not from its list
            // position.
            val drawable = AudioEffectIds.getEffectDrawable(context, item.currentMode)
            holder.shadowIcon.setImageDrawable(drawable)

            // Click handlers are attached only while a listener is set, and they capture the
            // position of this bind.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Selection is updated and redrawn before the listener hears of it, so the
                        // listener already sees the new isChoose flags.
                        selectItem(position)
                        listener!!.onItemConfirmed(position)
                    }
                })

                holder.editIcon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener!!.onItemTapped(position)
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == 1) {
            val show = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mode_changjing_tip, parent, false)
            holder = TipViewHolder(show)
        } else {
            val addcolor = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mode_changjing, parent, false)
            holder = ViewHolder(addcolor)
        }
        return holder
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val shadowIcon: ShadowImageView = view.findViewById(R.id.mode_changjing_icon)
        val nameView: TextView = view.findViewById(R.id.mode_changjing_name)
        val editIcon: ImageView = view.findViewById(R.id.iv_edit)
        val itemLayout: ConstraintLayout = view.findViewById(R.id.modeChangJingItemLayout)
    }

    class TipViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    interface ItemActionListener {
        fun onItemTapped(position: Int)

        fun onItemConfirmed(position: Int)
    }

    fun updateChoose(hardware: Int) {
        // Clears all flags, then marks every item whose hard index equals hardware: several
        // matches are all chosen, and no match leaves none chosen.
        for (item in items) {
            item.isChoose = false
        }
        for (item in items) {
            if (item.getHardIndex() == hardware) {
                item.isChoose = true
            }
        }
        notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        // Leaves exactly one item chosen; an out-of-range position throws after the flags are
        // already cleared.
        for (item in items) {
            item.isChoose = false
        }
        items.get(position).setChoose(true)
        notifyDataSetChanged()
    }

    fun onItemEdit(position: Int) {
    }

    companion object {
        private val maxCount = 5
        fun getMaxCount(): Int {
            return maxCount
        }
    }
}
