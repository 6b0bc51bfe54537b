/*
 * Adapts FastBle's abstract scan callback to BleScanListener by forwarding each call with its
 * arguments unchanged: the start with its success flag, each device as it is found, then the whole
 * result list.
 */
package unnamed

import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice

/** Hands FastBle's scan callbacks to the screen's [listener]. */
class ResponseListener(private val listener: BleScanListener) : BleScanCallback() {
    override fun onScanStarted(success: Boolean) = listener.onScanStarted(success)
    override fun onScanning(bleDevice: BleDevice) = listener.onScanning(bleDevice)
    override fun onScanFinished(scanResultList: MutableList<BleDevice>) = listener.onScanFinished(scanResultList)
}
