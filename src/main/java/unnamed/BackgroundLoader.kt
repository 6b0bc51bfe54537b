/*
 * Picks the lamp control screen's top background from a SKU's colours, falling back to a fixed
 * drawable.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.DeviceSkuEntity

/** The control screen's top background while the lamp is on. */
object BackgroundLoader {
    /**
     * The SKU's start and end colours as a gradient with [radii] corners (one colour alone fills
     * it); a SKU without colours gets the plain "on" background.
     */
    fun loadRemoteByGlide(view: View, sku: DeviceSkuEntity.ProductBean.SkuListBean?, radii: FloatArray) {
        // Colours are stored without '#': "FF8800" parses as "#FF8800"; null, empty or unparseable
        // values are dropped.
        val colors = listOf(sku?.start_color, sku?.end_color).mapNotNull { c ->
            c?.takeIf { it.isNotEmpty() }?.let { runCatching { Color.parseColor("#$it") }.getOrNull() }
        }
        if (colors.isEmpty()) {
            view.setBackgroundResource(R.drawable.bg_mode_top_open)
            return
        }
        // Appending the last colour and taking two gives [c, c] for a single colour, a solid fill,
        // and the start and end colours otherwise.
        view.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, (colors + colors.last()).take(2).toIntArray()).apply { cornerRadii = radii }
    }
}
