/*
 * Factory that wraps a scan callback in a BleScanPresenter.
 */
package com.clj.fastble.scan;

/**
 * 扫描工厂类
 */
public class BleLeScanFactory implements ScanAbstractFactory {

    @Override
    public BleScan makeScanCallback(MScanCallback callback) {
        return new BleScanPresenter(callback);
    }
}
