package com.ai.ecolor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The box over the camera preview that marks the area sampled (the TV picture): drag inside it to
 * move it, drag its bottom-right corner to resize it. [currentRect] is in this view's pixels. It is
 * outlined in the paint colour ([setPaintColor]); with [setColors] it also shows the colour of
 * each zone around its edge, in the order ColorGridSampler.fillGridRows walks them (right column
 * bottom to top, top row right to left, left column top to bottom, bottom row left to right).
 */
class DragMultistagePreviewBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    val currentRect = RectF()
    private val density = resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
        color = Color.WHITE
    }
    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var colors: IntArray? = null
    private var cols = 4
    private var rows = 4
    private var mode = 0 // 0 none, 1 move, 2 resize
    private var lastX = 0f
    private var lastY = 0f

    fun setPaintColor(color: Int) {
        boxPaint.color = color or 0xFF000000.toInt()
        postInvalidate()
    }

    /** Zone colours for a [cols] x [rows] grid's edge (2 * (cols + rows) - 4 of them), read at each draw. */
    fun setColors(colors: IntArray, cols: Int = 4, rows: Int = 4) {
        this.colors = colors
        this.cols = cols
        this.rows = rows
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (currentRect.isEmpty) currentRect.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val zones = colors
        if (zones != null && cols > 0 && rows > 0) {
            val cw = currentRect.width() / cols
            val ch = currentRect.height() / rows
            var index = 0
            fun cell(x: Int, y: Int) {
                if (index >= zones.size) return
                cellPaint.color = zones[index++] or 0xFF000000.toInt()
                val left = currentRect.left + x * cw
                val top = currentRect.top + y * ch
                canvas.drawRect(left, top, left + cw, top + ch, cellPaint)
            }
            for (y in rows - 1 downTo 0) cell(cols - 1, y)
            for (x in cols - 2 downTo 0) cell(x, 0)
            for (y in 1 until rows) cell(0, y)
            for (x in 1 until cols - 1) cell(x, rows - 1)
        }
        canvas.drawRect(currentRect, boxPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val corner = 32 * density
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mode = when {
                    Math.abs(event.x - currentRect.right) < corner && Math.abs(event.y - currentRect.bottom) < corner -> 2
                    currentRect.contains(event.x, event.y) -> 1
                    else -> 0
                }
                lastX = event.x
                lastY = event.y
                return mode != 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                lastX = event.x
                lastY = event.y
                if (mode == 1) {
                    val ox = dx.coerceIn(-currentRect.left, width - currentRect.right)
                    val oy = dy.coerceIn(-currentRect.top, height - currentRect.bottom)
                    currentRect.offset(ox, oy)
                } else if (mode == 2) {
                    val min = 48 * density
                    currentRect.right = (currentRect.right + dx).coerceAtMost(width.toFloat()).coerceAtLeast(currentRect.left + min)
                    currentRect.bottom = (currentRect.bottom + dy).coerceAtMost(height.toFloat()).coerceAtLeast(currentRect.top + min)
                }
                invalidate()
                return mode != 0
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val handled = mode != 0
                mode = 0
                return handled
            }
        }
        return super.onTouchEvent(event)
    }
}
