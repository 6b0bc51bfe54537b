/*
 * Stores a view's colour as its background colour. getColor returns 0 for a shape background or
 * for none.
 */
package unnamed

import android.graphics.drawable.ColorDrawable
import android.view.View

/** A colour swatch view: its colour is its plain background colour. */
object ViewColors {
    fun setColor(view: View, color: Int) = view.setBackgroundColor(color)

    fun getColor(view: View): Int = (view.background as? ColorDrawable)?.color ?: 0
}
