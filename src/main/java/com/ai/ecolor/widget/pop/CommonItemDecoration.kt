package com.ai.ecolor.widget.pop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A 1 dp divider between the items of a list laid out in [orientation] (none after the last). */
class CommonItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private val size = maxOf(1, context.resources.displayMetrics.density.toInt())
    private val paint = Paint().apply { color = Color.parseColor("#DDDDDD") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        if (last) outRect.setEmpty()
        else if (orientation == LinearLayoutManager.HORIZONTAL) outRect.set(0, 0, size, 0)
        else outRect.set(0, 0, 0, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == count - 1) continue
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), child.bottom.toFloat(), paint)
            } else {
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
            }
        }
    }
}
