// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.exception;

/** A GATT operation answered with a status other than GATT_SUCCESS. */
public class GattException extends BleException {
    private final int gattStatus;

    public GattException(int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }
}
