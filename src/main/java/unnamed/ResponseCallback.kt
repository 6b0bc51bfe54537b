/*
 * Declares the two outcomes of an MTU request: a FastBle failure or the new MTU.
 */
package unnamed

import com.clj.fastble.exception.BleException

/** Result of an MTU request. */
interface ResponseCallback {
    fun onFailure(e: BleException?)
    fun onMtuChanged(mtu: Int)
}
