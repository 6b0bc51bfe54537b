/*
 * Shows a swipeable guide of four drawable pages in a Banner with a circle indicator, with pages
 * built by BannerImageAdatper, plus a close icon that dismisses the dialog.
 */
package com.ai.ecolor.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class GroupLowerDeviceGuidDialog (context: Context)  :  CommonDialog(context, CommonDialog.DialogStyle.CenterDialogStyle,1F,1F){
    override fun getLayoutRes(): Int {
        return R.layout.dialog_group_lower_device_guid
    }
    private val imageIds = arrayListOf(
        R.drawable.guid_lower_one,
        R.drawable.guid_lower_two,
        R.drawable.guid_lower_three,
        R.drawable.guid_lower_four
    )

    private var banner:Banner<Int, BannerImageAdatper>? = null

    /**
     * Created lazily on first use in initViews, from the fixed imageIds list in its given order.
     */
    private val adapter: BannerImageAdatper by lazy { BannerImageAdatper(imageIds) }



    override fun initViews() {
        super.initViews()
        banner = findViewById(R.id.banner)
        banner?.setAdapter(adapter)?.setIndicator(CircleIndicator(context))
        // Throws if the layout has no ivClose view.
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener(this::onCloseClick)
    }

    override fun show() {
        super.show()
    }





    private fun onCloseClick( v: View?) {
        dismiss()
    }


}
