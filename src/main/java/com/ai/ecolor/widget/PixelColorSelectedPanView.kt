/*
 * Draws a stroked ring that the user drags inside the view and reports where its center lands.
 * onTouchEvent sends modes 1 and 2 to dispatchTouch, which locks onto one drag axis once the touch
 * slop is passed, and any other mode to handleTouch. Both feed updatePosition, which clamps the
 * center to a disk around the view center, moves touchRect, redraws and notifies
 * pixelColorSelectedListener with the center less offset. touchRect is the state that onDraw
 * reads, and onSizeChanged recenters it and sends a first non-touch callback.
 */
package com.ai.ecolor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.ai.ecolor.R
import unnamed.Logger
import kotlin.math.abs
import kotlin.math.sqrt

class PixelColorSelectedPanView(context: Context, circleRadius: Float, color: Int, private var mode: Int) : View(context) {

    interface PixelColorSelectedListener {
        /**
         * x and y are the ring center minus offset; isTouch is true only on a release, and false
         * for moves and for the call from onSizeChanged.
         */
        fun onColorSelected(x: Float, y: Float, isTouch: Boolean)
    }

    var pixelColorSelectedListener: PixelColorSelectedListener? = null

    private var tracking = false
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Null until a gesture passes touchSlop; it then holds whether the movement lay on the axis
     * dispatchTouch accepts, and stays fixed for the rest of the gesture.
     */
    private var horizontalDrag: Boolean? = null
    private var touchSlop = 8

    private val touchRect by lazy {
        RectF(0f, 0f, 0f, 0f)
    }

    private var radius = resources.getDimension(R.dimen.pt_45)

    private val strokeWidth by lazy {
        resources.getDimension(R.dimen.pt_6)
    }

    private val paint by lazy {
        Paint().apply {
            strokeWidth = this@PixelColorSelectedPanView.strokeWidth
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }

    /**
     * The setter stores value plus half the stroke width, so a read returns more than was set:
     * with a 6 px stroke, setting 10 stores 13.
     */
    var offset = strokeWidth / 2
        set(value) {
            field = value + strokeWidth / 2
            invalidate()
        }

    /**
     * While true, updatePosition moves touchRect without redrawing or notifying; only a point
     * within the clamp limit clears it.
     */
    private var outsideCircle = false

    init {
        resources.getColor(R.color.color_white)
        this.mode =3

        this.tracking = true
        this.touchSlop = 8

        this.radius = circleRadius
        this.mode = mode

        paint.color = color

        touchRect.set(0f, 0f, circleRadius * 2, circleRadius * 2)
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop / 4

    }

    /**
     * Blocks parent interception from the press onward, moves the ring on every move and reports
     * isTouch true on release; a cancel only frees the parent.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
                touchDownX = event.x
                touchDownY = event.y
                outsideCircle = isOutsideCircle(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                if (event.action == MotionEvent.ACTION_UP)
                    updatePosition(event, true)
            }
            MotionEvent.ACTION_MOVE -> {
                updatePosition(event, false)
            }
            else -> {}
        }
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawCircle(touchRect.centerX(), touchRect.centerY(), radius, paint)
        Logger.log("PixelColorSelectedPanView", "x:${touchRect.centerX()},y${touchRect.centerY()},circle:$radius")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // In a 200×200 view with radius 20, the corner goes to (80, 80) and the center to (100,
        // 100).
        touchRect.offsetTo(w/2 - radius, h/2 - radius)
        invalidate()
        pixelColorSelectedListener?.onColorSelected(touchRect.centerX() - offset, touchRect.centerY() - offset, false)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Modes 1 and 2 only take drags along one axis; mode 2 is horizontal
        when (mode) {
            1, 2 -> {
                return dispatchTouch(event, mode == 2)
            }
        }
        return handleTouch(event)
    }

    /**
     * Unlike handleTouch, the press does not block parent interception; that waits until a move
     * past touchSlop is judged to lie on the accepted axis.
     */
    fun dispatchTouch(event: MotionEvent, horizontalLay: Boolean): Boolean {
        Logger.log("PixelColorSelectedPanView", "action:${event.action}")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                tracking = true
                touchDownX = event.x
                touchDownY = event.y
                horizontalDrag = null
                outsideCircle = isOutsideCircle(event)
            }

            MotionEvent.ACTION_MOVE -> {
                val distanceX = abs(event.x - touchDownX)
                val distanceY = abs(event.y - touchDownY)
                if (distanceX > touchSlop || distanceY > touchSlop) {
                    // A move of dx 12, dy 5 gives true when horizontalLay is set and false
                    // otherwise.
                    val check = if (horizontalLay) distanceX > distanceY else distanceY > distanceX
                    if (horizontalDrag == null) {
                        horizontalDrag = check
                        // Returning false without blocking the parent lets it intercept the rest
                        // of the gesture; later moves skip updates because horizontalDrag stays
                        // false.
                        if (!horizontalDrag!!)
                            return false
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    if (horizontalDrag!!) {
                        updatePosition(event, false)
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (tracking) {
                    tracking = false
                    // Null means the slop was never crossed, so a tap still reports a position on
                    // release; a cancel, or a drag rejected for its axis, skips the update.
                    if (horizontalDrag != false) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        if (event.action == MotionEvent.ACTION_UP)
                            updatePosition(event, true)
                    }
                }
            }
            else -> {
                // Other actions, such as extra pointers, get the default View handling and its
                // return value.
                return super.onTouchEvent(event)
            }
        }
        return true
    }

    fun updatePosition(event: MotionEvent, isTouch: Boolean) {
        var touchX = event.x
        var touchY = event.y
        val centerX: Int = width / 2
        val centerY: Int = height / 2
        val diffX = abs(centerX - touchX)
        val diffY = abs(centerY - touchY)
        // Only width sets the limit, so the ring and its stroke stay inside a disk of radius width
        // / 2.
        val maxDistance = width / 2 - offset- this.radius

        val distance: Float = sqrt(diffX * diffX + diffY * diffY)
        // Clamp the circle onto the edge of the pan when dragged outside it
        if (distance > maxDistance) {
            // If the view is 200 px wide, offset is 3 and radius is 20, the limit is 77; a touch
            // at (200, 100) is 100 away, so the ratio is 0.77 and the center lands at (177, 100).
            val ratio = maxDistance / distance
            touchX = centerX + diffX * ratio * if (touchX > centerX) 1 else -1
            touchY = centerY + diffY * ratio * if (touchY > centerY) 1 else -1
        } else {
            outsideCircle = false
        }
        touchRect.offsetTo(touchX - this.radius, touchY - this.radius)
        if (!outsideCircle) {
            invalidate()
            pixelColorSelectedListener?.onColorSelected(touchRect.centerX() - offset, touchRect.centerY() - offset, isTouch)
        }
    }

    /**
     * The test uses width / 2 with no allowance for the ring or offset, so it flags presses
     * outside the view's inscribed disk, not presses past the clamp limit.
     */
    fun isOutsideCircle(event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        val centerX: Int = width / 2
        val centerY: Int = height / 2
        val diffX = abs(centerX - touchX)
        val diffY = abs(centerY - touchY)
        val maxDistance = width / 2

        val distance: Float = sqrt(diffX * diffX + diffY * diffY)
        return distance > maxDistance
    }
}
