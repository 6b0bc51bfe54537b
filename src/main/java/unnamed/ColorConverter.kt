/*
 * Besides converting the colour bar's values, turns camera frames into lamp colours. A frame point
 * is read by sample (RGBA) or decodeColor (NV21) into ColorEntry slots of a ColorSlots, entries
 * are merged with average or entryAt, and interpolate scales and smooths the result against the
 * per-zone history a ColorList keeps; OutResult holds the stages of one area. ColorEntry is a
 * growable colour list whose set and clear reset its size without freeing the array, so the same
 * objects serve frame after frame.
 */
package unnamed

import android.graphics.Color

/**
 * Hue/saturation/brightness and RGB. The hue is on the colour bar's scale, 0..100 for the whole
 * circle; saturation and brightness are 0..1; RGB components 0..255.
 */
object ColorConverter {
    @JvmStatic
    fun hsbToRgb(hue: Float, saturation: Float, brightness: Float): IntArray {
        // Hue 50 gives 180°, cyan at full saturation and brightness; hue 100 wraps to 0, red.
        // Saturation and brightness outside 0..1 are clamped.
        val c = Color.HSVToColor(floatArrayOf(hue * 3.6f % 360f, saturation.coerceIn(0f, 1f), brightness.coerceIn(0f, 1f)))
        return intArrayOf(Color.red(c), Color.green(c), Color.blue(c))
    }

    @JvmStatic
    fun rgbToHsb(r: Int, g: Int, b: Int): FloatArray {
        val hsv = FloatArray(3)
        Color.RGBToHSV(r, g, b, hsv)
        // Pure red (255, 0, 0) gives [0, 1, 1]; cyan (0, 255, 255) gives hue 50.
        return floatArrayOf(hsv[0] / 3.6f, hsv[1], hsv[2])
    }

    /** Packed colours (0xAARRGGBB) in the order they were added; a sampler's slot or running list. */
    class ColorEntry {
        /**
         * Starts with room for 4 and doubles when full: the fifth add grows it to 8.
         */
        private var values = IntArray(4)
        var size = 0
            private set

        /**
         * Indexes outside 0 until size give 0 rather than throwing.
         */
        fun colorAt(i: Int): Int = if (i in 0 until size) values[i] else 0
        fun set(color: Int) { size = 0; add(color) }
        fun add(color: Int) {
            if (size == values.size) values = values.copyOf(size * 2)
            values[size++] = color
        }
        fun add(other: ColorEntry) { for (i in 0 until other.size) add(other.values[i]) }
        fun clear() { size = 0 }
        fun reset() = clear()

        /** The mean colour of the first [n] entries. */
        fun average(n: Int): Int {
            // n of 0 or less, or an empty list, gives 0.
            val count = minOf(n, size).takeIf { it > 0 } ?: return 0
            var r = 0; var g = 0; var b = 0
            for (i in 0 until count) { r += Color.red(values[i]); g += Color.green(values[i]); b += Color.blue(values[i]) }
            // Integer means: a red and a blue entry averaged give rgb(127, 0, 127).
            return Color.rgb(r / count, g / count, b / count)
        }

        /**
         * The first [n] entries merged into one colour, each weighted by its chroma (max - min
         * channel) plus one: a vivid part of the picture outweighs the grey or black around it.
         */
        fun entryAt(n: Int): ColorEntry {
            var r = 0L; var g = 0L; var b = 0L; var w = 0L
            for (i in 0 until minOf(n, size)) {
                val c = values[i]
                // Weights run from 1 for any grey to 256 for a pure primary colour.
                val weight = 1L + maxOf(Color.red(c), Color.green(c), Color.blue(c)) - minOf(Color.red(c), Color.green(c), Color.blue(c))
                r += Color.red(c) * weight; g += Color.green(c) * weight; b += Color.blue(c) * weight; w += weight
            }
            // Pure red with one mid grey (128): red = (255·256 + 128) / 257 = 254, green and blue
            // = 128 / 257 = 0, so the result is (254, 0, 0). No entries give 0.
            return ColorEntry().apply { set(if (w == 0L) 0 else Color.rgb((r / w).toInt(), (g / w).toInt(), (b / w).toInt())) }
        }

        override fun toString() = (0 until size).joinToString(",", "[", "]") { Integer.toHexString(values[it]) }
    }

    /** A sampler's working slots: the point just sampled (A pixel, B block) and the running lists. */
    class ColorSlots {
        val colorA = ColorEntry()
        val colorB = ColorEntry()
        val colorC = ColorEntry()
        val colorsA = ColorEntry()
        val colorsB = ColorEntry()
        val colorsC = ColorEntry()
    }

    /** One smoothing history per lamp zone. */
    class ColorList(size: Int) {
        /**
         * One ColorEntry per zone, created once; size is the zone count.
         */
        val list = List(size) { ColorEntry() }
    }

    /** A sampled area: the colour seen (preview), the colour picked from it, the colour sent. */
    class OutResult {
        var previewColor = 0
        var intermediateColor = 0
        var outputColor = 0
        fun reset() { previewColor = 0; intermediateColor = 0; outputColor = 0 }
    }

    private fun rgbaAt(data: ByteArray, width: Int, height: Int, x: Int, y: Int): Int {
        // Coordinates are clamped to the frame, then turned into the byte offset of the pixel's R;
        // the A byte is never read. A buffer too short for the pixel gives black.
        val i = (y.coerceIn(0, height - 1) * width + x.coerceIn(0, width - 1)) * 4
        if (width <= 0 || height <= 0 || i < 0 || i + 2 >= data.size) return Color.BLACK
        return Color.rgb(data[i].toInt() and 0xFF, data[i + 1].toInt() and 0xFF, data[i + 2].toInt() and 0xFF)
    }

    /**
     * Samples point ([x], [y]) of a camera frame in RGBA_8888 (4 bytes a pixel, rows of
     * width * 4, as Camera2ColorActivity delivers it): [pixel] gets the pixel, [block] the mean of
     * the 5 x 5 pixels around it. Points outside the frame are moved to its edge.
     */
    @JvmStatic
    fun sample(data: ByteArray, width: Int, height: Int, x: Int, y: Int, pixel: ColorEntry, block: ColorEntry) {
        pixel.set(rgbaAt(data, width, height, x, y))
        var r = 0; var g = 0; var b = 0
        // Near an edge the clamp repeats edge pixels: at (0, 0) pixel (0, 0) is counted 9 times of
        // the 25.
        for (dy in -2..2) for (dx in -2..2) {
            val c = rgbaAt(data, width, height, x + dx, y + dy)
            r += Color.red(c); g += Color.green(c); b += Color.blue(c)
        }
        block.set(Color.rgb(r / 25, g / 25, b / 25))
    }

    /** The colour of pixel ([x], [y]) of an NV21 camera frame (the legacy camera's preview format). */
    @JvmStatic
    fun decodeColor(data: ByteArray, width: Int, height: Int, x: Int, y: Int, out: ColorEntry, block: ColorEntry?) {
        val px = x.coerceIn(0, width - 1)
        val py = y.coerceIn(0, height - 1)
        // NV21 stores the full-size Y plane, then one interleaved V, U pair per 2 x 2 pixels: a 4
        // x 4 frame at (3, 3) reads Y at 15 and V, U at 22 and 23.
        val uv = width * height + (py / 2) * width + (px and 1.inv())
        // A buffer shorter than the frame gives black in both entries.
        if (py * width + px >= data.size || uv + 1 >= data.size) { out.set(Color.BLACK); block?.set(Color.BLACK); return }
        // Limited-range YUV to RGB: luma below 16 counts as 0 and each channel is clamped to
        // 0..255.
        val luma = ((data[py * width + px].toInt() and 0xFF) - 16).coerceAtLeast(0) * 1.164f
        val v = (data[uv].toInt() and 0xFF) - 128
        val u = (data[uv + 1].toInt() and 0xFF) - 128
        val color = Color.rgb(
            (luma + 1.596f * v).toInt().coerceIn(0, 255),
            (luma - 0.813f * v - 0.391f * u).toInt().coerceIn(0, 255),
            (luma + 2.018f * u).toInt().coerceIn(0, 255)
        )
        out.set(color)
        // block gets the same single pixel, not an area mean.
        block?.set(color)
    }

    /**
     * The colour for the lamp from a sampled [sample]: scaled by [brightness] percent (100 keeps
     * it), then in standard mode ([smooth]) gamma-corrected for the LEDs and eased halfway from
     * the previous colour in [last]; quick mode takes the new colour at once. The result goes to
     * [out] and becomes [last].
     */
    @JvmStatic
    fun interpolate(sample: ColorEntry, out: ColorEntry, brightness: Int, last: ColorEntry, smooth: Boolean) {
        val c = sample.colorAt(0)
        val channel = IntArray(3)
        for ((i, v) in intArrayOf(Color.red(c), Color.green(c), Color.blue(c)).withIndex()) {
            // Brightness 50 turns channel 200 into 100; above 100 percent a channel saturates at
            // 255. An empty sample reads as 0, black.
            var x = (v * brightness / 100).coerceIn(0, 255)
            if (smooth) {
                // Gamma 2.2: 100 becomes 32.
                x = (255.0 * Math.pow(x / 255.0, 2.2)).toInt()
                if (last.size > 0) {
                    val prev = last.colorAt(0)
                    // With a previous red of 100: (32 + 100) / 2 = 66. last holds the eased
                    // output, so each frame moves halfway from the colour sent before.
                    x = (x + intArrayOf(Color.red(prev), Color.green(prev), Color.blue(prev))[i]) / 2
                }
            }
            channel[i] = x
        }
        out.set(Color.rgb(channel[0], channel[1], channel[2]))
        last.set(out.colorAt(0))
    }
}
