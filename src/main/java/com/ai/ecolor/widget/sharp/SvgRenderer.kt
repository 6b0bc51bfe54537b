/*
 * Reads an SVG document in one XML pull pass. Every start tag gets a copy of its parent's State
 * with its own attributes applied; that copy is pushed on a stack and popped at the end tag, so
 * fill, stroke, opacity and the transform matrix flow down to shapes. The first svg element fixes
 * the picture size and starts recording. Each later shape becomes a Path, is moved into picture
 * coordinates by the stacked matrix, is stored in paths and is drawn through draw, which lets the
 * callback change or skip it. onSvgCanvas and endRecording close the pass.
 */
package com.ai.ecolor.widget.sharp

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Picture
import android.graphics.RectF
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream
import java.util.regex.Pattern

/** One pass over an SVG document: records the shapes into a Picture and keeps their outlines in [paths]. */
internal class SvgRenderer(private val callback: SvgElementCallback?) {
    /**
     * Grows with every render call and is never cleared.
     */
    val paths = ArrayList<Path>()

    /** What an element hands down to its children. Colours are ARGB; null means "none". */
    private class State(
        val matrix: Matrix = Matrix(), var fill: Int? = Color.BLACK, var stroke: Int? = null,
        var strokeWidth: Float = 1f, var opacity: Float = 1f, var fillOpacity: Float = 1f, var strokeOpacity: Float = 1f
    ) {
        // The matrix is copied so a child's transform never changes its parent's.
        fun copy() = State(Matrix(matrix), fill, stroke, strokeWidth, opacity, fillOpacity, strokeOpacity)
    }

    fun render(svg: ByteArray): SvgPicture {
        val parser = Xml.newPullParser()
        parser.setInput(ByteArrayInputStream(svg), null)
        val picture = Picture()
        val size = RectF()
        var recording: android.graphics.Canvas? = null
        // The root state is never popped; its defaults are a black fill and no stroke.
        val stack = ArrayList<State>().apply { add(State()) }
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // Every start tag, groups included, gets its own state, so a group's attributes
                // reach its children.
                val attrs = attributes(parser)
                val state = stack.last().copy()
                apply(state, attrs)
                val canvas = recording
                // Only the first svg element starts recording; a nested one only adds its
                // attributes to the state.
                if (parser.name == "svg" && canvas == null) {
                    // A four-number viewBox sets the size, and width and height are then ignored;
                    // without one, the size comes from width and height, with 100 for either when
                    // it is absent. Example: viewBox "10 10 24 24" gives a 24 by 24 picture, and
                    // the translate moves (10,10) to the origin.
                    val box = numbers(attrs["viewBox"])
                    val w = if (box.size == 4) box[2] else length(attrs["width"], 100f)
                    val h = if (box.size == 4) box[3] else length(attrs["height"], 100f)
                    if (box.size == 4) state.matrix.preTranslate(-box[0], -box[1])
                    size.set(0f, 0f, w, h)
                    // Rounded up, so a viewBox 23.5 wide records 24 pixels wide while the bounds
                    // keep 23.5.
                    val c = picture.beginRecording(Math.ceil(w.toDouble()).toInt(), Math.ceil(h.toDouble()).toInt())
                    recording = c
                    callback?.onSvgSize(c, RectF(size), w, h)
                } else if (canvas != null) {
                    // Shapes before the svg element are never drawn or collected.
                    shape(parser.name, attrs)?.let { path ->
                        path.transform(state.matrix)
                        // Collected before drawing, so shapes that are unpainted or skipped by the
                        // callback are still in paths.
                        paths += path
                        draw(canvas, size, attrs["id"], path, state)
                    }
                }
                // XmlPullParser reports an end tag for empty elements too, so every push is
                // matched by a pop.
                stack += state
            } else if (event == XmlPullParser.END_TAG && stack.size > 1) {
                // The root state stays, so an extra end tag cannot empty the stack.
                stack.removeAt(stack.size - 1)
            }
            event = parser.next()
        }
        // Without an svg element the callback still gets a canvas, from a 1 by 1 recording, and
        // the size stays empty.
        callback?.onSvgCanvas(recording ?: picture.beginRecording(1, 1), RectF(size))
        picture.endRecording()
        return SvgPicture(picture, size)
    }

    private fun draw(canvas: android.graphics.Canvas, size: RectF, id: String?, outline: Path, state: State) {
        // Exact bounds of the outline, which is already transformed.
        val bounds = RectF().also { outline.computeBounds(it, true) }
        val fill = state.fill?.let { paint(it, state.opacity * state.fillOpacity, Paint.Style.FILL, 0f) }
        // Stroke width follows the transform: under scale(2), a width of 1 draws 2 wide.
        val scale = state.matrix.mapRadius(1f)
        val stroke = state.stroke?.let { paint(it, state.opacity * state.strokeOpacity, Paint.Style.STROKE, state.strokeWidth * scale) }
        // The callback sees the shape once, with the paint that fills it (or strokes it when it has no fill).
        val first = fill ?: stroke ?: return
        // The callback may return another path, or null to skip the shape; it may also change the
        // first paint before that paint is used.
        val path: Path = if (callback == null) outline else callback.onSvgElement<Path?>(id, outline, bounds, canvas, RectF(size), first) ?: return
        canvas.drawPath(path, first)
        // The stroke goes on top of the fill, along the same path.
        if (fill != null && stroke != null) canvas.drawPath(path, stroke)
        callback?.onSvgElementDrawn(id, path, canvas, first)
    }

    private fun paint(color: Int, opacity: Float, style: Paint.Style, width: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        // Set after color, whose alpha it replaces: a colour with alpha 128 at opacity 0.5 gets
        // 64.
        alpha = (Color.alpha(color) * opacity.coerceIn(0f, 1f)).toInt()
        this.style = style
        strokeWidth = width
    }

    /** The outline of a shape element in its own coordinates; null for anything that is not a shape. */
    private fun shape(name: String, a: Map<String, String>): Path? {
        // Missing or unreadable attributes read as 0.
        fun f(key: String) = length(a[key], 0f)
        return when (name) {
            "path" -> SvgPathParser.parse(a["d"] ?: "")
            "rect" -> Path().apply {
                // Either corner radius stands in for the other; with neither, the corners are
                // square.
                val rx = if (a.containsKey("rx")) f("rx") else f("ry")
                val ry = if (a.containsKey("ry")) f("ry") else rx
                // Width and height extend from x and y.
                addRoundRect(RectF(f("x"), f("y"), f("x") + f("width"), f("y") + f("height")), rx, ry, Path.Direction.CW)
            }
            "circle" -> Path().apply { addCircle(f("cx"), f("cy"), f("r"), Path.Direction.CW) }
            "ellipse" -> Path().apply { addOval(RectF(f("cx") - f("rx"), f("cy") - f("ry"), f("cx") + f("rx"), f("cy") + f("ry")), Path.Direction.CW) }
            "line" -> Path().apply { moveTo(f("x1"), f("y1")); lineTo(f("x2"), f("y2")) }
            "polyline", "polygon" -> Path().apply {
                val p = numbers(a["points"])
                // Points are read in pairs; an odd last number is ignored.
                for (i in 0 until p.size / 2) if (i == 0) moveTo(p[0], p[1]) else lineTo(p[2 * i], p[2 * i + 1])
                // A polygon joins its last point back to the first; a polyline stays open.
                if (name == "polygon" && p.size >= 2) close()
            }
            else -> null
        }
    }

    /** The element's presentation attributes and its style="k:v;..." (which wins), without namespace prefixes. */
    private fun attributes(parser: XmlPullParser): Map<String, String> {
        val map = HashMap<String, String>()
        // Prefixes are cut, so xlink:href is stored as href, and values are trimmed.
        for (i in 0 until parser.attributeCount) map[parser.getAttributeName(i).substringAfter(':')] = parser.getAttributeValue(i).trim()
        // Style declarations overwrite attributes of the same name; a declaration without a colon
        // has an empty key and is dropped.
        map["style"]?.split(';')?.forEach { decl ->
            val k = decl.substringBefore(':', "").trim()
            if (k.isNotEmpty()) map[k] = decl.substringAfter(':').trim()
        }
        return map
    }

    private fun apply(s: State, a: Map<String, String>) {
        // preConcat applies the element's transform before the inherited one, mapping the
        // element's coordinates into the parent's.
        a["transform"]?.let { s.matrix.preConcat(transform(it)) }
        // none clears the paint; a value that color cannot read keeps the inherited one.
        a["fill"]?.let { v -> if (v == "none") s.fill = null else color(v)?.let { s.fill = it } }
        a["stroke"]?.let { v -> if (v == "none") s.stroke = null else color(v)?.let { s.stroke = it } }
        a["stroke-width"]?.let { s.strokeWidth = length(it, s.strokeWidth) }
        // Opacity multiplies down the tree, so 0.5 on a group and 0.5 on its shape give 0.25; fill
        // and stroke opacity replace the inherited value instead.
        a["opacity"]?.let { s.opacity *= length(it, 1f) }
        a["fill-opacity"]?.let { s.fillOpacity = length(it, 1f) }
        a["stroke-opacity"]?.let { s.strokeOpacity = length(it, 1f) }
    }

    companion object {
        private val NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?")
        /**
         * A function name and its argument text, found in order along the attribute.
         */
        private val TRANSFORM = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)")

        /**
         * Every number in the text, whatever separates them; null gives an empty array.
         */
        fun numbers(text: String?): FloatArray {
            if (text == null) return FloatArray(0)
            val m = NUMBER.matcher(text)
            val out = ArrayList<Float>()
            while (m.find()) out += m.group().toFloat()
            return out.toFloatArray()
        }

        /** A length or number ("12", "12px", "50%" gives 50); [default] when absent or unreadable. */
        fun length(text: String?, default: Float): Float = numbers(text).firstOrNull() ?: default

        /** #rgb, #rrggbb, #aarrggbb, rgb(r,g,b) with numbers or percentages, or a colour name Android knows; null if unreadable. */
        fun color(text: String): Int? {
            val v = text.trim()
            // Also matches rgba(; only the first three parts count, so alpha is dropped.
            if (v.startsWith("rgb", true)) {
                val parts = v.substringAfter('(').substringBefore(')').split(',')
                if (parts.size < 3) return null
                // A percentage scales to 0..255: 50% gives 127 after truncation.
                val c = parts.take(3).map { p -> length(p, 0f).let { if (p.contains('%')) it * 2.55f else it }.toInt().coerceIn(0, 255) }
                return Color.rgb(c[0], c[1], c[2])
            }
            // Short hex doubles each digit: #f0a becomes #ff00aa.
            val hex = if (v.length == 4 && v.startsWith("#")) "#" + v.drop(1).map { "$it$it" }.joinToString("") else v
            // parseColor throws on unknown text, which becomes null here.
            return try { Color.parseColor(hex) } catch (e: IllegalArgumentException) { null }
        }

        /**
         * Each function found is preConcat-ed, so the rightmost one acts on points first:
         * translate(10) scale(2) maps (1,0) to (2,0), then to (12,0).
         */
        fun transform(text: String): Matrix {
            val result = Matrix()
            val m = TRANSFORM.matcher(text)
            while (m.find()) {
                val n = numbers(m.group(2))
                // An absent argument reads as d.
                fun at(i: Int, d: Float = 0f) = n.getOrElse(i) { d }
                val t = Matrix()
                // matrix(a b c d e f) fills the rows a c e and b d f and is used only with exactly
                // six numbers. scale with one number scales both axes, and rotate turns about
                // (cx,cy), which defaults to the origin.
                when (m.group(1)) {
                    "matrix" -> if (n.size == 6) t.setValues(floatArrayOf(n[0], n[2], n[4], n[1], n[3], n[5], 0f, 0f, 1f))
                    "translate" -> t.setTranslate(at(0), at(1))
                    "scale" -> t.setScale(at(0, 1f), at(1, at(0, 1f)))
                    "rotate" -> t.setRotate(at(0), at(1), at(2))
                    "skewX" -> t.setSkew(Math.tan(Math.toRadians(at(0).toDouble())).toFloat(), 0f)
                    "skewY" -> t.setSkew(0f, Math.tan(Math.toRadians(at(0).toDouble())).toFloat())
                }
                result.preConcat(t)
            }
            return result
        }
    }
}
