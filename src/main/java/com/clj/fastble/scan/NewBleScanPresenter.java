/*
 * Turns Android BLE scan results into BleDevice objects, filters them by MAC and name, and reports
 * them to an MScanCallback on the main thread. prepare must run first: it stores the filters and
 * starts a HandlerThread whose ScanHandler receives each result from onScanResult, so filtering
 * runs off the main thread. Matching devices collect in mBleDeviceList. In connect mode a match
 * posts a stop of the scan; otherwise each new device is reported once through onScanning.
 * notifyScanStarted clears the list and arms the timeout, and notifyScanStopped ends handling,
 * quits the thread and hands the list to onScanFinished.
 */
package com.clj.fastble.scan;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.clj.fastble.callback.BleScanPresenterImp;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.BleLog;
import com.clj.fastble.utils.HexUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class NewBleScanPresenter extends ScanCallback implements BleScan {

    /**
     * Filled on the handler thread and handed as the same object to onScanFinished.
     */
    public List<BleDevice> mBleDeviceList = new ArrayList<>();
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    public MScanCallback mScanCallback;

    public String[] mDeviceNames;
    public String mDeviceMac;
    public boolean mFuzzy;
    public boolean mNeedConnect;
    public long mScanTimeout;
    public boolean mNeedRecordData;

    public BleScanPresenterImp mBleScanPresenterImp;

    public Handler mHandler;
    public HandlerThread mHandlerThread;
    /**
     * Set by prepare and cleared by notifyScanStopped; onScanResult drops every result while it is
     * false.
     */
    public boolean mHandling;

    public NewBleScanPresenter(MScanCallback scanCallback) {
        mScanCallback = scanCallback;
    }

    public static final class ScanHandler extends Handler {

        /**
         * Holds the presenter weakly; once it has been collected, queued messages are ignored.
         */
        public final WeakReference<NewBleScanPresenter> mBleScanPresenter;

        public ScanHandler(Looper looper, NewBleScanPresenter scanPresenter) {
            super(looper);
            mBleScanPresenter = new WeakReference<>(scanPresenter);
        }

        @Override
        public void handleMessage(Message message) {
            NewBleScanPresenter scanPresenter = mBleScanPresenter.get();
            // What 0 is the only message type, set in onScanResult.
            if (null != scanPresenter && message.what == 0) {
                BleDevice obj = (BleDevice) message.obj;
                if (null != obj) {
                    scanPresenter.handleResult(obj);
                }
            }
        }
    }

    /**
     * Runs on the handler thread. onLeScan is posted for every result before filtering, and only
     * checkDevice decides whether the device counts as a match.
     */
    private void handleResult(final BleDevice bleDevice) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mScanCallback.onLeScan(bleDevice);
            }
        });
        checkDevice(bleDevice);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        if (result == null) {
            return;
        }
        if (!mHandling) {
            return;
        }
        try {
            Message message = mHandler.obtainMessage();
            message.what = 0;
            // Any exception while building the device, such as a result with no scan record, is
            // printed by the catch below and that result is dropped.
            message.obj = new BleDevice(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes(), System.currentTimeMillis());
            mHandler.sendMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Batch results and scan failures are only passed to the superclass and never reach
     * mScanCallback.
     */
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
    }

    @Override
    public boolean ismNeedConnect() {
        return mNeedConnect;
    }

    @Override
    public BleScanPresenterImp getBleScanPresenterImp() {
        return mBleScanPresenterImp;
    }

    @Override
    public void prepare(String[] uuids, String name, boolean fuzzy, boolean isAutoConnect,
                        long timeOut, BleScanPresenterImp bleScanPresenterImp,
                        boolean needRecordData) {
        // The uuids argument is kept as the names matched against device names in checkDevice, and
        // name as the MAC address to match.
        mDeviceNames = uuids;
        mDeviceMac = name;
        mFuzzy = fuzzy;
        mNeedConnect = isAutoConnect;
        mScanTimeout = timeOut;
        mNeedRecordData = needRecordData;
        mBleScanPresenterImp = bleScanPresenterImp;
        // A new thread is started on every prepare. mHandler must exist before notifyScanStarted
        // or notifyScanStopped call removeHandlerMsg.
        mHandlerThread = new HandlerThread(BleScanPresenter.class.getSimpleName());
        mHandlerThread.start();
        mHandler = new ScanHandler(mHandlerThread.getLooper(), this);
        mHandling = true;
    }

    private void checkDevice(BleDevice device) {
        // With neither a MAC nor any names set, every device is accepted.
        if (TextUtils.isEmpty(mDeviceMac) && (mDeviceNames == null || mDeviceNames.length < 1)) {
            correctDeviceAndNextStep(device);
            return;
        }
        // A MAC mismatch rejects the device whatever the names are.
        if (!TextUtils.isEmpty(mDeviceMac) && !mDeviceMac.equalsIgnoreCase(device.getMac())) {
            return;
        }
        if (mDeviceNames != null && mDeviceNames.length > 0) {
            boolean isCorrect = false;
            AtomicBoolean ab = new AtomicBoolean(false);
            // The device passes if any non-null entry matches. In fuzzy mode "Tag" matches a
            // remote name of "MyTag-01", while exact mode requires equal strings. A missing remote
            // name is compared as an empty string.
            for (String name : mDeviceNames) {
                if (name == null) {
                    continue;
                }
                String remoteName = device.getName();
                if (remoteName == null) {
                    remoteName = "";
                }
                if (mFuzzy) {
                    isCorrect = remoteName.contains(name);
                } else {
                    isCorrect = remoteName.equals(name);
                }
                if (isCorrect) {
                    ab.set(true);
                }
            }
            if (!ab.get()){
                return;
            }
        }
        correctDeviceAndNextStep(device);

    }

    private void correctDeviceAndNextStep(BleDevice device) {
        // Connect mode adds each match without a duplicate check and posts a stop of the whole
        // scan.
        if (mNeedConnect) {
            BleLog.i(
                    "devices detected  ---newBle---" + " " +
                            " name:" + device.getName() + "  mac:" + device.getMac()
                            + "  Rssi:" + device.getRssi() + "  scanRecord:" + HexUtil.formatHexString(device.getScanRecord()));
            mBleDeviceList.add(device);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleScanner.getInstance().stopLeScan();
                }
            });
        } else {
            AtomicBoolean ab = new AtomicBoolean(false);
            // Duplicates are found by equality of the wrapped BluetoothDevice, checked linearly
            // against every stored device.
            for (BleDevice dev : mBleDeviceList) {
                if (dev.getDevice().equals(device.getDevice())) {
                    ab.set(true);
                }
            }

            if (!ab.get()) {
                BleLog.i("device detected " + " --newBle---- " + " " +
                        "name: " + device.getName() + "  mac: " + device.getMac() + "  Rssi: "
                        + device.getRssi() + "  scanRecord: " + HexUtil.formatHexString(device.getScanRecord(), true));
                mBleDeviceList.add(device);
                mMainHandler.post(() -> mScanCallback.onScanning(device));
            } else {
                // Repeat sightings are reported only when record data is wanted; the list keeps
                // the first copy.
                if (mNeedRecordData) {
                    mMainHandler.post(() -> mScanCallback.onScanning(device));
                }
            }
        }
    }

    @Override
    public void notifyScanStarted(final boolean success) {
        mBleDeviceList.clear();

        // Drops a pending timeout or callbacks from an earlier scan and any queued results before
        // the new timeout is armed.
        removeHandlerMsg();
        // A timeout of zero or less means the scan is never stopped automatically.
        if (success && mScanTimeout > 0) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleScanner.getInstance().stopLeScan();
                }
            }, mScanTimeout);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mScanCallback.onScanStarted(success);
            }
        });
    }

    @Override
    public final void notifyScanStopped() {
        mHandling = false;
        // Quitting discards queued results, and results that arrive later are already rejected
        // because mHandling is false.
        mHandlerThread.quit();
        removeHandlerMsg();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback receives the live list, which notifyScanStarted clears on the next
                // scan.
                mScanCallback.onScanFinished(mBleDeviceList);
            }
        });
    }

    public final void removeHandlerMsg() {
        // Clears everything queued on the main looper through this handler, including onScanning
        // posts that have not run yet.
        mMainHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

}
