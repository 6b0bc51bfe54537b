/*
 * Shows a list of ColorBean lamps, each drawn as an icon tinted by its RGB or replaced by an off
 * or white image, with optional tip labels on every tipStep-th lamp. clearColors, addColors and
 * setColor change the backing list and redraw every row, and showTips does the same for the tip
 * state. Taps go to OnLightClickListener with the index and the color currently stored there.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ColorBean

import com.bumptech.glide.Glide

class LightAdapter(var colors: MutableList<ColorBean>, val context: Context) :
    RecyclerView.Adapter<LightAdapter.ViewHolder>() {

    var listener: OnLightClickListener? = null

    private var tipsVisible = false
    private var tipStep: Int = -1
    private var tips = mutableListOf<String>()



    /**
     * Example: step 3 with two tips over six colors puts tips[0] on position 0 and tips[1] on
     * position 3. With five colors, 5 / 3 is 1, which is below 2, so no tips show.
     */
    fun showTips(step: Int, tips: List<String>) {
        tipsVisible = true
        this.tipStep = step
        this.tips.clear()
        this.tips.addAll(tips)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    /**
     * Compares only r, g and b, so isClose is ignored; index must be within colors.
     */
    fun isSameColor(index: Int, colorBean: ColorBean): Boolean {
        return colors[index].r == colorBean.r && colors[index].g == colorBean.g && colors[index].b == colorBean.b
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_light,
            parent,
            false
        )
        return ViewHolder(view)
    }

    fun clearColors() {
        colors.clear()
        notifyDataSetChanged()
    }

    fun addColors(colors: List<ColorBean>) {
        this.colors.addAll(colors)
        notifyDataSetChanged()
    }

    fun setColor(index: Int, color: ColorBean) {
        colors[index] = color
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LightAdapter.ViewHolder, position: Int) {
        val colorBean = colors[position]
        holder.itemView.tag = position
        // Tips show only when colors.size / tipStep >= tips.size and position / tipStep is
        // inside tips.
        if (tipsVisible && position % tipStep == 0 && tips.size > 0 && colors.size / tipStep >= tips.size && position / tipStep < tips.size) {
            holder.tipView.text = tips[position / tipStep]
            holder.tipView.visibility = View.VISIBLE
        } else {
            holder.tipView.visibility = View.GONE
        }
        // Off lamps, a (176, 176, 176) color, or any color with every channel at least 230 get a
        // fixed image with no tint. For example, (240, 235, 231) shows the white image, while
        // (240, 100, 231) is tinted to its own color. Pure black is drawn with a (176, 176, 176)
        // tint.
        if (colorBean.isClose) {
            holder.imageView.clearColorFilter()
            holder.imageView.setImageResource(R.drawable.light_turn_off)
        } else if (colorBean.r == 176 && colorBean.g == 176 && colorBean.b == 176 || colorBean.r >= 230 && colorBean.g >= 230 && colorBean.b >= 230) {
            holder.imageView.clearColorFilter()
            Glide.with(context).load(R.drawable.light_white).into(holder.imageView)
        } else if (colorBean.r == 0 && colorBean.g == 0 && colorBean.b == 0) {
            holder.imageView.setImageResource(R.drawable.light)
            holder.imageView.setColorFilter(Color.rgb(176, 176, 176));
        } else {
            holder.imageView.setImageResource(R.drawable.light)
            holder.imageView.setColorFilter(Color.rgb(colorBean.r, colorBean.g, colorBean.b));
        }

        // The click handler is attached only when a listener exists at bind time, so a listener
        // set later takes effect after the next redraw.
        listener?.let {
            holder.imageView.setOnClickListener {
                onColorClick(this@LightAdapter, position, it)
            }
        }
    }

    /**
     * Each position is its own view type, so a holder is never reused for a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    companion object {
        fun onColorClick(adapter: LightAdapter, index: Int, it: View) {
            // Reads colors[index] at tap time, so a setColor since the last bind is reported with
            // the new value.
            adapter.listener!!.onLightClick(index, adapter.colors[index])
        }
    }

    interface OnLightClickListener {
        fun onLightClick(index: Int, colorBean: ColorBean)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.light_image)
        val tipView: TextView = view.findViewById(R.id.light_tip)
    }

}
