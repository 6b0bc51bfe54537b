/*
 * Two callbacks from a history row, each passed a String.
 */
package unnamed

/** A history row: its text tapped ([onSelect]) or its delete icon tapped ([onDelete]). */
interface DeleteItemListener {
    fun onDelete(position: String)
    fun onSelect(position: String)
}
