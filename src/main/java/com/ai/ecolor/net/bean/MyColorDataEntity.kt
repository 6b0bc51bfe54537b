/*
 * Represents a saved RGB color as a selectable list item. It shows a solid swatch built from r, g
 * and b, and writes that color to a device over BLE.
 */
package com.ai.ecolor.net.bean

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.ai.ecolor.db.bean.BDevice
import unnamed.BleProtocolService
import unnamed.ColorItem
import unnamed.ColorItemHolder

data class MyColorDataEntity(var r: Int, var g: Int, var b: Int, var isChoose: Boolean = false, var index: Int = 0):ColorItem {

    override fun getChoose(): Boolean {
        return isChoose
    }

    /**
     * Returns index as stored, with no offset added.
     */
    override fun getHardIndex(): Int {
        return index
    }

    override fun onBindViewHolder(context: Context, modeHolder: ColorItemHolder) {
        modeHolder.modeIcon?.setImageDrawable(ColorDrawable(Color.rgb(r, g, b)))
    }

    override fun setIsChoose(isChoose: Boolean) {
        this.isChoose = isChoose
    }

    override fun updateIndexHardware(device: BDevice?): Boolean {
        // Sends r, g and b with two trailing zero arguments and returns the service's result. A
        // null device passes null for both the device and the sku.
        return BleProtocolService.getInstance().writeSceneString(device?.getmDevice(), device?.sku, r, g, b, 0, 0)
    }

    override fun isTitle(): Boolean {
        return false

    }

    override fun text(context: Context?, sku: String): String {
        return ""
    }
}
