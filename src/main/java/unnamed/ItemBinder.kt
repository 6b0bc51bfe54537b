/*
 * Chooses a row background from the catalogue's gradients by matching the device SKU against the
 * map keys. A match paints a left-to-right gradient; no match restores the row's remembered
 * original background.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.ColorGradientBean

/** Paints a device row with its product's colour gradient (rgb888 start to end) when the catalogue gives one. */
object ItemBinder {
    @JvmStatic fun bind(layout: ConstraintLayout, device: BDevice, gradients: Map<String, ColorGradientBean>) {
        // The row's own background is kept aside once, so a recycled row of a plain product gets it back.
        if (layout.getTag(R.id.ct_item) == null) layout.setTag(R.id.ct_item, layout.background ?: Any())
        // The first key contained in the SKU wins, so the map's iteration order decides between
        // several matches. A null SKU never matches.
        val gradient = gradients.entries.firstOrNull { device.sku?.contains(it.key) == true }?.value
        // A row that had no background was remembered as a plain Any, which this cast turns back
        // into null. The colour fields need hex digits without "#", or Color.parseColor throws.
        layout.background = if (gradient == null) layout.getTag(R.id.ct_item) as? android.graphics.drawable.Drawable
        else GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#" + gradient.start_color), Color.parseColor("#" + gradient.end_color)))
    }
}
