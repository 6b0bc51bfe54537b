// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import com.clj.fastble.data.BleDevice;

/**
 * The scan presenter for the legacy BluetoothAdapter.startLeScan API (made by BleLeScanFactory):
 * each sighting is fed into the same filtering as NewBleScanPresenter.
 */
public class BleScanPresenter extends NewBleScanPresenter implements BluetoothAdapter.LeScanCallback {

    public BleScanPresenter(MScanCallback callback) {
        super(callback);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || !mHandling) return;
        Message message = mHandler.obtainMessage(0, new BleDevice(device, rssi, scanRecord, System.currentTimeMillis()));
        mHandler.sendMessage(message);
    }
}
