/*
 * A view that draws a bar from its left edge across the loaded fraction of its width; it shows
 * while progress is below 100 and hides at 100 or more.
 */
package com.ai.ecolor.widget.webview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** The thin bar along the top of a CommonWebView: filled to the page's load progress, gone when loading ends. */
class WebProgress(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progress = 0

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setWebProgress(newProgress: Int) {
        if (newProgress >= 100) return finish()
        // Negative values draw nothing.
        progress = newProgress.coerceAtLeast(0)
        visibility = VISIBLE
        invalidate()
    }

    fun finish() {
        progress = 100
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A width of 1080 at progress 40 fills 432 pixels.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
