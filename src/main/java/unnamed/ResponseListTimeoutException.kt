/*
 * A timeout exception that forwards every argument unchanged to ResponseTimeoutException and adds
 * no behavior.
 */
package unnamed

import com.clj.fastble.data.BleDevice

class ResponseListTimeoutException(device: BleDevice?, packet: CommandPacket?, i: Int, TAG: String?) :
	ResponseTimeoutException(device, packet, i, TAG) {
}
