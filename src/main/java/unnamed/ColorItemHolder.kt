/*
 * Row views handed to ColorItem.onBindViewHolder, with the list's SKU key.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView

/** The views of a list row a ColorItem binds itself into; key is the list's SKU key. */
interface ColorItemHolder {
    val textView: TextView
    val modeIcon: ImageView
    val key: String
}
