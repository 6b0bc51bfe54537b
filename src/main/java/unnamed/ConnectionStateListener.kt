/*
 * A single callback for the moment a lamp's link drops.
 */
package unnamed

/** Told when the link is lost: pending requests are given up. */
interface ConnectionStateListener {
    fun onConnectionLost()
}
