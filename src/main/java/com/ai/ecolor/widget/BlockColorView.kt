package com.ai.ecolor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A grid of colour blocks: each column a hue (the last one greys), each row lighter to darker. A
 * tap reports the block's index and RGB; [setIndex] frames the chosen block.
 */
class BlockColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnColorSelectedListener {
        fun onColorSelected(index: Int, red: Int, green: Int, blue: Int)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.WHITE }
    private var listener: OnColorSelectedListener? = null
    private var selected = -1
    var scheme: String? = null
        private set

    val colors: IntArray = IntArray(COLUMNS * ROWS) { i ->
        val column = i % COLUMNS
        val row = i / COLUMNS
        val value = 1f - row * 0.15f
        if (column == COLUMNS - 1) Color.HSVToColor(floatArrayOf(0f, 0f, value))
        else Color.HSVToColor(floatArrayOf(column * 360f / (COLUMNS - 1), 1f - row * 0.1f, value))
    }

    fun setColorScheme(name: String?, listener: OnColorSelectedListener?) {
        scheme = name
        this.listener = listener
        invalidate()
    }

    fun setIndex(index: Int) {
        selected = index
        invalidate()
    }

    /** Index of the block under (x, y), or -1 outside the grid. */
    fun indexAt(x: Float, y: Float): Int {
        if (width == 0 || height == 0 || x < 0 || y < 0 || x >= width || y >= height) return -1
        return (y / (height / ROWS.toFloat())).toInt() * COLUMNS + (x / (width / COLUMNS.toFloat())).toInt()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val index = indexAt(event.x, event.y)
            if (index >= 0) {
                val c = colors[index]
                listener?.onColorSelected(index, Color.red(c), Color.green(c), Color.blue(c))
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(w, w * ROWS / COLUMNS)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cw = width / COLUMNS.toFloat()
        val ch = height / ROWS.toFloat()
        colors.forEachIndexed { i, c ->
            paint.color = c
            val l = i % COLUMNS * cw
            val t = i / COLUMNS * ch
            canvas.drawRect(l, t, l + cw, t + ch, paint)
            if (i == selected) canvas.drawRect(l + 2, t + 2, l + cw - 2, t + ch - 2, framePaint)
        }
    }

    companion object {
        const val COLUMNS = 7
        const val ROWS = 5
    }
}
