package unnamed

import android.graphics.Color

/**
 * Hue/saturation/brightness and RGB. The hue is on the colour bar's scale, 0..100 for the whole
 * circle; saturation and brightness are 0..1; RGB components 0..255.
 */
object ColorConverter {
    @JvmStatic
    fun hsbToRgb(hue: Float, saturation: Float, brightness: Float): IntArray {
        val c = Color.HSVToColor(floatArrayOf(hue * 3.6f % 360f, saturation.coerceIn(0f, 1f), brightness.coerceIn(0f, 1f)))
        return intArrayOf(Color.red(c), Color.green(c), Color.blue(c))
    }

    @JvmStatic
    fun rgbToHsb(r: Int, g: Int, b: Int): FloatArray {
        val hsv = FloatArray(3)
        Color.RGBToHSV(r, g, b, hsv)
        return floatArrayOf(hsv[0] / 3.6f, hsv[1], hsv[2])
    }
}
