/*
 * Turns off change animations only when the item animator is a SimpleItemAnimator; any other
 * animator, or none, is left unchanged.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

object RecyclerViewHelper {
    /** For lists refreshed again and again with notifyDataSetChanged (scan results): rows change without the cross-fade. */
    @JvmStatic fun setup(recyclerView: RecyclerView) {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }
}
