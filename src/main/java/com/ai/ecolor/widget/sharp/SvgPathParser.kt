/*
 * Turns SVG path data into a Path in one left-to-right pass. The Scanner holds the read position
 * and yields numbers and arc flags, while parse keeps the current point, the subpath start, the
 * last control point and the previous command, which decides implicit repeats and curve
 * reflection. Arcs go to arc, which adds cubic segments from the current point. A
 * NumberFormatException from the Scanner ends the pass, and the path built so far is returned.
 */
package com.ai.ecolor.widget.sharp

import android.graphics.Path
import java.util.regex.Pattern
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * SVG path data (the d attribute) to an android.graphics.Path: M L H V C S Q T A Z, absolute and relative, with
 * implicit repeats ("M0 0 10 10" draws a line). Elliptical arcs become cubic Béziers. Parsing stops quietly at the
 * first thing it cannot read, keeping what came before, as SVG viewers do.
 */
object SvgPathParser {
    /**
     * Needs no separator where a sign or a second dot splits numbers: "10-5" reads as 10 and -5,
     * and "0.5.5" reads as 0.5 and .5.
     */
    private val NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?")

    private class Scanner(val s: String) {
        // Shared with parse, which reads command letters directly at this position.
        var i = 0
        // One matcher, moved to the read position by region for every number.
        private val m = NUMBER.matcher(s)
        fun skip() { while (i < s.length && (s[i].isWhitespace() || s[i] == ',')) i++ }
        fun number(): Float {
            skip()
            m.region(i, s.length)
            // lookingAt anchors the match at the read position, so anything else there, such as a
            // letter or the end of the text, ends parsing.
            if (!m.lookingAt()) throw NumberFormatException("at $i")
            i = m.end()
            return m.group().toFloat()
        }
        /** Arc flags are one character each and may be written without separators ("a5 5 0 011 1"). */
        fun flag(): Boolean { skip(); if (i >= s.length || s[i] !in "01") throw NumberFormatException("flag at $i"); return s[i++] == '1' }
    }

    fun parse(d: String): Path {
        val path = Path()
        val sc = Scanner(d)
        var x = 0f; var y = 0f; var startX = 0f; var startY = 0f
        var ctrlX = 0f; var ctrlY = 0f
        var prev = ' '
        try {
            sc.skip()
            while (sc.i < d.length) {
                var cmd = d[sc.i]
                // A letter is consumed as the new command. A number repeats the previous command,
                // except that coordinates after M or m become lines. When there is no previous
                // command, as at the start or after Z, parsing stops.
                if (cmd.isLetter()) sc.i++ else if (prev == ' ') break else cmd = if (prev == 'M') 'L' else if (prev == 'm') 'l' else prev
                // For relative commands every coordinate of the command, control points included,
                // is offset from the point where the command starts.
                val rel = cmd.isLowerCase()
                val ox = if (rel) x else 0f
                val oy = if (rel) y else 0f
                // The default first control point of S: the current point, used when the previous
                // command was not C or S.
                var cx1 = x; var cy1 = y
                when (cmd.uppercaseChar()) {
                    'M' -> { x = ox + sc.number(); y = oy + sc.number(); path.moveTo(x, y); startX = x; startY = y }
                    'L' -> { x = ox + sc.number(); y = oy + sc.number(); path.lineTo(x, y) }
                    'H' -> { x = ox + sc.number(); path.lineTo(x, y) }
                    'V' -> { y = oy + sc.number(); path.lineTo(x, y) }
                    'C', 'S' -> {
                        // S reflects the last second control point through the current point: with
                        // current point (10,0) and last control (5,5), the first control becomes
                        // (15,-5).
                        if (cmd.uppercaseChar() == 'C') { cx1 = ox + sc.number(); cy1 = oy + sc.number() }
                        else if (prev.uppercaseChar() in "CS") { cx1 = 2 * x - ctrlX; cy1 = 2 * y - ctrlY }
                        // Kept as the point that a following S reflects.
                        ctrlX = ox + sc.number(); ctrlY = oy + sc.number()
                        x = ox + sc.number(); y = oy + sc.number()
                        path.cubicTo(cx1, cy1, ctrlX, ctrlY, x, y)
                    }
                    'Q', 'T' -> {
                        // T reflects the last quadratic control point the same way S does. After
                        // any other command the control is the current point, which gives a
                        // straight segment.
                        if (cmd.uppercaseChar() == 'Q') { ctrlX = ox + sc.number(); ctrlY = oy + sc.number() }
                        else if (prev.uppercaseChar() in "QT") { ctrlX = 2 * x - ctrlX; ctrlY = 2 * y - ctrlY }
                        else { ctrlX = x; ctrlY = y }
                        x = ox + sc.number(); y = oy + sc.number()
                        path.quadTo(ctrlX, ctrlY, x, y)
                    }
                    'A' -> {
                        // Radii and rotation are never offset by the relative origin; only the
                        // endpoint is.
                        val rx = sc.number(); val ry = sc.number(); val angle = sc.number()
                        val large = sc.flag(); val sweep = sc.flag()
                        val ex = ox + sc.number(); val ey = oy + sc.number()
                        arc(path, x, y, rx, ry, angle, large, sweep, ex, ey)
                        // The current point moves to the endpoint even when arc draws nothing.
                        x = ex; y = ey
                    }
                    'Z' -> { path.close(); x = startX; y = startY }
                    else -> break
                }
                // Remembered for implicit repeats and for S and T reflection.
                prev = cmd
                // A closing command takes no numbers, so nothing may repeat it implicitly.
                if (cmd.uppercaseChar() == 'Z') prev = ' '
                // Skipping trailing separators lets the loop end on text that ends in spaces or
                // commas.
                sc.skip()
            }
        } catch (e: NumberFormatException) {
            // keep the part read so far
        }
        // Also reached after an unknown letter, which ends the loop.
        return path
    }

    /** An SVG elliptical arc from (x0,y0) to (x,y) (endpoint form, SVG 1.1 appendix F.6), as cubic Béziers. */
    private fun arc(path: Path, x0: Float, y0: Float, rx0: Float, ry0: Float, angle: Float, large: Boolean, sweep: Boolean, x: Float, y: Float) {
        // Equal endpoints draw nothing.
        if (x0 == x && y0 == y) return
        // Negative radii act as their absolute values.
        var rx = abs(rx0.toDouble()); var ry = abs(ry0.toDouble())
        // A zero radius turns the arc into a straight line to the endpoint.
        if (rx == 0.0 || ry == 0.0) { path.lineTo(x, y); return }
        val phi = Math.toRadians(angle.toDouble()); val c = cos(phi); val s = sin(phi)
        // Half the chord, rotated by -phi into the ellipse's own axes; the centre is found in that
        // frame.
        val dx = (x0 - x) / 2.0; val dy = (y0 - y) / 2.0
        val x1 = c * dx + s * dy; val y1 = -s * dx + c * dy
        // A lambda above 1 means the radii cannot span the endpoints, so both grow by sqrt(lambda)
        // until the ellipse just fits. Example: rx=ry=1 from (0,0) to (4,0) gives x1=-2, y1=0 and
        // lambda=4, so rx=ry=2.
        val lambda = x1 * x1 / (rx * rx) + y1 * y1 / (ry * ry)
        if (lambda > 1) { rx *= sqrt(lambda); ry *= sqrt(lambda) }
        val num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1
        val den = rx * rx * y1 * y1 + ry * ry * x1 * x1
        // The sign picks which of the two possible centres is used, and maxOf keeps rounding from
        // going below zero. In the example num is 0, so k=0 and the centre is the chord midpoint
        // (2,0).
        val k = (if (large == sweep) -1 else 1) * sqrt(maxOf(0.0, num / den))
        val cxp = k * rx * y1 / ry; val cyp = -k * ry * x1 / rx
        val cx = c * cxp - s * cyp + (x0 + x) / 2.0; val cy = s * cxp + c * cyp + (y0 + y) / 2.0
        // Start angle and signed sweep on the unit-circle form of the ellipse; in the example t1
        // is pi and the raw dt is -pi.
        val t1 = atan2((y1 - cyp) / ry, (x1 - cxp) / rx)
        var dt = atan2((-y1 - cyp) / ry, (-x1 - cxp) / rx) - t1
        // The sweep flag fixes the direction: with sweep set, the example's dt becomes +pi.
        if (!sweep && dt > 0) dt -= 2 * PI else if (sweep && dt < 0) dt += 2 * PI
        // Each cubic covers at most a quarter turn, so a sweep of pi gives n=2.
        val n = ceil(abs(dt) / (PI / 2)).toInt().coerceAtLeast(1)
        val step = dt / n
        // Handle length per unit of tangent for a cubic that matches an arc of this step; about
        // 0.5523 for a quarter turn.
        val h = 4.0 / 3.0 * tan(step / 4)
        // Point and derivative of the rotated ellipse at parameter a; the handles run along the
        // derivative.
        fun px(a: Double) = cx + rx * cos(a) * c - ry * sin(a) * s
        fun py(a: Double) = cy + rx * cos(a) * s + ry * sin(a) * c
        fun dx(a: Double) = -rx * sin(a) * c - ry * cos(a) * s
        fun dy(a: Double) = -rx * sin(a) * s + ry * cos(a) * c
        for (i in 0 until n) {
            val a1 = t1 + i * step; val a2 = a1 + step
            // The last segment ends exactly on the requested endpoint, so rounding cannot leave
            // the path short of it.
            val ex = if (i == n - 1) x.toDouble() else px(a2); val ey = if (i == n - 1) y.toDouble() else py(a2)
            path.cubicTo(
                (px(a1) + h * dx(a1)).toFloat(), (py(a1) + h * dy(a1)).toFloat(),
                (px(a2) - h * dx(a2)).toFloat(), (py(a2) - h * dy(a2)).toFloat(), ex.toFloat(), ey.toFloat()
            )
        }
    }
}
