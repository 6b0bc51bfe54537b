/*
 * Each incoming lamp frame reaches a listener wrapped in a ResponseStatus.
 */
package unnamed

/** Offered every frame from the lamp; returns true when a pending request took it. */
interface PacketListener {
    fun onPacketReceived(responseStatus: ResponseStatus): Boolean
}
