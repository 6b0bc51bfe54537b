/*
 * Supplies banner pages of colour-picking UI. Each data item's itemType selects the page: a colour
 * wheel, a grid of default and saved colours, a block colour scheme, or a Photoshop-style picker.
 * Every page wires its widgets and callbacks once, in its holder's init, and the bind methods are
 * empty. Page content therefore does not change with position. The wheel and grid pages report
 * through ColorSelectListener, and the block and picker pages report through ColorChangeListener.
 * Which of the two listeners is set depends on which constructor was used.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.widget.BlockColorView
import com.ai.ecolor.widget.CircleColorView
import com.ai.ecolor.widget.PanColorView
import com.ai.ecolor.widget.photoshopcolorpicker.PhotoshopColorPickerView
import com.youth.banner.adapter.BannerAdapter
import unnamed.ColorRepository
import unnamed.Logger
import unnamed.SettingsStore

/**
 * The primary constructor sets only the select listener; changeListener and name stay null.
 */
class ColorSelectedAdapter<T : ColorSelectedAdapter.ItemTypeProvider>(list: List<T>, selectListener: ColorSelectedAdapter.ColorSelectListener? = null) : BannerAdapter<T, ColorSelectedAdapter.DefaultViewHolder>(list) {
    /**
     * The scheme name handed to BlockColorView.setColorScheme; only the secondary constructor sets
     * it.
     */
    private var name: String? = null
    private var changeListener: ColorChangeListener? = null
    private val selectListener: ColorSelectListener? = selectListener
    /**
     * Sets the change listener and scheme name but leaves selectListener null, so wheel and grid
     * pages built this way report nothing.
     */
    constructor(color: String?, list: List<T>, listener: ColorChangeListener) : this(list) {
        this.changeListener = listener
        name = color
    }

    /**
     * Resolves the item through BannerAdapter's getRealData, so the view type follows the real
     * data item and not the raw banner position.
     */
    override fun getItemViewType(position: Int): Int {
        return getRealData(position).itemType
    }

    /**
     * Delegates to the holder, whose bind does nothing for every holder in this file.
     */
    override fun onBindView(holder: DefaultViewHolder?, data: T, position: Int, size: Int) {
        holder?.bind(holder, data, position, size)
    }

    /**
     * An itemType outside 0 to 3 falls through to the blank default layout.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder {
        when (viewType) {
            LIST_COLOR_WHEEL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_color_pan, parent, false)
                return ColorPanViewHolder(view, selectListener)
            }
            LIST_COMMON_COLOR -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_common_color, parent, false)
                return CommonColorViewHolder(view, selectListener)
            }
            LIST_BLOCK_COLOR -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_block_color_selected, parent, false)
                return BlockColorViewHolder(view, changeListener)
            }
            LIST_PS_COLOR -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_ps_color_selected, parent, false)
                return PsColorViewHolder(view, changeListener)
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_default, parent, false)
        return DefaultViewHolder(view)
    }

    open class DefaultViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        open fun bind(holder: RecyclerView.ViewHolder?, data: ItemTypeProvider?, position: Int, size: Int) {}
    }

    /**
     * Hands the preview circle and the selection listener to the pan view, which then works
     * without any per-position binding.
     */
    inner class ColorPanViewHolder(item: View, private val selectListener: ColorSelectListener?) : DefaultViewHolder(item) {
        private var panView: PanColorView? = null
        private var previewView: CircleColorView? = null
        override fun bind(holder: RecyclerView.ViewHolder?, data: ItemTypeProvider?, position: Int, size: Int) {}

        init {
            panView = item.findViewById(R.id.pcvColor)
            previewView = item.findViewById(R.id.ccvPreview)
            val titleView = item.findViewById<TextView>(R.id.tvTitle)
            panView?.preview = previewView
            panView?.iColorSelectedListener = selectListener
        }
    }

    inner class CommonColorViewHolder(item: View, private val selectListener: ColorSelectListener?) : DefaultViewHolder(item) {
        /**
         * Fetched from ColorRepository each time a holder is created.
         */
        private val defaultColors: List<MyColorDataEntity> = ColorRepository.getFullPalette()

        private var defaultRecycler: RecyclerView? = null



        private var customTitle: TextView? = null
        private var customRecycler: RecyclerView? = null
        /**
         * Saved user colours are read once when the holder is created; a null result becomes an
         * empty list.
         */
        private val customColors: List<MyColorDataEntity>
        override fun bind(holder: RecyclerView.ViewHolder?, data: ItemTypeProvider?, position: Int, size: Int) {}

        fun getSelectListener(): ColorSelectListener? {
            return selectListener
        }

        init {
            defaultRecycler = item.findViewById(R.id.rvDefault)
            customTitle = item.findViewById(R.id.tvCustom)
            customRecycler = item.findViewById(R.id.rvCustom)
            customColors = SettingsStore.getUserColorList(item.context) ?: ArrayList()
            // A 5-column grid with vertical scrolling turned off; for example, 12 colours take 3
            // rows, and the page itself must leave room for them.
            defaultRecycler?.setLayoutManager(NoScrollGridLayoutManager(item.context, 5))
            // toMutableList gives the adapter its own copy, so changes the adapter makes do not
            // touch the repository's list.
            val defaultAdapter = MyColorDataAdapter(defaultColors.toMutableList(), item.context, R.layout.item_mode_my_color_pt, true)
            defaultRecycler?.setAdapter(defaultAdapter)
            defaultAdapter.disableSingleChoice()
            // A tap forwards the whole colour entity through onDataColorPicked; the r/g/b callback
            // is not used here.
            defaultAdapter.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
                override fun onColorSelected(position: Int, color: MyColorDataEntity) {
                    Logger.log("ColorSelectedAdapter", "click Default item :$color ")
                    if (selectListener != null) {
                        selectListener.onDataColorPicked(color)
                    }
                }
            })
            // With no saved colours, both the title and the grid are GONE and take no space.
            if (customColors.isEmpty()) {
                customTitle?.setVisibility(View.GONE)
                customRecycler?.setVisibility(View.GONE)
            } else {
                customTitle?.setVisibility(View.VISIBLE)
                customRecycler?.setVisibility(View.VISIBLE)
                customRecycler?.setLayoutManager(NoScrollGridLayoutManager(item.context, 5))
                val customAdapter = MyColorDataAdapter(customColors.toMutableList(), item.context, R.layout.item_mode_my_color_pt, true)
                customRecycler?.setAdapter(customAdapter)
                customAdapter.disableSingleChoice()
                customAdapter.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
                    override fun onColorSelected(position: Int, color: MyColorDataEntity) {
                        Logger.log("ColorSelectedAdapter", "click Custom item :$color ")
                        if (selectListener != null) {
                            selectListener.onDataColorPicked(color)
                        }
                    }
                })
            }
        }
    }

    /**
     * Inner class so that init can read the outer adapter's scheme name.
     */
    inner class BlockColorViewHolder(item: View, private val listener: ColorChangeListener?) : DefaultViewHolder(item) {
        private var blockView: BlockColorView? = null
        override fun bind(holder: RecyclerView.ViewHolder?, data: ItemTypeProvider?, position: Int, size: Int) {}

        fun getListener(): ColorChangeListener? {
            return listener
        }

        init {
            blockView = item.findViewById(R.id.block_view)
            blockView?.setColorScheme(name, object : BlockColorView.OnColorSelectedListener {
                override fun onColorSelected(index: Int, red: Int, green: Int, blue: Int) {
                    // The tapped index is pushed back to the view before the RGB values are
                    // forwarded.
                    blockView?.setIndex(index)
                    if (listener != null) {
                        listener.onColorChanged(red, green, blue)
                    }
                }
            })
        }
    }

    /**
     * Forwards each colour change from the picker unchanged.
     */
    inner class PsColorViewHolder(item: View, private val listener: ColorChangeListener?) : DefaultViewHolder(item) {
        private var pickerView: PhotoshopColorPickerView? = null
        override fun bind(holder: RecyclerView.ViewHolder?, data: ItemTypeProvider?, position: Int, size: Int) {}

        fun getListener(): ColorChangeListener? {
            return listener
        }

        init {
            pickerView = item.findViewById(R.id.photoshopColorPickerView)
            pickerView?.setOnColorChangedListener(object : PhotoshopColorPickerView.OnColorChangedListener {
                override fun onColorChanged(red: Int, green: Int, blue: Int) {
                    if (listener != null) {
                        listener.onColorChanged(red, green, blue)
                    }
                }
            })
        }
    }

    /**
     * Turns off vertical scrolling so a grid placed inside a page does not take vertical drags.
     */
    class NoScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    /**
     * A fun interface, so callers can pass a lambda for the listener.
     */
    fun interface ColorChangeListener {
        fun onColorChanged(r: Int, g: Int, b: Int)
    }

    interface ColorSelectListener {
        fun onColorPicked(r: Int, g: Int, b: Int)
        fun onDataColorPicked(colorData: MyColorDataEntity)
    }

    interface ItemTypeProvider {
        val itemType: Int
    }

    companion object {
        /**
         * These values are the itemType each data item must return to get the matching page in
         * onCreateHolder.
         */
        const val LIST_COLOR_WHEEL = 0
        const val LIST_COMMON_COLOR = 1
        const val LIST_BLOCK_COLOR = 2
        const val LIST_PS_COLOR = 3
    }
}
