/*
 * Shows a centered, wrap-sized waiting dialog with a hint string and an animated GIF loader. Both
 * the close icon and the back key report true to resultListener.
 */
package com.ai.ecolor.widget.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ai.ecolor.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide

internal class DeviceConnectingWifiDialog(context: Context, val hintResId: Int) : CommonDialog(context, CommonDialog.DialogStyle.CenterDialogStyle, -1f, -1f) {

    @LayoutRes
    override fun getLayoutRes() : Int = R.layout.dialog_device_connecting_wifi

    var resultListener: CommonDialog.OnResultListener? = null

    override fun initViews() {
        super.initViews()

        findViewById<TextView>(R.id.tvHint)!!.setText(hintResId)
        findViewById<ImageView>(R.id.ivLoading)!!.apply {
            Glide.with(this@DeviceConnectingWifiDialog.context).asGif().run {
                load(R.drawable.connect_loading)
                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                // The GIF is not kept in the memory cache; it is reloaded from the disk cache of
                // decoded resources.
                apply(RequestOptions.skipMemoryCacheOf(true))
                into(this@apply)
            }
        }

        // Turns off the outside-touch cancel that the base enables, so only the close icon or back
        // closes this dialog.
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            resultListener?.onResult(true)
            dismiss()
        }
    }

    override fun onBackPressed() {
        // super cancels the dialog first; the listener then gets the same true result as the close
        // icon, so the two cannot be told apart.
        super.onBackPressed()

        resultListener?.onResult(true)
    }
}
