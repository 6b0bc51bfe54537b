/*
 * Draws an image or a plain color shrunk to 76% of the view and centered, with a blurred glow
 * behind it when the view is selected. onDraw picks one of three paths. A BitmapDrawable is drawn
 * scaled into a centered rect, with a halo colored by colorBgInt or else by a Palette color taken
 * from the bitmap. Without a bitmap, colorInt fills a circle, made solid-blurred when selected.
 * With neither, normal ImageView drawing runs. The lazily created rects, paint and blur filters
 * are reused across draws.
 */
package com.ai.feed.all.widget.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.palette.graphics.Palette
import com.ai.feed.all.R
import unnamed.Logger

/**
 *1.圆形视图
 *2.选中是带阴影+其他
 */
class ShadowImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var colorInt:Int? = null

    var colorBgInt:Int? = null//单独设置的背景颜色

    private val blurMaskFilter: BlurMaskFilter by lazy {
        BlurMaskFilter(resources.getDimension(R.dimen.pt_18),BlurMaskFilter.Blur.OUTER)
    }

    private val blurMaskSolidFilter: BlurMaskFilter by lazy {
        BlurMaskFilter(resources.getDimension(R.dimen.pt_18),BlurMaskFilter.Blur.SOLID)
    }

    /**
     * Fraction of the view's size used for content. On a 100px-wide view the bitmap rect is 76px
     * wide and the halo circle radius is 38px.
     */
    private val shadowScale = 0.76f

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        val drawable = drawable
        if(drawable is BitmapDrawable){
            drawShadow(canvas,drawable)
        }else {
            if (colorInt == null) {
                super.onDraw(canvas)
            } else {
                drawShadowColor(canvas, colorInt!!)
            }
        }

    }

    private fun drawShadowColor(canvas: Canvas?,color: Int) {
        defaultPaint.color = color
        if (isSelected) {
            defaultPaint.maskFilter = blurMaskSolidFilter
        } else {
            defaultPaint.maskFilter = null
        }
        canvas?.drawCircle(width / 2f, height / 2f, width * (shadowScale / 2 - 0.01f), defaultPaint)
    }

    private fun drawShadow(canvas: Canvas?,drawable: BitmapDrawable) {
        val paint = drawable.paint//默认paint
        if (isSelected) {
            var color = colorBgInt
            if(color == null) {
                // Palette runs over the bitmap on every selected draw when colorBgInt is null. It
                // tries the vibrant swatch first, then light muted, then a fixed color.
                val palette = Palette.from(drawable.bitmap).generate()
                color = palette.vibrantSwatch?.rgb ?: palette.lightMutedSwatch?.rgb
                    ?: Color.parseColor("#6F9AFF")
            }
            paint.color = color
            paint.maskFilter = blurMaskFilter
            canvas?.drawCircle(width / 2f, height / 2f, width * (shadowScale / 2), paint)
            // The drawable's own paint is borrowed for the halo, so its mask filter is cleared
            // before that same paint draws the bitmap. The halo color stays set on it.
            paint.maskFilter = null
        }
        // The whole bitmap is the source, so it is stretched to fill dscRect whatever its aspect
        // ratio.
        srcRect.set(0, 0, drawable.bitmap.width, drawable.bitmap.height)
        dscRect.set(0f, 0f, width * shadowScale, height * shadowScale)
        // Centering step: a 100x100 view gives a 76x76 rect shifted by 12 on each axis, to
        // (12,12)-(88,88).
        dscRect.offset((width - dscRect.width()) / 2, (height - dscRect.height()) / 2)
        canvas?.drawBitmap(drawable.bitmap, srcRect, dscRect, paint)
        Logger.log(
            "ShadowImageView",
            "srcRectF:${srcRect},dscRectF:${dscRect}"
        );
    }

    private val srcRect: Rect by lazy {
        Rect()
    }

    private val dscRect: RectF by lazy {
        RectF()
    }

    private val defaultPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

}
