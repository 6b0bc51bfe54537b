package com.ai.ecolor.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ColorSelectedAdapter

import unnamed.Logger

class PanColorView : FrameLayout {

    private var panBitmap: Bitmap? = null


    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init(context, set)
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        init(context, set)
    }

    private var selectedPanView: PixelColorSelectedPanView? = null
    var preview: CircleColorView? = null

    var iColorSelectedListener: ColorSelectedAdapter.ColorSelectListener? = null

    /**
     * Inset on every side; the bitmap is drawn at this offset and sized to the view minus twice
     * it.
     */
    private var offset = resources.getDimension(R.dimen.pt_30)


    private val paintHolder = lazy {
        Paint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        panBitmap?.let {
            canvas.drawBitmap(it, offset, offset, paintHolder.value)
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bitmap is rebuilt at each size change so its pixels map one to one onto the drawn
        // area.
        panBitmap = createScaledPan(w - 2 * offset, h - 2 * offset)
    }


    private var selectedCircleRadius = resources.getDimension(R.dimen.pt_22)
    private var selectedColor = resources.getColor(R.color.color_white)
    private var conflictDirection = 3

    fun init(context: Context, set: AttributeSet?) {
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(set, R.styleable.PanColorView)
            selectedCircleRadius = typedArray.getDimension(R.styleable.PanColorView_selected_circle, selectedCircleRadius)
            selectedColor = typedArray.getColor(R.styleable.PanColorView_selected_color, selectedColor)
            conflictDirection = typedArray.getInt(R.styleable.PanColorView_conflict_direction, conflictDirection)
            paintHolder.value.color = selectedColor
        } catch (e: Exception) {
            Logger.e(e)
        } finally {
            typedArray?.recycle()
        }
        // FrameLayout skips onDraw by default; this turns drawing back on so the bitmap shows.
        setWillNotDraw(false)

        selectedPanView = PixelColorSelectedPanView(context, selectedCircleRadius, selectedColor, conflictDirection)
        addView(selectedPanView)

        // The child uses the same inset so its touch coordinates line up with the drawn bitmap.
        selectedPanView?.offset = offset
        selectedPanView?.setPixelColorSelectedListener(object : PixelColorSelectedPanView.PixelColorSelectedListener {
            override fun onColorSelected(x: Float, y: Float, shouldNotify: Boolean) {
                panBitmap?.let {
                    var color = 0
                    // Positions outside the bitmap, or on its left or top edge, report color 0 and
                    // never notify.
                    if (x > 0 && y > 0 && x < it.width && y < it.height) {
                        val dexX = x.toInt()
                        val desY = y.toInt()

                        color = it.getPixel(dexX, desY)
                        // Fully transparent pixels leave the preview unchanged.
                        if (color != 0) {
                            preview?.setPaintColor(color)
                        }

                        if (shouldNotify) {
                            iColorSelectedListener?.onColorPicked(dexX, desY, color)
                        }
                    }

                    Logger.log(
                        "PanColorView",
                        "x:" + x + ",y" + y + ",bit.width:" +
                                it.width + "  bit.height : " + it.height + ", ,color:" + Color.red(
                            color
                        ) + "," + Color.green(color) + "," + Color.blue(color)
                    )

                }
            }
        })
    }

    fun createScaledPan(newWidth: Float, height: Float): Bitmap {
        // The resource is decoded again at full size on every call, then scaled to fit both axes
        // independently, so the aspect ratio can change.
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.color_pan)
        val width = bitmap.width
        val height1 = bitmap.height
        val matrix = Matrix()
        val scaleWidth = newWidth / width
        val scaleHeight = height / height1
        matrix.setScale(scaleWidth, scaleHeight)
        // Filtering is off, so scaled pixels are taken from the nearest source pixel without
        // blending.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height1, matrix, false)
    }
}
