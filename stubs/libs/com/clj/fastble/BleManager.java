// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.MultipleBluetoothController;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;
import com.clj.fastble.utils.BleLog;

import java.util.Locale;

/**
 * Entry point: scan (BleScanner), connect and GATT operations (BleBluetooth per device) over
 * Android's BluetoothAdapter / BluetoothLeScanner / BluetoothGatt. Callbacks come on the main thread.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Application context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private final MultipleBluetoothController controller = new MultipleBluetoothController();
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig();
    private long connectOverTime = 10000;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Takes the Bluetooth service of app (again when a new Application comes, e.g. a new test). */
    public void init(Application app) {
        // A second Application replaces the first here, so each new test gets its own Bluetooth
        // service; FastBle's init takes only the first non-null Application and ignores later
        // calls.
        if (app == null || app == context) return;
        context = app;
        bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public Context getContext() {
        return context;
    }

    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public MultipleBluetoothController getMultipleBluetoothController() {
        return controller;
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time > 0 ? time : 100;
        return this;
    }

    public long getConnectOverTime() {
        return connectOverTime;
    }

    /** Retries after a failed connect attempt, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, Math.min(count, 10));
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public int getReConnectCount() {
        return reConnectCount;
    }

    public long getReConnectInterval() {
        return reConnectInterval;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    // ---- scan ----

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config != null ? config : new BleScanRuleConfig();
    }

    /** Scans by the rule of initScanRule; the rule's timeout ends it with onScanFinished. */
    public void scan(BleScanCallback callback) {
        if (callback == null) throw new IllegalArgumentException("BleScanCallback can not be Null!");
        if (!isBlueEnable()) {
            BleLog.e("Bluetooth not enable!");
            // Posted to the main thread here, so it arrives after scan has returned; FastBle calls
            // onScanStarted(false) directly, before scan returns.
            main.post(() -> callback.onScanStarted(false));
            return;
        }
        BleScanRuleConfig r = scanRuleConfig;
        BleScanner.getInstance().scan(r.getDeviceNames(), r.getDeviceMac(), r.isFuzzy(), r.getScanTimeOut(),
                r.isNeedRecord(), callback);
    }

    public void cancelScan() {
        BleScanner.getInstance().stopLeScan();
    }

    public BleScanState getScanSate() {
        return BleScanner.getInstance().getScanState();
    }

    // ---- connection ----

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        if (callback == null) throw new IllegalArgumentException("BleGattCallback can not be Null!");
        if (!isBlueEnable()) {
            main.post(() -> callback.onConnectFail(bleDevice, new OtherException("Bluetooth not enable!")));
        } else if (bleDevice == null || bleDevice.getDevice() == null) {
            main.post(() -> callback.onConnectFail(bleDevice, new OtherException("Not Found Device Exception Occurred!")));
        } else {
            BleBluetooth.connect(bleDevice, controller, callback);
        }
    }

    /** Connects by MAC address (any case), without a scan. */
    public void connect(String mac, BleGattCallback callback) {
        BluetoothDevice device = null;
        // A malformed or lower-case address is upper-cased or turned into onConnectFail here;
        // FastBle hands the address to BluetoothAdapter.getRemoteDevice unchanged, and that call
        // throws IllegalArgumentException for anything but an upper-case address.
        if (bluetoothAdapter != null && mac != null && BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase(Locale.ROOT))) {
            device = bluetoothAdapter.getRemoteDevice(mac.toUpperCase(Locale.ROOT));
        }
        connect(device == null ? null : new BleDevice(device, 0, null, 0), callback);
    }

    public void disconnect(BleDevice bleDevice) {
        BleBluetooth b = controller.getBleBluetooth(bleDevice);
        if (b != null) b.disconnect();
    }

    public void disconnectAllDevice() {
        for (BleBluetooth b : controller.getBleBluetoothList()) b.disconnect();
    }

    /** Android's own view of the GATT link (BluetoothManager.getConnectionState). */
    public boolean isConnected(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getDevice() == null || bluetoothManager == null) return false;
        return bluetoothManager.getConnectionState(bleDevice.getDevice(), BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
    }

    /** Connected through this manager and still linked. */
    public boolean isConnected(String mac) {
        if (mac == null) return false;
        for (BleBluetooth b : controller.getBleBluetoothList()) {
            if (mac.equalsIgnoreCase(b.getDevice().getMac())) return isConnected(b.getDevice());
        }
        return false;
    }

    // ---- operations on a connected device ----

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        if (callback == null) throw new IllegalArgumentException("BleNotifyCallback can not be Null!");
        BleBluetooth b = controller.getBleBluetooth(bleDevice);
        if (b == null) main.post(() -> callback.onNotifyFailure(new OtherException("This device not connect!")));
        else b.enableNotify(uuidService, uuidNotify, callback);
    }

    public boolean stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        BleBluetooth b = controller.getBleBluetooth(bleDevice);
        return b != null && b.disableNotify(uuidService, uuidNotify);
    }

    /** split: data longer than 20 bytes goes as 20-byte packets, each reported by onWriteSuccess. */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split,
                      BleWriteCallback callback) {
        if (callback == null) throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        BleBluetooth b = controller.getBleBluetooth(bleDevice);
        if (b == null) main.post(() -> callback.onWriteFailure(new OtherException("This device not connect!")));
        else b.write(uuidService, uuidWrite, data, split, callback);
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        if (callback == null) throw new IllegalArgumentException("BleMtuChangedCallback can not be Null!");
        BleBluetooth b = controller.getBleBluetooth(bleDevice);
        if (b == null) main.post(() -> callback.onSetMTUFailure(new OtherException("This device not connect!")));
        else b.setMtu(mtu, callback);
    }
}
