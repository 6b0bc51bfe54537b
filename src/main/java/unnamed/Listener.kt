/*
 * The default body is empty, so implementers override it only where they act on it.
 */
package unnamed

/** A screen that a repository calls back. */
interface Listener {
    fun onFragmentCallback() {}
}
