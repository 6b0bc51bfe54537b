/*
 * Shows the user's colors as swatches with a highlight on the chosen one and keeps the list saved
 * through SettingsStore. Selection lives in each entity's isChoose flag: chooseAt, clearChoices
 * and addColor rewrite the flags and redraw. A tap picks the color before calling the
 * ColorSelectListener. addColor and updateColorRgb save the whole list after each change.
 */
package com.ai.ecolor.modules.home.adapter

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
import unnamed.SettingsStore

class MyColorDataAdapter(
    var colors: MutableList<MyColorDataEntity>,
    @JvmField val context: Context,
    private val layoutRes: Int = R.layout.item_mode_my_color,
    private var showCheckMark: Boolean = false
) : RecyclerView.Adapter<MyColorDataAdapter.ViewHolder>() {
    private var colorListener: ColorSelectListener? = null
    private var singleChoice = true

    fun setColorListener(listener: ColorSelectListener?) {
        this.colorListener = listener
    }

    override fun getItemCount(): Int {
        return this.colors.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: MyColorDataEntity = this.colors.get(position)
        holder.itemView.setTag(position)

        // Black (0,0,0) gets a fixed icon instead of a swatch; white (255,255,255) shows a swatch
        // plus the defIcon overlay; any other color shows only its swatch.
        if (data.r == 0 && data.g == 0 && data.b == 0) {
            holder.defIcon.visibility = View.GONE
            holder.selectIcon.setImageResource(R.mipmap.icon_light_close_choose)
        } else if (data.r == 255 && data.g == 255 && data.b == 255) {
            holder.defIcon.visibility = View.VISIBLE
            holder.selectIcon.setImageDrawable(ColorDrawable(Color.rgb(data.r, data.g, data.b)))
        } else {
            holder.defIcon.visibility = View.GONE
            holder.selectIcon.setImageDrawable(ColorDrawable(Color.rgb(data.r, data.g, data.b)))
        }
        // showCheckMark picks which highlight marks the chosen color: selectBg when false, grayBg
        // when true. With single choice disabled, neither shows.
        if (!showCheckMark) {
            holder.selectBg.visibility =
                if (data.isChoose && singleChoice) View.VISIBLE else View.GONE
        }

        if (showCheckMark) {
            holder.grayBg.visibility =
                if (data.isChoose && singleChoice) View.VISIBLE else View.GONE
        }
        if (this.colorListener != null) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Flags are updated before the listener runs, so getChosenIndex already
                    // returns this position inside the callback; without single choice the flags
                    // stay as they were.
                    if (singleChoice) chooseAt(position)
                    colorListener!!.onColorSelected(position, colors.get(position))
                }
            })
        }
    }

    /**
     * Returns the first chosen index, or -1 when nothing is chosen or the list is empty.
     */
    fun getChosenIndex(): Int {
        for (index in colors.indices) {
            val item = colors[index]
            if (item.isChoose) {
                return index
            }
        }
        return -1
    }

    fun disableSingleChoice() {
        singleChoice = false
    }

    fun enableCheckMark() {
        // Changes only the flag; rows drawn earlier keep their old highlight until they are bound
        // again.
        showCheckMark = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val show = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false)
        return ViewHolder(show)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectIcon: ImageView = view.findViewById(R.id.mode_color_my_color_select_icon)
        val selectBg: ImageView = view.findViewById(R.id.mode_color_my_color_select_bg)
        val grayBg: ImageView = view.findViewById(R.id.mode_color_my_color_gray_bg)
        val defIcon: ImageView = view.findViewById(R.id.mode_color_my_color_def)
    }

    fun chooseAt(position: Int) {
        for (color in colors) {
            color.isChoose = false
        }
        colors.get(position).isChoose = true
        notifyDataSetChanged()
    }

    fun clearChoices() {
        for (color in colors) {
            color.isChoose = false
        }
        notifyDataSetChanged()
    }


    /**
     * The new entry goes to index 0 with every older color unchosen; the new entry keeps its own
     * isChoose value.
     */
    fun addColor(entity: MyColorDataEntity) {
        for (color in colors) {
            color.isChoose = false
        }
        // At exactly 10 colors the last one is dropped first, so a full list stays at 10: index 0
        // holds the new entry and old entries 0 to 8 move to 1 to 9.
        if (colors.size == 10) {
            colors.removeAt(colors.size - 1)
            colors.add(0, entity)
        } else {
            colors.add(0, entity)
        }
        SettingsStore.saveUserColorList(context, colors)
        notifyDataSetChanged()
    }

    /**
     * Edits the entry in place, keeping its position and isChoose flag, then saves the whole list.
     */
    fun updateColorRgb(index: Int, r: Int, g: Int, b: Int) {
        val data = colors[index]
        data.r = r
        data.g = g
        data.b = b

        SettingsStore.saveUserColorList(context, colors)
        notifyDataSetChanged()
    }

    fun interface ColorSelectListener {
        fun onColorSelected(position: Int, data: MyColorDataEntity)
    }
}
