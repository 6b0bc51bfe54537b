// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.exception;

import android.bluetooth.BluetoothGatt;

/** The link went down while connecting; gattStatus is the status Android reported. */
public class ConnectException extends BleException {
    private final transient BluetoothGatt bluetoothGatt;
    private final int gattStatus;

    public ConnectException(BluetoothGatt bluetoothGatt, int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! ");
        this.bluetoothGatt = bluetoothGatt;
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }
}
