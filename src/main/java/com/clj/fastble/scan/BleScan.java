/*
 * Contract for a scan presenter. prepare stores filters and options and must come first, then
 * notifyScanStarted and notifyScanStopped bracket one scan.
 */
package com.clj.fastble.scan;

import com.clj.fastble.callback.BleScanPresenterImp;

/**
 * 扫描接口
 */
public interface BleScan {
    void prepare(String[] uuids, String name, boolean fuzzy, boolean autoConnect,
                          long timeOut, BleScanPresenterImp bleScanPresenterImp,
                          boolean needRecordData);

    boolean ismNeedConnect();

    BleScanPresenterImp getBleScanPresenterImp();

    void notifyScanStarted(final boolean success);
    void notifyScanStopped();
}
