package unnamed

/** A frame could not be written: the link is gone. */
class DeviceException(message: String?) : NotConnectedException(message)
