// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.utils.BleLog;

import java.util.List;

/**
 * Runs one scan at a time through the app's scan presenters (BleScannerFactory ->
 * NewBleScanPresenter on Android's BluetoothLeScanner; BleLeScanFactory -> BleScanPresenter on the
 * legacy API). The presenter filters, times out and posts the callbacks to the main thread.
 */
public class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();

    private BleScanState mState = BleScanState.STATE_IDLE;
    private BleScan mPresenter;
    private BluetoothAdapter mAdapter;

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public synchronized BleScanState getScanState() {
        return mState;
    }

    public synchronized void scan(String[] names, String mac, boolean fuzzy, long timeOut, boolean needRecord,
                                  final BleScanCallback callback) {
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        BluetoothLeScanner leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        boolean legacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        if (mState != BleScanState.STATE_IDLE || adapter == null || (!legacy && leScanner == null)) {
            BleLog.e("scan not started: " + (mState != BleScanState.STATE_IDLE ? "already scanning" : "no Bluetooth LE scanner"));
            // Posted to the main looper, so it arrives after scan returns; FastBle calls
            // onScanStarted(false) directly on the calling thread.
            new Handler(Looper.getMainLooper()).post(() -> callback.onScanStarted(false));
            return;
        }
        // From Lollipop on this scans through BluetoothLeScanner in low-latency mode; FastBle
        // always uses the legacy BluetoothAdapter.startLeScan.
        ScanAbstractFactory factory = legacy ? new BleLeScanFactory() : new BleScannerFactory();
        BleScan presenter = factory.makeScanCallback(new Relay(callback));
        presenter.prepare(names, mac, fuzzy, false, timeOut, callback, needRecord);
        mPresenter = presenter;
        mAdapter = adapter;
        mState = BleScanState.STATE_SCANNING;
        // Started state first: results can arrive inside startScan (before it returns).
        presenter.notifyScanStarted(true);
        try {
            if (presenter instanceof BluetoothAdapter.LeScanCallback) {
                // On a failed start the callback has already seen onScanStarted(true), and
                // stopLeScan then ends the scan; FastBle reports onScanStarted(false) after the
                // attempt and stays idle.
                if (!adapter.startLeScan((BluetoothAdapter.LeScanCallback) presenter)) stopLeScan();
            } else {
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                leScanner.startScan(null, settings, (ScanCallback) presenter);
            }
        } catch (RuntimeException e) { // e.g. SecurityException without BLUETOOTH_SCAN
            BleLog.e("startScan failed: " + e);
            stopLeScan();
        }
    }

    /** Stops the running scan; the presenter then reports onScanFinished with what it found. */
    public synchronized void stopLeScan() {
        BleScan presenter = mPresenter;
        if (presenter == null) return;
        mPresenter = null;
        mState = BleScanState.STATE_IDLE;
        try {
            if (presenter instanceof BluetoothAdapter.LeScanCallback) {
                mAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) presenter);
            } else {
                BluetoothLeScanner leScanner = mAdapter.getBluetoothLeScanner();
                if (leScanner != null) leScanner.stopScan((ScanCallback) presenter);
            }
        } catch (RuntimeException e) {
            BleLog.e("stopScan failed: " + e);
        }
        presenter.notifyScanStopped();
    }

    /** Hands the presenter's main-thread events to the app's callback. */
    private static final class Relay implements MScanCallback {
        private final BleScanCallback callback;

        Relay(BleScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLeScan(BleDevice bleDevice) {
            callback.onLeScan(bleDevice);
        }

        @Override
        public void onScanStarted(boolean success) {
            callback.onScanStarted(success);
        }

        @Override
        public void onScanning(BleDevice result) {
            callback.onScanning(result);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            callback.onScanFinished(scanResultList);
        }
    }
}
