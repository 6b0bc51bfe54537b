/*
 * Lets callers choose which BleScan implementation wraps a given MScanCallback.
 */
package com.clj.fastble.scan;

public interface ScanAbstractFactory {

    BleScan makeScanCallback(MScanCallback mScanCallback);
}
