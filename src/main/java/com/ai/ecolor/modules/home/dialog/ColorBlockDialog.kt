/*
 * Shows a centered dialog with a banner that pages through two ColorSelectedDialog.Colors items
 * rendered by ColorSelectedAdapter. Each picked r, g, b triple is forwarded to the listener passed
 * in at construction.
 */
package com.ai.ecolor.modules.home.dialog

import android.content.Context
import android.view.MotionEvent
import androidx.lifecycle.LifecycleOwner
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ColorSelectedAdapter
import com.ai.ecolor.widget.dialog.CommonDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import unnamed.Logger

class ColorBlockDialog : CommonDialog, LifecycleOwner {
    val sku: String
    val listener: ColorBlockSelectListener?
    val colorItems: List<ColorSelectedAdapter.ItemTypeProvider> by lazy {
        arrayListOf<ColorSelectedAdapter.ItemTypeProvider>(
            ColorSelectedDialog.Colors(2),
            ColorSelectedDialog.Colors(3)
        )
    }

    constructor( sku: String,context: Context,listener: ColorBlockSelectListener?
    ) : super(
        context,
        DialogStyle.CenterDialogStyle,
        -1f,-1f
    ) {
        this.sku = sku
        this.listener = listener
    }

    fun interface ColorBlockSelectListener {
        fun onColorSelected(r: Int, g: Int, b: Int)
    }

   


    override fun getLayoutRes(): Int {
        return R.layout.dialog_color_selected
    }

    /**
     * Any exception thrown while dispatching a touch is logged and does not propagate. The event
     * is then reported as handled by returning true.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
       try {
              return super.dispatchTouchEvent(ev)
       }catch (e: Exception){
              Logger.e(e)
       }
       return true
    }

    override fun initViews() {
        super.initViews()
        // Creating the adapter is the first access to the lazy colorItems, so the list is built
        // here. The adapter also receives the sku, and with a null listener picked colors go
        // nowhere.
        var colorSelectedAdapter = ColorSelectedAdapter(sku, colorItems) { r, g, b ->
            listener?.onColorSelected(r, g, b)
        }
        // The banner is tied to this dialog's lifecycle, which follows its start and stop.
        findViewById<Banner<ColorSelectedAdapter.ItemTypeProvider, ColorSelectedAdapter<ColorSelectedAdapter.ItemTypeProvider>>>(R.id.banner)!!
            .addBannerLifecycleObserver(this)
            .setAdapter(colorSelectedAdapter)
            .setIndicator(CircleIndicator(context))
    }

}
