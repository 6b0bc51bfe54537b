/*
 * Shows an SVG whose elements can be tinted by touch or from a colour list, and reports the
 * touched element through OnSendListener. initView inflates the layout, loads the SVG asset with
 * Sharp and renders it into iv_point. While changeColor is false, each element the renderer
 * reports is recorded in svgElementList with colour -1. A touch or applyColors sets changeColor,
 * stores colours in that map and re-renders. The same element callback then repaints the stored
 * colours and may fire onSend, reading the paintColor, currentBean and lastBeanId state that the
 * touch listener and setPaintColorAndPos write.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ai.ecolor.R
import com.ai.ecolor.net.bean.SvgElementBean
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.widget.sharp.Sharp

import unnamed.Logger
import com.ai.ecolor.widget.sharp.SvgDrawable
import com.ai.ecolor.widget.sharp.SvgElementCallback
import com.ai.ecolor.widget.sharp.SvgPicture

class SvgDrawView : ConstraintLayout {
    fun getLayoutId(): Int {
        // Both branches give the same layout, so type does not change the result.
        return if (type == "christmas") {
            R.layout.view_svgdraw
        } else {
            R.layout.view_svgdraw
        }
    }

    var TAG = "TestChristmasTreeActivity"
    var iv_point: ImageView? = null
    var iv_touch_bg: TouchSvgBgImageView? = null
    /**
     * Keyed by element id and kept in the order the renderer reported elements; colour -1 marks an
     * element not yet tinted.
     */
    var svgElementList: MutableMap<String, SvgElementBean> = LinkedHashMap()
    var sharp: Sharp? = null
    var type: String = ""
    var paintColor = Color.rgb(255, 0, 0)
    /**
     * Id of the bean last passed to onSend; "-1" matches no touched element, so the next one can
     * be sent.
     */
    private var lastBeanId: String = "-1"
    private var listener: OnSendListener? = null
    var currentBean: SvgElementBean? = null
    /**
     * False until the first touch or applyColors, and nothing sets it back; while false, element
     * callbacks record elements instead of recolouring them.
     */
    var changeColor = false

    fun getSvgName() : String {
        return if (type == "christmas") {
            "christmas_point.svg"
        } else {
            "christmas_point.svg"
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr)
    }

    fun setSvgDrawViewListener(listener: OnSendListener) {
        this.listener = listener
    }

    /**
     * 设置画笔颜色和位置
     */
    fun setPaintColorAndPos(color: Int) {
        paintColor = color
        // Resetting lastBeanId lets the next render send currentBean again, even when it is the
        // same element as the last one sent.
        lastBeanId = "-1"
    }

    fun refreshSharp() {
        // Re-rendering runs the element callback from bindCanvasCallback again, so colours stored
        // in svgElementList show up only through this call.
        sharp?.getSharpPicture {
            handleDrawable(it)
        }
    }

    var count = 0
    fun initView(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SvgDrawView,
            defStyleAttr,
            0
        )
        // A missing attribute falls back to "christmas".
        type =
            typedArray.getString(R.styleable.SvgDrawView_type) ?: "christmas"
        typedArray.recycle()
        // type must already be read above, because getLayoutId branches on it.
        val inflate = inflate(context, getLayoutId(), this)
        iv_touch_bg = inflate.findViewById(R.id.iv_touch_bg)
        iv_point = inflate.findViewById(R.id.iv_point)
        // Without both views no SVG is loaded and no listener is attached, so sharp stays null and
        // refreshSharp does nothing.
        if (iv_touch_bg == null || iv_point == null) {
            return
        }
        val svgName = getSvgName()
        sharp = Sharp.loadAsset(context.assets, svgName!!)
        // Bound before into, so that rendering started by into passes through the callback and
        // fills svgElementList.
        bindCanvasCallback()
        sharp?.into(iv_point!!)
        iv_touch_bg?.setTouchListener(object : TouchSvgBgImageView.TouchListener {
            override fun onElementTouched(bean: SvgElementBean?) {
                changeColor = true
                if (bean != null) {
                    Log.d(
                        "tag",
                        "触摸事件在范围内id=" + bean.id + "  " + bean.elementBounds
                    )
                    // A touched bean that is not in the map still becomes currentBean but gets no
                    // stored colour.
                    if (svgElementList.containsKey(bean.id)) {
                        svgElementList[bean.id]?.color = paintColor
                    }
                    currentBean = bean
                }
                refreshSharp()
            }

            override fun onTouchRelease() {}
        })
        iv_touch_bg?.setCirculPath(svgElementList)
    }

    fun bindCanvasCallback() {
        sharp?.setOnElementListener(object : SvgElementCallback {
            override fun <T : Any?> onSvgElement(
                id: String?, path: T, bounds: RectF?, drawerCanvas: Canvas,
                clipBounds: RectF?, paint: Paint?
            ): T {
                try {
                    if (changeColor) {
                        if (id != null && svgElementList.containsKey(id) && svgElementList[id] != null
                        ) {
                            // Example: with five entries in the map, this check runs only while
                            // the element with id "4" is drawn. lastBeanId stops a repeat send for
                            // the same currentBean on later renders. A non-numeric id makes toInt
                            // throw, which the catch logs, and that element's paint is left
                            // unchanged.
                            if (id.toInt() == svgElementList.size - 1 && (currentBean != null && (lastBeanId != currentBean?.id))
                            ) {
                                Log.d(TAG, "SvgDrawView send")
                                listener?.onSend(
                                    currentBean?.id.toString(),
                                    currentBean!!
                                )
                                lastBeanId = currentBean?.id.toString()
                            }
                            // Elements still at -1 keep the paint the SVG gave them; any other
                            // stored colour replaces it.
                            if (!(svgElementList.get(id) != null && svgElementList.get(id)
                                    ?.color == -1) && paint != null
                            ) {
                                paint?.color = svgElementList.get(id)?.color!!
                            }
                        }
                    } else {
                        count++
                        Log.d(TAG, "SvgDrawView element count" + count)

                        // An element without an id is keyed by the running count, e.g. "3" if it
                        // is the third element reported; elements with an id overwrite their own
                        // key on repeat renders.
                        val elementId = if (id.isNullOrEmpty()) count.toString() else id
                        // Copies the reported bounds into a new RectF and starts the element at
                        // colour -1.
                        val bean = SvgElementBean(elementId, RectF(bounds), -1)
                        svgElementList[elementId] = bean
                        Log.d(TAG, "SvgDrawView element " + bean.elementBounds)
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "错误" + e.message)
                }
                return path
            }

            override fun onSvgSize(
                drawerCanvas: Canvas,
                clipBounds: RectF?,
                clipWidth: Float,
                clipHeight: Float
            ) {
                // Passes the SVG's clip width and height to the touch view as its design size.
                iv_touch_bg?.setDesignSize(clipWidth, clipHeight)
            }

            override fun <T : Any?> onSvgElementDrawn(
                id: String?,
                path: T,
                drawerCanvas: Canvas,
                paint: Paint?
            ) {
            }

            override fun onSvgCanvas(drawerCanvas: Canvas, clipBounds: RectF?) {}
        })
    }

    /**
     * Receives each picture that refreshSharp gets back, applies SvgDrawable.prepareView to
     * iv_point and shows the picture's drawable there.
     */
    private fun handleDrawable(result: SvgPicture) {
        val drawable = result.drawable
        SvgDrawable.prepareView(iv_point)
        iv_point?.setImageDrawable(drawable)
    }

    interface OnSendListener {
        fun onSend(id: String, bean: SvgElementBean)
    }

    /**
     * List positions are used as element keys: colors[0] goes to "0", colors[1] to "1", and
     * positions with no matching key are skipped. It then sets changeColor, passes the map to the
     * touch view and re-renders.
     */
    fun applyColors(colors : List<ColorBean>){
        colors?.forEachIndexed{index,it->
            if (svgElementList.containsKey(index.toString())) {
                svgElementList[index.toString()]?.color = Color.rgb(it.r, it.g, it.b)
            }
        }
                changeColor = true
            iv_touch_bg?.setCirculPath(svgElementList)
            refreshSharp()
    }
}
