// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.bluetooth;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The connected devices (services discovered, link up), by BleDevice key. */
public class MultipleBluetoothController {
    /**
     * Unbounded here; FastBle keeps connections in an LRU map that disconnects the eldest once
     * BleManager's max connect count is passed.
     */
    private final Map<String, BleBluetooth> connected = new LinkedHashMap<>();

    public synchronized boolean isContainDevice(BleDevice bleDevice) {
        return bleDevice != null && connected.containsKey(bleDevice.getKey());
    }

    public synchronized BleBluetooth getBleBluetooth(BleDevice bleDevice) {
        return bleDevice == null ? null : connected.get(bleDevice.getKey());
    }

    synchronized BleBluetooth getBleBluetooth(String key) {
        return connected.get(key);
    }

    synchronized void add(BleBluetooth bleBluetooth) {
        BleBluetooth old = connected.put(bleBluetooth.getKey(), bleBluetooth);
        if (old != null && old != bleBluetooth) old.destroy();
    }

    synchronized void remove(BleBluetooth bleBluetooth) {
        if (connected.get(bleBluetooth.getKey()) == bleBluetooth) connected.remove(bleBluetooth.getKey());
    }

    public synchronized List<BleBluetooth> getBleBluetoothList() {
        return new ArrayList<>(connected.values());
    }
}
