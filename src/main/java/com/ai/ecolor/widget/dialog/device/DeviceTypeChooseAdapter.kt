/*
 * Turns a list of DeviceTypeItem into single-choice rows for a RecyclerView, showing a check icon
 * on each item whose isChecked flag is set. setData replaces the backing list and redraws every
 * row. Tapping a row clears every item's flag, marks the tapped one and redraws. It then reports
 * the row's position, name and value to the listener. Taps change nothing until setListener has
 * been called, because the selection update runs inside the listener check.
 */
package com.ai.ecolor.widget.dialog.device

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R

import unnamed.DeviceTypeItem

class DeviceTypeChooseAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<DeviceTypeItem>()

    private var listener: OnItemSelectedListener? = null

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int, text: String, value: String)
    }

    fun setListener(lis: OnItemSelectedListener) {
        listener = lis
    }

    inner class DeviceTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val typeText: TextView? = view.findViewById(R.id.device_choose_type_tv)
        val checkIcon: ImageView? = view.findViewById(R.id.device_choose_img)
        val layout: ConstraintLayout? = view.findViewById(R.id.device_choose_layout)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DeviceTypeViewHolder) {
            if (items.size > 0) {
                val dataChild = items[position]
                holder.typeText!!.text = dataChild.name
                if (dataChild.isChecked) {
                    holder.checkIcon!!.setImageResource(R.mipmap.icon_wancheng)
                    holder.checkIcon!!.visibility = View.VISIBLE
                } else {
                    holder.checkIcon!!.visibility = View.GONE
                }
                // The handler captures position at bind time, so it stays correct only while the
                // list is unchanged since the last bind; the changes made here call
                // notifyDataSetChanged, which rebinds every row.
                holder.layout!!.setOnClickListener {
                    listener?.let {
                        // Only one item stays selected at a time
                        for (item in items) {
                            item.isChecked = false
                        }
                        items[position].isChecked = true
                        notifyDataSetChanged()
                        // A null name or value throws here, after the checked flags have already
                        // been rewritten and the redraw requested.
                        it.onItemSelected(position, dataChild.name!!, dataChild.value!!)
                    }

                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DeviceTypeViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_device_choose_dialog, parent, false
            )
        )
    }

    /**
     * Elements are copied into items, so later edits to the caller's list do not reach the adapter
     * unless setData is called again.
     */
    fun setData(data: MutableList<DeviceTypeItem>) {
        if (items.isNotEmpty()) {
            items.clear()
        }
        items.addAll(data)
        notifyDataSetChanged()
    }
}
