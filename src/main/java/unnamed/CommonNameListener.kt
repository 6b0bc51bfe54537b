/*
 * Callbacks from the quick-phrase rows: delete one at its index, or toggle a phrase's selection.
 */
package unnamed

/** Row actions of the quick-phrase list (CommonNameAdapter): delete a user phrase, select or deselect one. */
interface CommonNameListener {
    fun onDelete(name: String?, index: Int)

    fun onSelect(string: String, checked: Boolean)
}
