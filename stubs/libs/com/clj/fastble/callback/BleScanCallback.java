// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Passed to BleManager.scan: every callback comes on the main thread. */
public abstract class BleScanCallback implements BleScanPresenterImp {
    /** The devices that passed the scan rule, once the scan stops (timeout or cancelScan). */
    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /** Every advertisement seen, before the scan rule filters it. */
    public void onLeScan(BleDevice bleDevice) {
    }
}
