/*
 * Shows one half of a ColorGroup's colour list as a grid of light icons, with a title and a seek
 * bar, and reports touches, drags and seek results to a GroupSegmentListener. bindColors copies
 * the group's beans into the shared colors list and records startIndex, the first bean of the
 * shown half. It then builds a fresh adapter and grid layout, and the adapter maps grid position p
 * to colors[startIndex + p]. updateColor, applyLightValues and resetColors change those beans in
 * place, and the adapter redraws them when notified. bindColors must run before any method that
 * indexes colors.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ColorBean
import unnamed.ColorGroup
import com.bumptech.glide.Glide

class GroupSegmentItemView : ConstraintLayout {

    /**
     * Callbacks from this view; every index passed out is absolute in colors, because startIndex
     * has already been added to it.
     */
    interface GroupSegmentListener {
        /**
         *  开始滑动
         */
        fun onTouchMove(index: Int)

        /**
         * Called once, with the final progress, when the user lifts the thumb; intermediate
         * progress changes are not reported.
         */
        fun onSeekStop(progress: Int)

        /**
         * 点击
         */
        fun onLightClick(index: Int, bean: ColorBean)
    }

    /**
     * Draws one cell per bean in the half of colors that starts at startIndex, reading the outer
     * view's colors, startIndex, rollback and listener at bind time.
     */
    inner class GroupSegmentLightAdapter : RecyclerView.Adapter<GroupSegmentLightAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            // Always half the list, rounded down: 42 beans give 21 cells, so with startIndex 21
            // the cells cover colors[21..41].
            return colors.size / 2
        }

        override fun getItemViewType(position: Int): Int {
            // Returning the position gives every cell its own view type, so holders are never
            // reused across positions and onCreateViewHolder runs once per position.
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val holder = ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(getLayoutRes(), parent, false)
            )
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val colorBean = colors[startIndex + position]
            // The touch handler in initViews reads this tag back as the cell's position relative
            // to startIndex.
            holder.itemView.tag = position
            // In rollback every cell shows the plain light icon with the fixed 176,176,176 grey
            // tint, whatever its bean holds.
            if (rollback) {
                holder.imageView.setImageResource(R.drawable.light)
                holder.imageView.setColorFilter(Color.rgb(176, 176, 176))
            } else {
                // With cw and ww both zero the RGB fields decide the look; otherwise toRgb derives
                // the tint from cw alone.
                if (colorBean.ww == 0 && colorBean.cw == 0) {
                    // Exactly 176,176,176, or all three channels at 230 or more, switches to the
                    // untinted light_white drawable; the filter is cleared because this holder may
                    // have been tinted earlier.
                    if (colorBean.r == 176 && colorBean.g == 176 && colorBean.b == 176
                        || colorBean.r >= 230 && colorBean.g >= 230 && colorBean.b >= 230
                    ) {
                        holder.imageView.clearColorFilter()
                        Glide.with(context).load(R.drawable.light_white).into(holder.imageView)
                    } else if (colorBean.r == 0 && colorBean.g == 0 && colorBean.b == 0
                        && colorBean.ww == 0 && colorBean.cw == 0
                    ) {
                        // All-zero RGB falls back to the same grey tint used for rollback.
                        holder.imageView.setImageResource(R.drawable.light)
                        holder.imageView.setColorFilter(Color.rgb(176, 176, 176))
                    } else {
                        holder.imageView.setImageResource(R.drawable.light)
                        holder.imageView.setColorFilter(Color.rgb(colorBean.r, colorBean.g, colorBean.b))
                    }
                } else {
                    // For example, cw 128 gives row 55 of colorTable, so the tint is 235,238,255.
                    val rgb = toRgb(colorBean.cw)
                    holder.imageView.setImageResource(R.drawable.light)
                    holder.imageView.setColorFilter(Color.rgb(rgb[0], rgb[1], rgb[2]))
                }
            }
            // The click listener is attached only if a listener was set when this cell was bound;
            // setting one later has no effect until the cell is bound again.
            if (listener != null) {
                holder.imageView.setOnClickListener { v ->
                    onItemClick(startIndex + position, v)
                }
            }
        }

        fun getLayoutRes(): Int {
            // The special layouts apply only when the list holds exactly 42 beans; the first half
            // gets item_a_light, the second item_b_light, and any other size uses item_light.
            return if (startIndex == 0 && colors.size == 42) R.layout.item_a_light
            else if (startIndex == (colors.size / 2) && colors.size == 42) R.layout.item_b_light
            else R.layout.item_light
        }

        /**
         * Holds the light_image view that onBindViewHolder tints.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.light_image) as ImageView

            init {
                val tvTip = itemView.findViewById<TextView>(R.id.light_tip)
            }
        }
    }

    /**
     * Rows of four ints. toRgb skips the first value of each row and reads the other three as red,
     * green and blue. There are 111 rows, so valid row indexes are 0 to 110.
     */
    private val colorTable = intArrayOf(
        20, 255, 137, 18,
        21, 255, 142, 33,
        22, 255, 147, 44,
        23, 255, 152, 54,
        24, 255, 157, 63,
        25, 255, 161, 72,
        26, 255, 165, 79,
        27, 255, 169, 87,
        28, 255, 173, 94,
        29, 255, 177, 101,
        30, 255, 180, 107,
        31, 255, 184, 114,
        32, 255, 187, 120,
        33, 255, 190, 126,
        34, 255, 193, 132,
        35, 255, 196, 137,
        36, 255, 199, 143,
        37, 255, 201, 148,
        38, 255, 204, 153,
        39, 255, 206, 159,
        40, 255, 209, 163,
        41, 255, 211, 168,
        42, 255, 213, 173,
        43, 255, 215, 177,
        44, 255, 217, 182,
        45, 255, 219, 186,
        46, 255, 221, 190,
        47, 255, 223, 194,
        48, 255, 225, 198,
        49, 255, 227, 202,
        50, 255, 228, 206,
        51, 255, 230, 210,
        52, 255, 232, 213,
        53, 255, 233, 217,
        54, 255, 235, 220,
        55, 255, 236, 224,
        56, 255, 238, 227,
        57, 255, 239, 230,
        58, 255, 240, 233,
        59, 255, 242, 236,
        60, 255, 243, 239,
        61, 255, 244, 242,
        62, 255, 245, 245,
        63, 255, 246, 248,
        64, 255, 248, 251,
        65, 255, 249, 253,
        66, 254, 249, 255,
        67, 252, 247, 255,
        68, 249, 246, 255,
        69, 247, 245, 255,
        70, 245, 243, 255,
        71, 243, 242, 255,
        72, 240, 241, 255,
        73, 239, 240, 255,
        74, 237, 239, 255,
        75, 235, 238, 255,
        76, 233, 237, 255,
        77, 231, 236, 255,
        78, 230, 235, 255,
        79, 228, 234, 255,
        80, 227, 233, 255,
        81, 225, 232, 255,
        82, 224, 231, 255,
        83, 222, 230, 255,
        84, 221, 230, 255,
        85, 220, 229, 255,
        86, 218, 228, 255,
        87, 217, 227, 255,
        88, 216, 227, 255,
        89, 215, 226, 255,
        90, 214, 225, 255,
        91, 212, 225, 255,
        92, 211, 224, 255,
        93, 210, 223, 255,
        94, 209, 223, 255,
        95, 208, 222, 255,
        96, 207, 221, 255,
        97, 207, 221, 255,
        98, 206, 220, 255,
        99, 205, 220, 255,
        100, 204, 219, 255,
        101, 203, 219, 255,
        102, 202, 218, 255,
        103, 201, 218, 255,
        104, 201, 217, 255,
        105, 200, 217, 255,
        106, 199, 216, 255,
        107, 199, 216, 255,
        108, 198, 216, 255,
        109, 197, 215, 255,
        110, 196, 215, 255,
        111, 196, 214, 255,
        112, 195, 214, 255,
        113, 195, 214, 255,
        114, 194, 213, 255,
        115, 193, 213, 255,
        116, 193, 212, 255,
        117, 192, 212, 255,
        118, 192, 212, 255,
        119, 191, 211, 255,
        120, 191, 211, 255,
        121, 190, 211, 255,
        122, 190, 210, 255,
        123, 189, 210, 255,
        124, 189, 210, 255,
        125, 188, 210, 255,
        126, 188, 209, 255,
        127, 187, 209, 255,
        128, 187, 209, 255,
        129, 186, 208, 255,
        130, 186, 208, 255
    )
    /**
     * Owned by this view: bindColors refills it, and the update methods change its beans in place.
     */
    private var colors: MutableList<ColorBean> = ArrayList()
    private var title: String = ""
    /**
     * Absolute index of the first bean shown; it is either 0 or colors.size / 2, as bindColors and
     * the layout checks expect.
     */
    private var startIndex = 0
    private var adapter: GroupSegmentLightAdapter? = null
    private var downX: Int = 0
    private var downY: Int = 0
    private var listener: GroupSegmentListener? = null
    /**
     * When true, onBindViewHolder ignores bean colours and draws every cell grey.
     */
    private var rollback = false

    fun getColorSize(): Int = colors.size

    fun getColors(): List<ColorBean> {
        // Returns the live list itself, so later edits made through this view are visible to the
        // caller.
        return colors
    }

    fun setListener(listener: GroupSegmentListener?) {
        this.listener = listener
    }

    fun setRollback(rollback: Boolean) {
        this.rollback = rollback
        // Every cell's look depends on this flag, so the whole list is redrawn.
        adapter?.notifyDataSetChanged()
    }

    fun setTitle(title: String) {
        // Only the label changes; the title field read by initViews keeps its value.
        findViewById<TextView>(R.id.groupSegmentedTitle).text = title
    }

    fun setSeekBarVisible(visible: Boolean) {
        findViewById<SeekBar>(R.id.groupSegmentedSeekBar).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun clearColorList() {
        colors.clear()
        // After clearing, getItemCount returns 0, so the grid empties.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Zeroes every bean but does not notify the adapter, so the cells keep their old look until
     * the next redraw, for example from setRollback.
     */
    fun resetColors() {
        for (colorBean in colors) {
            colorBean.r = 0
            colorBean.g = 0
            colorBean.b = 0
            colorBean.cw = 0
            colorBean.ww = 0
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Only the title attribute is read; it must be stored before initViews copies it into the
        // label.
        val typeArray: TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GroupSegmentItemView)
        val count: Int = typeArray.indexCount
        if (count > 0) {
            for (i in 0 until count) {
                val attr: Int = typeArray.getIndex(i)
                if (attr == R.styleable.GroupSegmentItemView_title) {
                    // A string template turns a null result into the text "null" rather than an
                    // empty string.
                    title = "${typeArray.getString(attr)}"
                }
            }
        }
        typeArray.recycle()
        initViews()
    }

    /**
     * This constructor does not read attributes; it inflates the children through initViews.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        // Inflates the layout into this view itself, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.item_group_segmented, this)
        val title = findViewById<TextView>(R.id.groupSegmentedTitle)
        title.text = this.title
        val seekBar = findViewById<SeekBar>(R.id.groupSegmentedSeekBar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Only the flag changes here; the cells are redrawn grey or coloured on their next
                // bind.
                rollback = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.progress?.let {
                    listener?.onSeekStop(it)
                }
            }
        })

        val touchRv = findViewById<ItemTouchRecyclerView>(R.id.groupSegmentedList)
        // Watches raw touch events on the list so a drag across cells can be reported cell by
        // cell, not only clicks.
        touchRv.setDispatchTouchEventListener {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = it.x.toInt()
                    downY = it.y.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Every move event over a cell reports again, so the listener may get the same
                    // index many times during one drag.
                    val childView = touchRv.findChildViewUnder(it.x, it.y)
                    childView?.let { child ->
                        val index = child.tag as Int
                        listener?.onTouchMove(index + startIndex)
                        //touch 变化重置seekBar
                        val bar = findViewById<SeekBar>(R.id.groupSegmentedSeekBar)
                        // The seek bar returns to 50 on each drag step; onProgressChanged is
                        // empty, so this sends nothing to the listener.
                        bar.progress = 50
                    }
                }
            }
        }
    }

    /**
     * Copies only r, g and b from bean into the existing bean at the absolute position, leaving
     * its cw and ww as they are.
     */
    fun updateColor(position: Int, bean: ColorBean) {
        colors[position].r = bean.r
        colors[position].g = bean.g
        colors[position].b = bean.b

        // If the target still had cw or ww set, those values are cleared for its whole half, and
        // every cell is redrawn because all of them change.
        if (colors[position].ww != 0 || colors[position].cw != 0) {
            // With 42 beans, positions 0 to 20 clear the first half and 21 to 41 clear the second.
            if (position < colors.size / 2) {
                for (i in 0 until (colors.size / 2)) {
                    colors[i].cw = 0
                    colors[i].ww = 0
                }
            } else {
                for (i in (colors.size / 2) until colors.size) {
                    colors[i].cw = 0
                    colors[i].ww = 0
                }
            }

            adapter?.notifyDataSetChanged()
        } else {
            // Turns the absolute position into a cell position: with startIndex 21, position 25
            // refreshes cell 4.
            if (position >= startIndex) {
                adapter?.notifyItemChanged(position - startIndex)
            } else {
                adapter?.notifyItemChanged(position)
            }
        }
    }

    fun bindColors(g: ColorGroup, startIndex: Int) {
        // The old adapter, if any, is told the list is empty before the new beans are added.
        colors.clear()
        adapter?.notifyDataSetChanged()
        g.getColors()?.let { colors.addAll(it) }
        // The group's rollback state replaces any earlier one set on this view.
        rollback = g.isRollback()
        this.startIndex = startIndex
        // A new adapter is built on each bind, so older holders and their click listeners are
        // dropped.
        adapter = GroupSegmentLightAdapter()
        findViewById<ItemTouchRecyclerView>(R.id.groupSegmentedList).layoutManager =
            GridLayoutManager(context, if ((g.getColors()?.size!! / 2) < 6) (g.getColors()?.size!! / 2) else 6)
        (findViewById<ItemTouchRecyclerView>(R.id.groupSegmentedList).layoutManager as GridLayoutManager)
            .spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With 42 beans, cells 0 to 2 of the first half and cells 18 to 20 of the second half
            // take two columns each; every other cell takes one.
            override fun getSpanSize(position: Int): Int {
                return if (startIndex == 0 && colors.size == 42 && position == 0) 2
                else if (startIndex == 0 && colors.size == 42 && position == 1) 2
                else if (startIndex == 0 && colors.size == 42 && position == 2) 2
                else if (startIndex == (colors.size / 2) && colors.size == 42 && position == 18) 2
                else if (startIndex == (colors.size / 2) && colors.size == 42 && position == 19) 2
                else if (startIndex == (colors.size / 2) && colors.size == 42 && position == 20) 2
                else 1
            }
        }
        findViewById<ItemTouchRecyclerView>(R.id.groupSegmentedList).adapter = adapter
        // The seek bar follows the first bean of the shown half, and only when it has cw or ww
        // set. cw / 2.55 maps 0 to 255 onto 0 to 100; for example, cw 128 gives progress 50.
        if (startIndex == 0) {
            if (colors[0].ww != 0 || colors[0].cw != 0) {
                val progress = colors[0].cw / 2.55
                findViewById<SeekBar>(R.id.groupSegmentedSeekBar).progress = progress.toInt()
            }
        } else {
            if (colors[colors.size / 2].ww != 0 || colors[(colors.size / 2)].cw != 0) {
                val progress = colors[(colors.size / 2)].cw / 2.55
                findViewById<SeekBar>(R.id.groupSegmentedSeekBar).progress = progress.toInt()
            }
        }
    }

    /**
     * Scales i from 0 to 255 onto row 0 to 110 and returns that row's three colour values. For
     * example, i 255 gives row 110, which is 186,208,255, and i 0 gives row 0, which is
     * 255,137,18.
     */
    private fun toRgb(i: Int): Array<Int> {
        val result = arrayOf(0, 0, 0)
        val r = (i * (110.0f / 255))
        val index = (r.toInt()) * 4
        result[0] = colorTable[index + 1]
        result[1] = colorTable[index + 2]
        result[2] = colorTable[index + 3]
        return result
    }

    /**
     * index is the first absolute position of a half, either 0 or colors.size / 2. Every bean in
     * that half gets RGB 0, cw = value and ww = ww, so onBindViewHolder tints the cells through
     * toRgb(value).
     */
    fun applyLightValues(index: Int, value: Int, ww: Int, setSeekBar: Boolean) {
        for (i in 0 until (colors.size / 2)) {
            colors[i + index].r = 0
            colors[i + index].g = 0
            colors[i + index].b = 0
            colors[i + index].cw = value
            colors[i + index].ww = ww
        }
        if (setSeekBar) {
            val seekBar = findViewById<SeekBar>(R.id.groupSegmentedSeekBar)
            // value 255 gives progress 100, and value 51 gives 20.
            val v = value / 2.55
            seekBar.progress = v.toInt()
        }
        adapter?.notifyDataSetChanged()
    }

    private fun onItemClick(position: Int, view: View) {
        val bean = colors[position]
        // The bean handed out is the live list entry, so the listener's changes to it show on the
        // next redraw.
        listener!!.onLightClick(position, bean)
    }

}
