/*
 * Has one callback, made when a message's selection changes.
 */
package unnamed

/** A message's selection on the delete screen changed. */
interface MsgDeleteListener {
    fun onSelectionChanged()
}
