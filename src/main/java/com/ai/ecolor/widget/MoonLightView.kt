/*
 * Paints a segmented shape whose segments are region paths, all filled with one shared sweep
 * gradient, and lets the user recolor a segment by tapping or dragging over it.
 * setColorsAndRegions must run first: it scales the paths, merges them into the drawn path, builds
 * the reversed color array and the angle stops, and creates the gradient. Each touch writes
 * selectedColor into the matching ColorBean and gradient slot, rebuilds the shader and reports the
 * region index.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.ai.ecolor.protocol.bean.ColorBean

import unnamed.RegionHelper
import unnamed.ScreenUtil

class MoonLightView : View {
    private var paint: Paint? = null
    private var moonLightListener: OnIndexSelectedListener? = null
    /**
     * Draw colors indexed like regions, filled in reverse bean order: with three beans,
     * colorBeans[0] lands in slot 2.
     */
    private var sweepColors: IntArray? = null
    /**
     * Gradient stops as fractions of a full turn, one per color slot.
     */
    private var sweepPositions: FloatArray? = null
    private var sweepGradient: SweepGradient? = null
    private var colorCount = 2
    /**
     * Beans in the caller's order; selectColorAt edits their r, g and b in place.
     */
    private val colorBeans: MutableList<ColorBean> = ArrayList()

    /**
     * Region paths are scaled by ScreenUtil.unitSize() / 72; centerX and centerY use the same
     * factor so the gradient center stays aligned with them.
     */
    private val moonMatrix by lazy {
        Matrix().apply {
            setScale(ScreenUtil.unitSize() / 72f, ScreenUtil.unitSize() / 72f)
        }
    }

    private var selectedColor = Color.rgb(255, 0, 0)

    private val centerX by lazy {
        val scale = ScreenUtil.unitSize() / 72f
        scale * 198.152f
    }

    private val centerY by lazy {
        val scale = ScreenUtil.unitSize() / 72f
        scale * 213.618f
    }

    private fun regionEmptyBoolean(): Boolean {
        return regions.isEmpty()
    }

    private var regions: MutableList<RegionHelper.Region> = ArrayList()
    private val path = Path()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint(context)
    }

    /**
     * Turns the sweep by -109 degrees about the gradient center, so stop angles count from that
     * rotated line rather than the positive x axis.
     */
    private val rotateMatrixHolder = lazy {
        Matrix().apply {
            setRotate(-109f, centerX, centerY)
        }
    }

    /**
     * Returns the live list, so the caller sees later touch edits.
     */
    fun getColorsReverse(): List<ColorBean> {
        return colorBeans
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // There is nothing to fill before setColorsAndRegions supplies regions.
        if (regionEmptyBoolean()) return
        paint?.let { canvas.drawPath(path, it) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // If no colors are set yet, both sweepGradient and the paint's shader become null.
        sweepGradient = this.sweepColors?.let { SweepGradient(centerX, centerY, it, sweepPositions) }
        sweepGradient?.setLocalMatrix(rotateMatrixHolder.value)
        paint?.setShader(sweepGradient)
    }

    private val gestureDetectorHolder = lazy {
        GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    // Stops a scrolling parent from taking over the drag, so sliding across
                    // segments keeps recoloring them.
                    parent.requestDisallowInterceptTouchEvent(true)
                    return true
                }

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    handleTouchMove(e2)
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    e?.let {
                        selectColorAt(it)
                    }
                    return true
                }
            }
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetectorHolder.value.onTouchEvent(event)
        // Always consumes the event so the detector sees the whole gesture.
        return true
    }

    fun setColorSnap(colorBean: ColorBean) {
        // Only stores the color for the next touched segment; nothing is redrawn.
        selectedColor = Color.rgb(colorBean.r, colorBean.g, colorBean.b)
    }

    fun setMoonLightListener(moonLightListener: OnIndexSelectedListener) {
        this.moonLightListener = moonLightListener
    }

    private fun initPaint(context: Context) {
        paint = Paint()
        paint?.style = Paint.Style.FILL
    }

    fun handleTouchMove(e: MotionEvent) {
        val action = e.action
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                selectColorAt(e)
            }
        }
    }

    /**
     * Every region is tested, so a point inside several regions updates each one.
     */
    private fun selectColorAt(e: MotionEvent) {
        if (regions.isEmpty() || regions.size <= 0) {
            return
        }
        val size = regions.size
        for (i in 0 until size) {
            if (regions[i].contains(e.x, e.y)) {
                val color = selectedColor
                // Regions run opposite to colorBeans: with 4 beans, region 0 maps to
                // colorBeans[3].
                val index = colorBeans.size - 1 - i
                if (color != (colorBeans[index] ?: 0)) {
                    // Unpacks the ARGB int; for example, 0xFFFF0000 gives r 255, g 0, b 0, and
                    // alpha is dropped.
                    colorBeans[colorBeans.size - 1 - i].r = (selectedColor and 0x00FF0000 shr 16)
                    colorBeans[colorBeans.size - 1 - i].g = (selectedColor and 0x0000FF00 shr 8)
                    colorBeans[colorBeans.size - 1 - i].b = (selectedColor and 0x000000FF)

                    // Black is drawn as gray so the segment stays visible
                    var drawColor = selectedColor
                    if ((selectedColor and 0x00FF0000 shr 16) == 0 && (selectedColor and 0x0000FF00 shr 8) == 0 && (selectedColor and 0x000000FF) == 0) {
                        drawColor = Color.rgb(0xB0, 0xB0, 0xB0)
                    }

                    // Slot i is drawn by region i, so only the touched segment changes once the
                    // gradient is rebuilt.
                    sweepColors?.set(i, drawColor)
                    sweepGradient = this.sweepColors?.let { SweepGradient(centerX, centerY, it, sweepPositions) }
                    sweepGradient?.setLocalMatrix(rotateMatrixHolder.value)
                    paint?.setShader(sweepGradient)
                    invalidate()
                    moonLightListener?.onIndexSelected(i)
                }
            }
        }
    }

    /**
     * Replaces all colors and regions; count sizes the arrays and picks the stop table, and a
     * count of zero or less changes nothing. ranges must be non-null here.
     */
    fun setColorsAndRegions(count: Int, colors: List<ColorBean>?, ranges: List<RegionHelper.Region>?) {
        if (count <= 0) return
        ranges?.forEach { it.getPath().transform(moonMatrix) }

        colorCount = count
        regions.clear()

        sweepColors = IntArray(colorCount)
        sweepPositions = FloatArray(colorCount)

        colorBeans.clear()
        colors?.let {
            colorBeans.addAll(it)
        }

        colors?.forEachIndexed { index, colorBean ->
            if (colorBean.r == 0 && colorBean.g == 0 && colorBean.b == 0) {
                // Black beans get gray in the gradient, as in selectColorAt, while the bean itself
                // keeps 0, 0, 0.
                sweepColors!![colorCount - 1 - index] = Color.rgb(0xB0, 0xB0, 0xB0)
            } else {
                sweepColors!![colorCount - 1 - index] = Color.rgb(colorBean.r, colorBean.g, colorBean.b)
            }
        }

        // Gradient stop angles in degrees for each supported color count
        val gradientPosition = when (count) {
            2 -> {
                floatArrayOf(
                    142.3f,
                    260f,
                )
            }

            3 -> {
                floatArrayOf(
                    91.8f,
                    182.1f,
                    260f,
                )
            }

            4 -> {
                floatArrayOf(
                    68.9f,
                    132.7f,
                    196.5f,
                    260f,
                )
            }

            5 -> {
                floatArrayOf(
                    45.2f,
                    100.1f,
                    157.8f,
                    217.6f,
                    260f,
                )
            }

            else -> {
                floatArrayOf(
                    142.3f,
                    260f,
                )
            }
        }
        gradientPosition.indices.forEach {
            // For three colors, 91.8, 182.1 and 260 become about 0.255, 0.506 and 0.722, and the
            // last color continues past 260 degrees.
            sweepPositions!![it] = (gradientPosition[it] / 360).toFloat()
        }

        // The merged path lets onDraw fill every segment with one drawPath call, each segment
        // showing the part of the gradient under it.
        path.reset()
        val size = ranges!!.size
        if (size > 0) {
            for (i in 0 until size) {
                path.addPath(ranges[i].getPath())
            }
        }

        regions.addAll(ranges)
        sweepGradient = this.sweepColors?.let { SweepGradient(centerX, centerY, it, sweepPositions) }
        sweepGradient?.setLocalMatrix(rotateMatrixHolder.value)
        paint?.setShader(sweepGradient)
        invalidate()
    }


    interface OnIndexSelectedListener {
        fun onIndexSelected(index: Int)
    }
}
