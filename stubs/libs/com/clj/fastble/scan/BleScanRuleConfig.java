// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.scan;

/** Which devices a scan reports and how long it runs (BleManager.initScanRule). */
public class BleScanRuleConfig {
    public static final long DEFAULT_SCAN_TIME = 10000;

    private String[] mDeviceNames;
    private String mDeviceMac;
    private boolean mFuzzy;
    private boolean mNeedRecord;
    private long mScanTimeOut = DEFAULT_SCAN_TIME;

    public String[] getDeviceNames() {
        return mDeviceNames;
    }

    /**
     * Always null: unlike FastBle, this Builder has no setDeviceMac.
     */
    public String getDeviceMac() {
        return mDeviceMac;
    }

    public boolean isFuzzy() {
        return mFuzzy;
    }

    /** Report every sighting of a known device again through onScanning, not only the first. */
    public boolean isNeedRecord() {
        return mNeedRecord;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        /** fuzzy: the advertised name contains one of the names; otherwise it equals one. */
        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.mFuzzy = fuzzy;
            config.mDeviceNames = names;
            return this;
        }

        /** Milliseconds until the scan stops by itself; 0 or less scans until cancelScan. */
        public Builder setScanTimeOut(long timeOut) {
            config.mScanTimeOut = timeOut;
            return this;
        }

        public Builder setNeedRecord(boolean needRecord) {
            config.mNeedRecord = needRecord;
            return this;
        }

        /**
         * Hands out the one shared config, so later setters still change it; FastBle's build fills
         * a new config.
         */
        public BleScanRuleConfig build() {
            return config;
        }
    }
}
