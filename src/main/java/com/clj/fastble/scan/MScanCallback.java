/*
 * Receives scan events; NewBleScanPresenter posts each of these calls on the main thread.
 */
package com.clj.fastble.scan;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public interface MScanCallback {
    void onLeScan(BleDevice bleDevice);

    void onScanStarted(boolean success);

    void onScanning(BleDevice result);

    void onScanFinished(List<BleDevice> scanResultList);
}
