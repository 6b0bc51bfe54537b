/*
 * Reuses the single-color picker so that picks collect into a horizontal strip instead of closing
 * the dialog. The strip holds at most seven colors. The send button hands the whole list to a
 * MultiColorListener and dismisses. The base listener is passed as null because both pick
 * callbacks are overridden and never reach it.
 */
package com.ai.ecolor.modules.home.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.mode.adapter.DynamicEffectColoirAdapter
import com.ai.ecolor.net.bean.MyColorDataEntity
import unnamed.ToastUtil

class MultiColorSelectedDialog(
    context: Context, mulitiColorListener: MultiColorListener
) : ColorSelectedDialog(context, null) {
    private var adapter: DynamicEffectColoirAdapter? = null
    /**
     * The list handed to the adapter; setSelectedColors refills this same instance in place rather
     * than replacing it.
     */
    private val selectedColors = mutableListOf<MyColorDataEntity>()
    override fun getLayoutRes(): Int {
        return R.layout.dialog_color_multi_selected

    }

    override fun initViews() {
        super.initViews()
        adapter = DynamicEffectColoirAdapter(selectedColors, context)
        findViewById<RecyclerView>(R.id.rv_select_colour)!!.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.rv_select_colour)!!.adapter = adapter
        findViewById<Button>(R.id.btn_send_colour)!!.setOnClickListener { onSendClick(it) }
    }

    private var listener: MultiColorListener = mulitiColorListener

    private fun onSendClick(view: View) {
        // An empty selection shows a toast and keeps the dialog open.
        if (adapter?.colors?.size == 0) {
            ToastUtil.show(context, context.getString(R.string.least_colors))
            return
        }

        getListener().onColorsSelected(adapter?.colors!!)
        dismiss()
    }

    fun setSelectedColors(colors: List<MyColorDataEntity>) {
        selectedColors.clear()
        selectedColors.addAll(colors)
        adapter?.notifyDataSetChanged()
    }

    fun addColor(colorInt: MyColorDataEntity) {

        val colorCount = adapter!!.getColorCount()
        // The limit is seven: with 6 colors a pick makes 7, and the next pick only shows the
        // maximum toast.
        if (colorCount < 7) {
            adapter!!.clearSelection()
            // A fresh entity is built from the picked channels with its flag false, so the added
            // item is separate from the passed-in one.
            var test = MyColorDataEntity(colorInt.r,colorInt.g,colorInt.b, false)
            adapter?.addColor(test)
            //自动滚动到最后一项
            adapter?.let {
                // Scrolls so the newly appended last color is visible.
                if (it.itemCount >= 1)
                    findViewById<RecyclerView>(R.id.rv_select_colour)!!.scrollToPosition(
                        it.itemCount - 1
                    )
            }
        } else {
            ToastUtil.show(context, context.getString(R.string.maximum_colors))
        }
    }

    /**
     * Overrides the base so a pick is added instead of dismissing. The alpha is dropped:
     * 0xFF3366CC becomes r=51, g=102, b=204.
     */
    override fun onColorPicked(from: Int, position: Int, color: Int) {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val entity = MyColorDataEntity(red, green, blue, false)
        addColor(entity)
    }

    override fun onDataColorPicked(color: MyColorDataEntity) {
        addColor(color)
    }

    fun getListener(): MultiColorListener {
        return listener
    }

    interface MultiColorListener {
        fun onColorsSelected(colors: List<MyColorDataEntity>)
    }
}
