package unnamed

/** The lamp is reachable neither over Bluetooth nor over Wi-Fi. */
open class NotConnectedException(message: String? = "Not Connect BleDevice or BleDevice is Null...") : RuntimeException(message)
