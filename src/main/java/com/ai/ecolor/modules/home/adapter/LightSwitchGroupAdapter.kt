/*
 * Shows one row per switch of a SwitchGroupBean, each with a name and a switch, and turns user
 * toggles into edits of the bean's switchList and on/off flag. Setting groupBean or calling
 * setAllSwitches redraws every row. A toggle edits the bean in place, then hands the whole list
 * and a type code to itemCheckListener. groupBean must be set before the helper methods run, since
 * they dereference it with !!.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.SwitchGroupBean

class LightSwitchGroupAdapter(context: Context) : RecyclerView.Adapter<LightSwitchGroupAdapter.ViewHolder>() {

    var groupBean: SwitchGroupBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var itemCheckListener: ItemCheckListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_group_switch, parent, false)
        return ViewHolder(view)
    }

    //获取关闭的position
    fun getOffPositions(): MutableList<Int> {
        var off = mutableListOf<Int>()
        for (i in 0 until groupBean!!.switchList.size) {
            if (groupBean!!.switchList[i] == false) off.add(i)
        }
        return off
    }

    //设置所有开关的状态，true 是全开，false 是全关
    fun setAllSwitches(open: Boolean) {
        for (i in 0 until groupBean!!.switchList.size) {
            groupBean!!.switchList[i] = open
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = groupBean!!.switchGroupName[position]
        // While the group is off, every row shows unchecked, but switchList keeps each entry, so
        // turning the group back on restores them.
        if (!groupBean!!.isOnOff()) {
            holder.switchView.setChecked(false)
        } else {
            holder.switchView.setChecked(groupBean!!.switchList[position])
        }
        if (itemCheckListener != null) {
            // The isPressed check inside the listener lets only touches through, so setChecked
            // calls made while binding a recycled row don't edit the bean.
            holder.switchView.setOnCheckedChangeListener { button, isChecked ->
                if (!button.isPressed) return@setOnCheckedChangeListener
                //0 全开，1 全关，2 单独开 （用户在全关状态下，点击某一路开，那么这一路是开的，其他的路都是关闭的）
                var type: Int = -1
                // Checking one row while the group is off first clears every entry and sets only
                // this one, so the other rows stay off.
                if (!groupBean!!.isOnOff() && isChecked) {
                    run {
                        for (i in 0 until groupBean!!.switchList.size) {
                            groupBean!!.switchList[i] = false
                        }
                        groupBean!!.switchList[position] = true
                    }
                }
                if (groupBean!!.isAllStatus(false)) {
                    groupBean!!.setOnOff(true)
                    type = 0
                }
                groupBean!!.switchList[position] = isChecked
                if (groupBean!!.isAllStatus(false)) {
                    groupBean!!.setOnOff(false)
                    type = 1
                }
                // Any checked row reports 2 unless type is already 0; an uncheck that meets
                // neither isAllStatus check reports -1.
                if (isChecked && type != 0) {
                    type = 2
                    groupBean!!.setOnOff(true)
                }
                itemCheckListener!!.onItemCheckChanged(groupBean!!.switchList, type)
            }
        }
    }

    override fun getItemCount(): Int {
        // Zero rows while groupBean is null, so binding never reaches the !! dereferences without
        // a bean.
        return groupBean?.switchList?.size ?: 0
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.lightGroupName)
        val switchView: SwitchCompat = view.findViewById(R.id.lightGroupSwitch)
    }

    interface ItemCheckListener {
        fun onItemCheckChanged(items: MutableList<Boolean>, type: Int)
    }
}
