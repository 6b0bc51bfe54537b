// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.exception.GattException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.exception.TimeoutException;
import com.clj.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One GATT link: connect (with timeout and retries), service discovery, notifications (CCCD
 * write), writes (optionally split into 20-byte packets) and MTU. Android's callbacks arrive on a
 * binder thread; their handling and every app callback run on the main thread.
 */
public class BleBluetooth {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int SPLIT = 20;
    private static final int IDLE = 0, CONNECTING = 1, CONNECTED = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BleDevice bleDevice;
    private final MultipleBluetoothController controller;
    private final Map<String, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
    private final Map<String, WriteJob> writeJobs = new ConcurrentHashMap<>();
    private final Map<String, Runnable> timeouts = new ConcurrentHashMap<>();
    private volatile BleMtuChangedCallback mtuCallback;
    private volatile BluetoothGatt gatt;
    private volatile BleGattCallback connectCallback;
    private volatile int state = IDLE;
    private volatile boolean activeDisconnect;
    private int retriesLeft;
    private final Runnable connectTimeout = this::onConnectTimeout;
    private final Object writeLock = new Object();

    BleBluetooth(BleDevice bleDevice, MultipleBluetoothController controller) {
        this.bleDevice = bleDevice;
        this.controller = controller;
    }

    public String getKey() {
        return bleDevice.getKey();
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    // ---- connection ----

    public static BleBluetooth connect(BleDevice device, MultipleBluetoothController controller, BleGattCallback callback) {
        BleBluetooth b = new BleBluetooth(device, controller);
        b.connectCallback = callback;
        b.retriesLeft = BleManager.getInstance().getReConnectCount();
        b.main.post(callback::onStartConnect);
        b.openGatt();
        return b;
    }

    private synchronized void openGatt() {
        state = CONNECTING;
        activeDisconnect = false;
        BluetoothDevice device = bleDevice.getDevice();
        BluetoothGatt g;
        try {
            g = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? device.connectGatt(BleManager.getInstance().getContext(), false, core, BluetoothDevice.TRANSPORT_LE)
                    : device.connectGatt(BleManager.getInstance().getContext(), false, core);
        } catch (RuntimeException e) { // SecurityException without BLUETOOTH_CONNECT
            BleLog.e("connectGatt failed: " + e);
            g = null;
        }
        if (g == null) {
            connectFailed(new OtherException("GATT connect exception occurred!"));
            return;
        }
        gatt = g;
        main.postDelayed(connectTimeout, BleManager.getInstance().getConnectOverTime());
    }

    /**
     * A timed-out attempt is retried here like a dropped one, spending reConnectCount; FastBle
     * fails a timed-out connect at once with TimeoutException and retries only after a failed
     * connection state.
     */
    private void onConnectTimeout() {
        if (state != CONNECTING) return;
        state = IDLE;
        closeGatt();
        if (retriesLeft-- > 0) {
            main.postDelayed(this::openGatt, BleManager.getInstance().getReConnectInterval());
        } else {
            connectFailed(new TimeoutException());
        }
    }

    private void connectFailed(BleException e) {
        state = IDLE;
        main.removeCallbacks(connectTimeout);
        closeGatt();
        BleGattCallback cb = connectCallback;
        if (cb != null) main.post(() -> cb.onConnectFail(bleDevice, e));
    }

    /** Main thread. */
    private void handleConnectionState(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (state != CONNECTING) return;
            gatt = g;
            // FastBle waits a little before discovery: some phones drop an immediate request.
            main.postDelayed(() -> {
                if (state == CONNECTING && gatt == g && !g.discoverServices()) {
                    connectFailed(new OtherException("GATT discover services exception occurred!"));
                }
            }, 500);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (g != gatt) return;
            if (state == CONNECTING) {
                main.removeCallbacks(connectTimeout);
                state = IDLE;
                closeGatt();
                if (!activeDisconnect && retriesLeft-- > 0) {
                    main.postDelayed(this::openGatt, BleManager.getInstance().getReConnectInterval());
                } else {
                    BleGattCallback cb = connectCallback;
                    if (cb != null) cb.onConnectFail(bleDevice, new ConnectException(g, status));
                }
            } else if (state == CONNECTED) {
                state = IDLE;
                controller.remove(this);
                clearOperations();
                closeGatt();
                BleGattCallback cb = connectCallback;
                if (cb != null) cb.onDisConnected(activeDisconnect, bleDevice, g, status);
            }
        }
    }

    /** Main thread. */
    private void handleServicesDiscovered(BluetoothGatt g, int status) {
        if (state != CONNECTING || g != gatt) return;
        main.removeCallbacks(connectTimeout);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            connectFailed(new OtherException("GATT discover services exception occurred!"));
            return;
        }
        state = CONNECTED;
        controller.add(this);
        BleGattCallback cb = connectCallback;
        if (cb != null) cb.onConnectSuccess(bleDevice, g, status);
    }

    /** App-initiated disconnect: onDisConnected(true, ...) follows when the link goes down. */
    public synchronized void disconnect() {
        activeDisconnect = true;
        BluetoothGatt g = gatt;
        if (state == CONNECTED && g != null) {
            g.disconnect();
        } else if (state == CONNECTING) {
            state = IDLE;
            main.removeCallbacks(connectTimeout);
            closeGatt();
        }
    }

    /** Drops this link without callbacks (replaced by a newer connection to the same device). */
    synchronized void destroy() {
        state = IDLE;
        main.removeCallbacks(connectTimeout);
        clearOperations();
        BluetoothGatt g = gatt;
        if (g != null) g.disconnect();
        closeGatt();
    }

    /**
     * Only closes here; when a connect fails or a link drops, FastBle also disconnects and
     * refreshes the device's GATT cache through BluetoothGatt's hidden refresh method before
     * closing.
     */
    private void closeGatt() {
        BluetoothGatt g = gatt;
        if (g != null) g.close();
    }

    private void clearOperations() {
        for (Runnable r : timeouts.values()) main.removeCallbacks(r);
        timeouts.clear();
        notifyCallbacks.clear();
        writeJobs.clear();
        mtuCallback = null;
    }

    // ---- operations ----

    private BluetoothGattCharacteristic find(String service, String characteristic) {
        BluetoothGatt g = gatt;
        if (g == null || service == null || characteristic == null) return null;
        BluetoothGattService s = g.getService(UUID.fromString(service));
        return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
    }

    private static String key(UUID uuid) {
        return uuid.toString().toLowerCase(Locale.ROOT);
    }

    /** Fails with TimeoutException unless disarm(key) comes first. Both run on the main thread. */
    private void arm(String key, Runnable onTimeout) {
        disarm(key);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (timeouts.remove(key, this)) onTimeout.run();
            }
        };
        timeouts.put(key, r);
        main.postDelayed(r, BleManager.getInstance().getOperateTimeout());
    }

    private boolean disarm(String key) {
        Runnable r = timeouts.remove(key);
        if (r != null) main.removeCallbacks(r);
        return r != null;
    }

    /**
     * A characteristic that only indicates passes here and is switched on with the notification
     * value; FastBle's notify accepts only PROPERTY_NOTIFY and leaves indications to its separate
     * indicate call. Here every early failure is posted to the main thread, while FastBle calls
     * onNotifyFailure before returning.
     */
    public void enableNotify(String service, String characteristic, BleNotifyCallback callback) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
            main.post(() -> callback.onNotifyFailure(new OtherException("this characteristic not support notify!")));
            return;
        }
        BluetoothGattDescriptor d = c.getDescriptor(CCCD);
        String k = key(c.getUuid());
        if (!gatt.setCharacteristicNotification(c, true) || d == null) {
            main.post(() -> callback.onNotifyFailure(new OtherException(d == null
                    ? "descriptor equals null" : "gatt setCharacteristicNotification fail")));
            return;
        }
        notifyCallbacks.put(k, callback);
        arm("n:" + k, () -> callback.onNotifyFailure(new TimeoutException()));
        if (!writeDescriptor(d, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            main.post(() -> {
                if (disarm("n:" + k)) callback.onNotifyFailure(new OtherException("gatt writeDescriptor fail"));
            });
        }
    }

    public boolean disableNotify(String service, String characteristic) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null) return false;
        String k = key(c.getUuid());
        notifyCallbacks.remove(k);
        main.post(() -> disarm("n:" + k));
        boolean ok = gatt.setCharacteristicNotification(c, false);
        BluetoothGattDescriptor d = c.getDescriptor(CCCD);
        return ok && d != null && writeDescriptor(d, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    @SuppressWarnings("deprecation")
    private boolean writeDescriptor(BluetoothGattDescriptor d, byte[] value) {
        BluetoothGatt g = gatt;
        if (g == null) return false;
        if (Build.VERSION.SDK_INT >= 33) return g.writeDescriptor(d, value) == BluetoothStatusCodes.SUCCESS;
        d.setValue(value);
        return g.writeDescriptor(d);
    }

    /**
     * Empty data and a characteristic without a write property fail through a posted callback
     * here; FastBle reports both to onWriteFailure before returning.
     */
    public void write(String service, String characteristic, byte[] data, boolean split, BleWriteCallback callback) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (data == null || data.length == 0) {
            main.post(() -> callback.onWriteFailure(new OtherException("the data to be written is empty")));
            return;
        }
        if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            main.post(() -> callback.onWriteFailure(new OtherException("this characteristic not support write!")));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int step = split ? SPLIT : data.length;
        for (int i = 0; i < data.length; i += step) {
            byte[] p = new byte[Math.min(step, data.length - i)];
            System.arraycopy(data, i, p, 0, p.length);
            packets.add(p);
        }
        WriteJob job = new WriteJob(c, packets, callback);
        writeJobs.put(key(c.getUuid()), job);
        job.next();
    }

    /** Writes its packets one after another, each after the previous one's onCharacteristicWrite. */
    private final class WriteJob {
        final BluetoothGattCharacteristic c;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        final String k;
        int index;

        WriteJob(BluetoothGattCharacteristic c, List<byte[]> packets, BleWriteCallback callback) {
            this.c = c;
            this.packets = packets;
            this.callback = callback;
            this.k = key(c.getUuid());
        }

        void next() {
            arm("w:" + k, () -> {
                writeJobs.remove(k, this);
                callback.onWriteFailure(new TimeoutException());
            });
            if (!writeCharacteristic(c, packets.get(index))) {
                main.post(() -> {
                    if (disarm("w:" + k)) {
                        writeJobs.remove(k, this);
                        callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
                    }
                });
            }
        }

        /** Main thread. */
        void written(int status) {
            if (!disarm("w:" + k)) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                writeJobs.remove(k, this);
                callback.onWriteFailure(new GattException(status));
                return;
            }
            byte[] packet = packets.get(index++);
            callback.onWriteSuccess(index, packets.size(), packet);
            if (index < packets.size()) next();
            else writeJobs.remove(k, this);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean writeCharacteristic(BluetoothGattCharacteristic c, byte[] value) {
        BluetoothGatt g = gatt;
        if (g == null) return false;
        int type = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        // One write at a time per link, as the phone's stack takes them: the value travels in the
        // characteristic object that all writers share.
        try {
            synchronized (writeLock) {
                if (Build.VERSION.SDK_INT >= 33) return g.writeCharacteristic(c, value, type) == BluetoothStatusCodes.SUCCESS;
                c.setWriteType(type);
                c.setValue(value);
                return g.writeCharacteristic(c);
            }
        } catch (RuntimeException e) {
            BleLog.e("writeCharacteristic failed: " + e);
            return false;
        }
    }

    public void setMtu(int mtu, BleMtuChangedCallback callback) {
        if (mtu > 512 || mtu < 23) {
            main.post(() -> callback.onSetMTUFailure(new OtherException(mtu > 512
                    ? "requiredMtu should lower than 512 !" : "requiredMtu should higher than 23 !")));
            return;
        }
        mtuCallback = callback;
        arm("mtu", () -> callback.onSetMTUFailure(new TimeoutException()));
        BluetoothGatt g = gatt;
        if (g == null || !g.requestMtu(mtu)) {
            main.post(() -> {
                if (disarm("mtu")) callback.onSetMTUFailure(new OtherException("gatt requestMtu fail"));
            });
        }
    }

    // ---- Android's callbacks (binder thread) -> main thread ----

    private final BluetoothGattCallback core = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BleLog.i("onConnectionStateChange " + bleDevice.getMac() + " status " + status + " state " + newState);
            main.post(() -> handleConnectionState(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> handleServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            String k = key(d.getCharacteristic().getUuid());
            main.post(() -> {
                BleNotifyCallback cb = notifyCallbacks.get(k);
                if (!disarm("n:" + k) || cb == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onNotifySuccess();
                else cb.onNotifyFailure(new GattException(status));
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            String k = key(c.getUuid());
            main.post(() -> {
                WriteJob job = writeJobs.get(k);
                if (job != null) job.written(status);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            deliver(c, value == null ? null : value.clone());
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] v = c.getValue();
            deliver(c, v == null ? null : v.clone());
        }

        private void deliver(BluetoothGattCharacteristic c, byte[] value) {
            String k = key(c.getUuid());
            main.post(() -> {
                BleNotifyCallback cb = notifyCallbacks.get(k);
                if (cb != null && value != null) cb.onCharacteristicChanged(value);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> {
                BleMtuChangedCallback cb = mtuCallback;
                if (!disarm("mtu") || cb == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onMtuChanged(mtu);
                else cb.onSetMTUFailure(new GattException(status));
            });
        }
    };
}
