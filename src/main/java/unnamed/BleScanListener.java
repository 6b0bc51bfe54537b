/*
 * Scan callbacks a screen implements: once at the start, once per device found, and once with the
 * full result list.
 */
package unnamed;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** What a screen hears of a scan (wrapped for FastBle by ResponseListener). */
public interface BleScanListener {
    void onScanStarted(boolean success);

    void onScanning(BleDevice bleDevice);

    void onScanFinished(List<BleDevice> scanResultList);
}
