/*
 * Draws a filled, anti-aliased triangle that fills its bounds, pointing the way the gravity given
 * at construction says.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity

/**
 * The small triangle of a pop-up menu that points at its anchor: up when the menu opens below the
 * anchor (Gravity.BOTTOM), down when it opens above it (Gravity.TOP).
 */
class ArrowDrawable(color: Int, private val gravity: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL }
    /**
     * Reused and reset on every draw, so the triangle always follows the current bounds.
     */
    private val path = Path()

    override fun draw(canvas: Canvas) {
        val b = bounds
        path.reset()
        if (gravity == Gravity.TOP) {
            // Base along the top edge, tip at the bottom centre: bounds (0, 0, 20, 10) give (0,
            // 0), (20, 0), (10, 10), pointing down.
            path.moveTo(b.left.toFloat(), b.top.toFloat())
            path.lineTo(b.right.toFloat(), b.top.toFloat())
            path.lineTo(b.exactCenterX(), b.bottom.toFloat())
        } else {
            // Any gravity other than TOP puts the base on the bottom edge and the tip at the top
            // centre.
            path.moveTo(b.left.toFloat(), b.bottom.toFloat())
            path.lineTo(b.right.toFloat(), b.bottom.toFloat())
            path.lineTo(b.exactCenterX(), b.top.toFloat())
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
