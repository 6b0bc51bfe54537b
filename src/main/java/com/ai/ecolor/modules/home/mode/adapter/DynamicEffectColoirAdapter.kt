/*
 * Shows a RecyclerView list of color swatches backed by the caller's own mutable colors list,
 * which the adapter changes in place by toggling isChoose flags, removing items and appending new
 * ones. Each bind draws one swatch, shows its selection ring and its light-color backdrop, and
 * wires the click and delete handlers. Selection lives in the entities themselves: selectItem,
 * clearSelection and addColor each reset every flag before any refresh. A listener must be set
 * before rows are bound, because bind only attaches the row click handler when one is present.
 */
package com.ai.ecolor.modules.home.mode.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R
import com.ai.ecolor.net.bean.MyColorDataEntity

import unnamed.ToastUtil

class DynamicEffectColoirAdapter(var colors: MutableList<MyColorDataEntity>, private val context: Context): RecyclerView.Adapter<DynamicEffectColoirAdapter.ViewHolder>() {

    private var colorClickListener: OnColorClickListener? = null
    private var selectable: Boolean = true
    private var deletable: Boolean = true

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val selectIcon = view.findViewById<ImageView>(R.id.mode_color_my_color_select_icon)
        internal val selectBg = view.findViewById<ImageView>(R.id.mode_color_my_color_select_bg)
        private val whiteBg = view.findViewById<ImageView>(R.id.mode_color_my_color_white_bg)
        private val closeIcon = view.findViewById<ImageView>(R.id.iv_close)



        fun bind(position: Int) {
            val myColorItem = colors[position]
            itemView.tag = position
            // An all-zero RGB entry is drawn with an icon rather than as a plain black swatch.
            if (myColorItem.r == 0 && myColorItem.g == 0 && myColorItem.b == 0) {
                selectIcon.setImageResource(R.mipmap.icon_light_close_choose)
            } else {
                selectIcon.setImageDrawable(ColorDrawable(Color.rgb(myColorItem.r, myColorItem.g, myColorItem.b)))
            }
            if (myColorItem.isChoose && selectable) {
                selectBg.visibility = View.VISIBLE
            } else {
                selectBg.visibility = View.GONE
            }

            // The white backdrop appears only when all three channels are at least 230, so
            // near-white swatches stay visible. For example, (240, 235, 250) shows it, while (240,
            // 229, 250) does not.
            if (myColorItem.r >= 230 && myColorItem.g >= 230 && myColorItem.b >= 230) {
                whiteBg.visibility = View.VISIBLE
            } else {
                whiteBg.visibility = View.GONE
            }
            // The position is captured when the row is bound. The click handler selects before
            // notifying, so the listener receives the item after its isChoose flag has been
            // updated.
            if (colorClickListener != null) {
                itemView.setOnClickListener {
                    if (selectable) {
                        selectItem(position)
                    }
                    colorClickListener!!.onColorClick(position, colors[position])
                }
            }
            if (deletable) {
                closeIcon.setOnClickListener {
                    // The size check skips stale positions. Refusing to delete when only one color
                    // is left keeps the list from ever being emptied through this icon.
                    if (colors.size > position) {
                        if (colors.size == 1)  {
                            ToastUtil.showToast(context, context.getString(R.string.least_colors))
                            return@setOnClickListener
                        }
                        colors.removeAt(position)
                        // A full refresh rebinds every row, so the positions captured by the click
                        // and delete handlers again match the shifted indices.
                        notifyDataSetChanged()
                    }


                }
            } else {
                closeIcon.visibility = View.GONE
            }


        }
    }

    interface OnColorClickListener {
        fun onColorClick(pos: Int, item: MyColorDataEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mode_dynamiceffect, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    fun getColorCount(): Int{
        return colors.size
    }

    fun setDeletable(deletable: Boolean) {
        this.deletable = deletable
    }

    fun setOnColorClickListener(listener: OnColorClickListener?) {
        this.colorClickListener = listener
    }

    /**
     * Every flag is cleared first, so after this call exactly one item is chosen. A position
     * outside 0 until size throws.
     */
    fun selectItem(position: Int) {
        for (color in colors) {
            color.isChoose = false
        }
        colors[position].isChoose = true
        notifyDataSetChanged()
    }

    fun clearSelection() {
        for (color in colors) {
            color.isChoose = false
        }
        notifyDataSetChanged()
    }

    /**
     * The list is capped at 10 items. When it already holds 10, the oldest entry at index 0 is
     * dropped before appending, so the size stays 10. The added color is not marked chosen.
     */
    fun addColor(it: MyColorDataEntity) {
        for (color in colors) {
            color.isChoose = false
        }
        if (colors.size == 10){
            colors.removeAt(0)
            colors.add(it)
        } else {
            colors.add(it)
        }

        notifyDataSetChanged()
    }

}
