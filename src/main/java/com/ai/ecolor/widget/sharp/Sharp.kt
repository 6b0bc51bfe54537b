/*
 * Wraps an SVG document kept as bytes behind one loading and rendering entry point. Each render
 * makes a fresh SvgRenderer, which parses the bytes, reports to the optional SvgElementCallback
 * and returns an SvgPicture holding the recorded Picture and the viewBox size. SvgDrawable plays
 * that Picture stretched to its own bounds, and prepareView puts the target view on a software
 * layer before the drawable is attached. A callback must be set before a render for that render to
 * use it, since the renderer takes it when it is created.
 */
package com.ai.ecolor.widget.sharp

import android.content.res.AssetManager
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Picture
import android.graphics.RectF
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import java.io.InputStream

/**
 * The app's own small SVG reader. It draws the shapes of the app's SVG assets (path, rect, circle, ellipse, line,
 * polyline, polygon; nested `<g>`; transform, fill, stroke, opacity and style) into a [Picture] of the viewBox size,
 * and tells an [SvgElementCallback] about each shape before and after drawing it, so a caller can recolour shapes or
 * collect their bounds. The document is kept as bytes: every [getSharpPicture] parses and records it again.
 */
class Sharp private constructor(private val svg: ByteArray) {
    /**
     * Shared by every later render; while it is null, shapes are drawn with their own paints and
     * nothing is reported.
     */
    private var callback: SvgElementCallback? = null

    /**
     * Returns this so it can be chained between loading and rendering.
     */
    fun setOnElementListener(callback: SvgElementCallback?): Sharp {
        this.callback = callback
        return this
    }

    /**
     * A new renderer per call, so nothing from an earlier render, its outlines included, carries
     * over.
     */
    fun getSharpPicture(): SvgPicture = SvgRenderer(callback).render(svg)

    /** Renders now, on the calling thread, and hands the result over. */
    fun getSharpPicture(onReady: (SvgPicture) -> Unit) = onReady(getSharpPicture())

    /** Shows the picture: as the image of an ImageView, as the background of any other view. */
    fun into(view: View) {
        val drawable = getSharpPicture().drawable
        // Called before the drawable is set, so the first draw already happens on the software
        // layer.
        SvgDrawable.prepareView(view)
        if (view is ImageView) view.setImageDrawable(drawable) else view.background = drawable
    }

    /** The outline of every shape in document order, in picture coordinates (transforms applied), without drawing. */
    fun getPaths(): List<Path> = SvgRenderer(null).also { it.render(svg) }.paths

    companion object {
        /**
         * use closes the asset stream once all bytes are read.
         */
        fun loadAsset(assets: AssetManager, name: String): Sharp = assets.open(name).use { loadInputStream(it) }
        /**
         * Reads the stream to its end but leaves closing it to the caller.
         */
        fun loadInputStream(stream: InputStream): Sharp = Sharp(stream.readBytes())
        /**
         * The string is stored as UTF-8 bytes.
         */
        fun loadString(svg: String): Sharp = Sharp(svg.toByteArray())
    }
}

/** Told about the document and each shape while a [Sharp] picture is recorded. */
interface SvgElementCallback {
    /** Once, before any shape: the picture canvas and the viewBox size. */
    fun onSvgSize(drawerCanvas: Canvas, clipBounds: RectF?, clipWidth: Float, clipHeight: Float)

    /**
     * Before a shape is drawn. [path] is the shape's outline (an android.graphics.Path), [bounds] its bounds in picture
     * coordinates; [paint] may be changed. The shape is drawn from what is returned; null skips it.
     */
    fun <T : Any?> onSvgElement(id: String?, path: T, bounds: RectF?, drawerCanvas: Canvas, clipBounds: RectF?, paint: Paint?): T

    /**
     * After a shape is drawn, with the path that onSvgElement returned and the same paint it was
     * given.
     */
    fun <T : Any?> onSvgElementDrawn(id: String?, path: T, drawerCanvas: Canvas, paint: Paint?)

    /** Once, after the last shape. */
    fun onSvgCanvas(drawerCanvas: Canvas, clipBounds: RectF?)
}

/** A recorded document: the picture and its size (the viewBox). */
class SvgPicture(val picture: Picture, val bounds: RectF) {
    /**
     * A new drawable on every access, all sharing this one Picture.
     */
    val drawable: SvgDrawable get() = SvgDrawable(picture)
}

/** Draws the picture scaled to the drawable's bounds, so it fits whatever scale type the view uses. */
class SvgDrawable(picture: Picture) : PictureDrawable(picture) {
    override fun draw(canvas: Canvas) {
        // Nothing is drawn for a missing or zero-size picture.
        val p = picture ?: return
        if (p.width == 0 || p.height == 0) return
        // The destination rectangle scales the picture to the bounds: a 24 by 24 picture in 48 by
        // 48 bounds is drawn at twice its size, and unequal ratios stretch it.
        canvas.drawPicture(p, RectF(bounds))
    }

    companion object {
        /** Pictures are played on a software layer (a hardware canvas may not replay all of them). */
        @JvmStatic
        fun prepareView(view: View?) {
            // A null view is ignored.
            view?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }
}
