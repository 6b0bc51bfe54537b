/*
 * Colours a view through its background tint list, so the drawable's shape stays. getTint prefers
 * the tint's default colour, then a plain ColorDrawable's colour, then 0.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.view.ViewCompat

/** A swatch view coloured by its background tint (the shape stays the layout's). */
object ViewTint {
    fun setTint(view: View, color: Int) = ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))

    fun getTint(view: View): Int =
        ViewCompat.getBackgroundTintList(view)?.defaultColor ?: (view.background as? ColorDrawable)?.color ?: 0
}
