/*
 * Shows a color pan bitmap decoded from a drawable resource and reads the RGB color under a view
 * coordinate. Each constructor calls initBitmap, which keeps the decoded bitmap for getPixelColor.
 * getPixelColor scales the point from the given view's size to the bitmap's size before it samples
 * the pixel.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.ai.ecolor.R

open class PixelColorView: AppCompatImageView {

    interface OnPixelColorViewTouchListener {

    }

    private var opts: BitmapFactory.Options?=null
    private var bitmap: Bitmap?=null

    constructor(context: Context) : super(context) {
        initBitmap(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initBitmap(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initBitmap(context)
    }

    fun initBitmap(context: Context){
        opts = BitmapFactory.Options()
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.color_sepan_new, opts)
        setImageBitmap(bitmap)
    }

    fun setOnPixelColorViewTouchListener(onPixelLisx:OnPixelColorViewTouchListener){
        // The listener is accepted but not used
    }

    fun getPixelColor(v: ImageView, x: Int, y: Int): IntArray {
        val xF = x.toFloat()
        val yF = y.toFloat()
        // The mapping is proportional: on a 400 px wide view over an 800 px bitmap, x = 100 gives
        // a scale of 0.25 and bitmap column 200.
        val scaleX = xF / v!!.width
        val scaleY = yF / v!!.height
        val pX = scaleX * bitmap!!.width
        val pY = scaleY * bitmap!!.height

        //获取点的像素值
        val pixel = bitmap!!.getPixel(pX.toInt(), pY.toInt())
        // Alpha is dropped, and the three color channels come back in red, green, blue order.
        val red = Color.red(pixel)
        val green = Color.green(pixel)
        val blue = Color.blue(pixel)
        Log.e("TAG", "getPixel: x " + xF + " y " + yF)
        Log.e("TAG", "getPixelColor: read " + red + " green " + green + " blue " + blue)
        return intArrayOf(red, green, blue)
    }
}
