// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/** Scan progress, delivered on the main thread. */
public interface BleScanPresenterImp {
    void onScanStarted(boolean success);

    void onScanning(BleDevice bleDevice);
}
