/*
 * Tells whether notifications opened, with a BLE error that may be null on failure.
 */
package unnamed

import com.clj.fastble.exception.BleException

/** Result of opening notifications on a connected lamp. */
interface ConnectCallback {
    fun onSuccess()
    fun onFailure(exception: BleException?)
}
