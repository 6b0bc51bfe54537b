// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Result of BleManager.setMtu, on the main thread. */
public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
