/*
 * Represents one stored doodle as a selectable item in a color or mode list. It shows a circular
 * icon or a flat color swatch, labels itself, and sends a select command for its slot over BLE.
 * The DoodleBean supplies the background color and direction, while graffitiId ties the item to a
 * device slot and its default label. Selection state lives only in isSelected, which getChoose and
 * setIsChoose read and write.
 */
package com.ai.ecolor.net.bean

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseApplication
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.protocol.bean.DoodleBean
import java.io.File
import java.io.Serializable
import unnamed.BleProtocolService
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import unnamed.ColorItem
import unnamed.ColorItemHolder
import unnamed.CommandPacket
import unnamed.CommandBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

class DoodleEntity(var title: String? = null) : ColorItem, Serializable {
    var doodleBean: DoodleBean? = null
    var graffitiId = 0
    var isSelected = false

    //设备上的涂鸦索引从 0xb0 开始
    override fun getHardIndex(): Int? {
        // Slot offset example: graffitiId 2 maps to 0xb2 (178).
        return graffitiId + 0xb0
    }

    /**
     * Color passed to ColorDrawable when there is no usable icon file.
     */
    var defaultColor = 0x70f7ff

    var icon: File? = null

    val bgColor: Int?
        get() = doodleBean?.bgColor

    override fun onBindViewHolder(context: Context, modeHolder: ColorItemHolder) {
        // A null icon and a missing file both fall back to the plain swatch.
        if (icon != null && icon!!.exists()) {
            val request: RequestBuilder<Bitmap> = Glide.with(context).asBitmap()
            request.load(icon)
            request.apply(
                RequestOptions.bitmapTransform(
                    CircleCrop()
                )
            )
            request.into(modeHolder.modeIcon)
        } else {
            modeHolder.modeIcon.setImageDrawable(ColorDrawable(defaultColor))
        }
    }

    override fun getChoose(): Boolean {
        return isSelected
    }

    override fun setIsChoose(isChoose: Boolean) {
        isSelected = isChoose
    }

    override fun text(context: Context?, sku: String): String {
        // With no title, graffitiId 0 gives the title_doodle string followed by 1.
        return title ?: (BaseApplication.instance.resources.getString(R.string.title_doodle) +
            (graffitiId + 1))
    }

    override fun updateIndexHardware(device: BDevice?): Boolean {

        //刷新涂鸦命令
        var packet: CommandPacket? = null
        packet = CommandBuilder.selectGraffiti(graffitiId)
        // The command is sent without waiting for a reply, and true is returned whether or not it
        // arrives.
        packet.setNeedReply(false)

        // A null device throws here.
        BleProtocolService.getInstance().sendRequest(device!!.getmDevice(), packet)
        return true
    }

    fun getDirectionString(context: Context): String {
        // Direction 2, null and any other value fall back to the up label.
        return when (doodleBean?.direction) {
            0 -> context.getString(R.string.mode_up)
            1 -> context.getString(R.string.mode_down)
            3 -> context.getString(R.string.mode_clockwise)
            4 -> context.getString(R.string.mode_anticlockwise)
            5 -> context.getString(R.string.mode_flicker)
            else -> context.getString(R.string.mode_up)
        }
    }

    override fun isTitle(): Boolean {
        return false
    }
}
