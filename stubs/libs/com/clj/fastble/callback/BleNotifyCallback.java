// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Result of BleManager.notify and the notified values, on the main thread. */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
