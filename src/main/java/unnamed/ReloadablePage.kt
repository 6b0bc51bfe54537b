/*
 * Declares one hook, saveCurrentHistory, in which a page host records its history.
 */
package unnamed

/** A web page host that can load its page again (after a login), remembering where the history stood. */
interface ReloadablePage {
    fun saveCurrentHistory()
}
