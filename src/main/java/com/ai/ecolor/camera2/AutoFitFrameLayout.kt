/*
 * Sizes a TextureView preview so it covers the space it is given at the camera frame's aspect
 * ratio, and hands out the Surface built on its SurfaceTexture. The camera code calls
 * setAspectRatio with the frame size, which sets the texture's buffer size and asks for a new
 * layout pass. onMeasure then derives scal and lets the view grow past one edge.
 * onSurfaceTextureAvailable creates the Surface, stores it for getSurface and tells
 * surfaceListener; when the texture is destroyed the Surface is released, so getSurface returns
 * null until the next one arrives.
 */
package com.ai.ecolor.camera2

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import unnamed.SurfaceAvailableListener

/**
 * The camera preview: a TextureView sized to the camera frame's aspect ratio so that it covers
 * the space given (the overflow is cut at the right or bottom). [ratioWidth] x [ratioHeight] is the
 * frame size and [scal] the view pixels per frame pixel, so a point of this view divided by
 * [scal] is the same point of the frame.
 */
class AutoFitFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), TextureView.SurfaceTextureListener {

    var ratioWidth = 0
        private set
    var ratioHeight = 0
        private set
    /**
     * Volatile so that a read on another thread sees the value from the latest measure pass.
     */
    @Volatile
    var scal = 0f
        private set
    val textureView = TextureView(context)
    /** Told when the preview surface can take frames. */
    var surfaceListener: SurfaceAvailableListener? = null
    private var surface: Surface? = null

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        textureView.surfaceTextureListener = this
    }

    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        // This is null before the texture exists; onSurfaceTextureAvailable then applies the same
        // size.
        textureView.surfaceTexture?.setDefaultBufferSize(width, height)
        post { requestLayout() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Until a ratio is set, or while a side is still zero, plain FrameLayout measuring is used
        // and scal keeps its old value.
        if (ratioWidth <= 0 || ratioHeight <= 0 || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // cover: the side that falls short of the ratio grows
        scal = maxOf(width.toFloat() / ratioWidth, height.toFloat() / ratioHeight)
        // Example: a 1080 x 1920 space and a 960 x 540 frame give max(1.125, 3.556) = 3.556, so
        // the view is measured 3413 x 1920 and its width overflows.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec((ratioWidth * scal).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((ratioHeight * scal).toInt(), MeasureSpec.EXACTLY)
        )
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        if (ratioWidth > 0) texture.setDefaultBufferSize(ratioWidth, ratioHeight)
        val s = Surface(texture)
        surface = s
        surfaceListener?.onSurfaceAvailable(s)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the SurfaceTexture itself; the Surface built
        // on it was already released above.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}

    /** The preview surface, or null while there is none. */
    fun getSurface(): Surface? = surface
}
