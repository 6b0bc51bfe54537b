/*
 * An immutable record of one RecyclerView scroll with its horizontal and vertical deltas.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

data class RecyclerViewScrollEvent(val view: RecyclerView,
								   val dx: Int,
								   val dy: Int)
