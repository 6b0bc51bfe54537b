/*
 * Factory that wraps a scan callback in a NewBleScanPresenter.
 */
package com.clj.fastble.scan;

public class BleScannerFactory implements ScanAbstractFactory {

    @Override
    public BleScan makeScanCallback(MScanCallback ble) {
        return new NewBleScanPresenter(ble);
    }
}
