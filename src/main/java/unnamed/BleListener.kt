package unnamed

/** What BleConnection reports to: pending requests are matched and given up by its listener. */
interface BleListener : ConnectionStateListener, PacketListener
