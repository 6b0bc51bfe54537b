/*
 * Centered dialog about touching a device, with its layout picked from the device's sku. Taps
 * outside do not cancel it. The close icon and the back key both report true to listener, so a
 * caller gets the same result from either exit.
 */
package com.ai.ecolor.widget.dialog

import android.content.Context
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice

class WifiConfirmDeviceTouchDialog(
    context: Context,
    private val device: BDevice?,
) : CommonDialog(
    context,
    DialogStyle.CenterDialogStyle,
    -1f,
    -1f
) {

    var listener: OnResultListener? = null

    /**
     * Checks run in order and match by substring, so an sku containing both E4B09 and E4B66 gets
     * the profound layout. A null device or sku falls through to the default layout.
     */
    override fun getLayoutRes(): Int {
        return if (device?.sku?.contains("E4B09") == true) {
            R.layout.dialog_wifi_confirm_device_touch_profound
        } else if (device?.sku?.contains("E0707") == true) {
            R.layout.dialog_wifi_confirm_device_touch_profound
        } else if (device?.sku?.contains("E4B08") == true) {
            R.layout.dialog_wifi_confirm_device_touch_profound
        } else if (device?.sku?.contains("E4B66") == true) {
            R.layout.dialog_wifi_confirm_device_touch_bedlamp
        } else if (device?.sku?.contains("E4F01") == true) {
            R.layout.dialog_wifi_confirm_device_touch_wisdom_desk_lamp
        } else {
            R.layout.dialog_wifi_confirm_device_touch
        }
    }

    override fun initViews() {
        super.initViews()
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            listener?.onResult(true)
            dismiss()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        listener?.onResult(true)
    }

}
