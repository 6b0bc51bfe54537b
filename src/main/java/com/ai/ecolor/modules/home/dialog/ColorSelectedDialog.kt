/*
 * Shows a centred dialog whose banner carousel pages through two color-picking pages, item types 0
 * and 1, with a circle indicator. The adapter reports each pick back through the two
 * ColorSelectListener callbacks. In this class both callbacks dismiss the dialog first and then
 * pass the optional listener a packed color int. Subclasses can swap the layout and override the
 * callbacks to change what a pick does.
 */
package com.ai.ecolor.modules.home.dialog

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import androidx.lifecycle.LifecycleOwner
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ColorSelectedAdapter
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.widget.dialog.CommonDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import unnamed.Logger

open class ColorSelectedDialog : CommonDialog, LifecycleOwner,
    ColorSelectedAdapter.ColorSelectListener {
    /**
     * May be null, in which case a pick only dismisses the dialog.
     */
    private val listener: ColorPickListener?

    constructor(context: Context, listener: ColorPickListener?) : super(
        context,
        CommonDialog.DialogStyle.CenterDialogStyle, -1f, -1f
    ) {
        this.listener = listener
    }

    // Touch dispatch failures are logged and the event is treated as consumed
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            Logger.e(e)
            true
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_color_selected
    }

    override fun initViews() {
        super.initViews()
        val adapter = ColorSelectedAdapter(colorItems, this)
        // The layout, including any subclass layout, must contain a Banner with id banner, or the
        // non-null assertion throws here.
        findViewById<Banner<ColorSelectedAdapter.ItemTypeProvider, ColorSelectedAdapter<ColorSelectedAdapter.ItemTypeProvider>>>(R.id.banner)!!.addBannerLifecycleObserver(this).setAdapter(adapter)
            .setIndicator(CircleIndicator(context))
    }

    override fun onColorPicked(from: Int, position: Int, color: Int) {
        // The dialog is already dismissed when the listener runs.
        dismiss()
        listener?.onColorPicked(color)
    }

    override fun onDataColorPicked(color: MyColorDataEntity) {
        dismiss()
        // Color.rgb sets alpha to 255, so r=255, g=0, b=0 becomes the opaque int 0xFFFF0000.
        listener?.onColorPicked(Color.rgb(color.r, color.g, color.b))
    }


    interface ColorPickListener {
        fun onColorPicked(color: Int)
    }

    /**
     * Used as the lazy initializer, so the list is built on first access to colorItems, once per
     * dialog instance.
     */
    object DefaultColorItems : Function0<List<ColorSelectedAdapter.ItemTypeProvider>> {
        override fun invoke(): List<ColorSelectedAdapter.ItemTypeProvider> {
            val items = ArrayList<ColorSelectedAdapter.ItemTypeProvider>()
            items.add(Colors(0))
            items.add(Colors(1))
            return items
        }
    }

    /**
     * Carries only the item type the adapter pages on; as a data class, two instances are equal
     * when their itemType matches.
     */
    data class Colors(override var itemType: Int) : ColorSelectedAdapter.ItemTypeProvider

    val colorItems: List<ColorSelectedAdapter.ItemTypeProvider> by lazy(DefaultColorItems)

}
