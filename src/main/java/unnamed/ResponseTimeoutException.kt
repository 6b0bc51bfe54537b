package unnamed

import com.clj.fastble.data.BleDevice

/** No reply matched [packet] within the wait ([waitingTime] ms). */
open class ResponseTimeoutException(val device: BleDevice?, val packet: CommandPacket?, val waitingTime: Int, message: String?) :
    RuntimeException(message)
