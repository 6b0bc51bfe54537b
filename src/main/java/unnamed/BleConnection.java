/*
 * Routes device commands and replies over a BLE GATT link through FastBle or over an MQTT link
 * used as a Wi‑Fi fallback, and the wifiConnected and wifiConnecting flags decide which path is
 * live. connect2 starts BLE and may start connectWifi alongside it; BLE success tears the MQTT
 * path down, while BLE failure or disconnect falls back to it. Outgoing packets wait in jobQueue,
 * and processQueue hands them to sendData or writeCharacteristic, which either write over GATT or
 * publish to deviceTopic. Incoming bytes from notify callbacks or MQTT go to onDataReceived or
 * dispatchResponse depending on rawMode. initWith must run before getInstance returns anything but
 * null.
 */
package unnamed;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.ai.ecolor.base.BaseApplication;
import com.ai.ecolor.protocol.bean.DeviceGetTopic;
import com.ai.ecolor.protocol.bean.SingleBleDisconnectEvent;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLog;
import com.clj.fastble.utils.HexUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * ================================================
 * 蓝牙数据层，处理全部蓝牙操作的通信、连接管理、数据包发送入口
 *
 */
public class BleConnection {
    private static final String TAG = "BleConn";
    /**
     * Main GATT service and characteristics, used by openNotify and sendData.
     */
    public static String serviceUuid = "6e61646e-6164-646e-6161-7568756f687a";
    public static String writeCharUuid = "6e616974-6e61-6974-6568-6e65776e6577";
    public static String notifyCharUuid = "6e616974-6e61-6974-6568-6e65776e6577";
    /**
     * Receives parsed packets from both BLE and MQTT callbacks; reset sets it to null.
     */
    public volatile BleListener listener;

    /**
     * Picks the parser for incoming bytes: onDataReceived acts only when false, dispatchResponse
     * only when true.
     */
    public boolean rawMode = false;




    /**
     * 记录上次的时间戳
     */
    public long scanStartTime = 0;

    /**
     * Outgoing packets, taken least-first by Packet's natural ordering; clearJobs and reset empty
     * it.
     */
    public PriorityBlockingQueue<Packet> jobQueue = new PriorityBlockingQueue<>();
    /**
     * True while processQueue is draining, so enqueueJob starts a drain only when none is already
     * running.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public static BleConnection instance;
    /**
     * MQTT topic that commands are published to, while appTopic is the subscribed reply topic;
     * connectWifi sets both on success, failure or BLE success empties them, and reset sets them
     * to null.
     */
    public volatile String deviceTopic = "";
    public volatile String appTopic = "";
    /**
     * wifi 是否连接
     */
    public volatile Boolean wifiConnected = false;
    /**
     * Blocks a second MQTT connect while one is pending; cleared when the MQTT callback runs or
     * when BLE connects.
     */
    public volatile Boolean wifiConnecting = false;

    public static BleConnection getInstance() {
        return instance;
    }

    /**
     * Creates the shared instance on the first call and replaces its listener on every call.
     */
    public static BleConnection initWith(BleListener listener) {
        if (instance == null) {
            instance = new BleConnection();
        }
        instance.listener = listener;
        return instance;
    }

    /**
     * Example: 2500 ms after startScan this gives 6000 - 2500 = 3500; at 6000 ms or later it
     * clamps to 0.
     */
    public long getScanTimeLeft() {
        long time = 6000 - (System.currentTimeMillis() - scanStartTime);
        time = time > 0 ? time : 0;
        return time;
    }

    /**
     * True whenever the MQTT path is up, even if this BLE device is not connected.
     */
    public boolean isAvailable(BleDevice device) {
        return wifiConnected || BleManager.getInstance().isConnected(device);
    }

    /**
     * Each link in the chain is checked for null before FastBle is asked, so a null device gives
     * false instead of an exception.
     */
    public boolean isDeviceConnected(BleDevice device) {
        return device != null && device.getDevice() != null && BleManager.getInstance().getBluetoothManager() != null && BleManager.getInstance().isConnected(device);
    }

    public boolean isScanning() {
        return BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING;
    }


    public void setRawMode(boolean raw) {
        this.rawMode = raw;
    }

    /**
     * Default 20; passed to Packet.getBytes when jobs are framed, and changed only by setMtu2, not
     * by requestMtu.
     */
    public int mtu = 20;


    public Function1<Boolean, Unit> wifiCallback;

    /**
     * Set by closeConnection and disconnectAll, cleared by connect2; while set, connection
     * callbacks stop reporting to the TopicCallback.
     */
    public volatile boolean closing = false;

    /**
     * Builds the publish result callback once and reuses it; a false result is logged as an
     * analytics error event and a true one is ignored.
     */
    public final Function1<Boolean, Unit> getWifiCallback() {
        if (wifiCallback == null) {
            wifiCallback = new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean result) {
                    if (!result) {
                        Analytics.onEvent("WiFi", "Device_control", "error");
                    }
                    return null;
                }
            };
        }
        return wifiCallback;
    }

    /**
     * Must run before the other BleManager calls here; it sets a 20 s connect timeout, 5 reconnect
     * attempts 2 s apart and a 3 s timeout per operation.
     */
    public void init2(Application application) {

        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .enableLog(DebugFlags.isDebug())
                .setConnectOverTime(20000)
                .setReConnectCount(5, 2000)
                .setOperateTimeout(3000);
    }


    public void startScan(ResponseListener scanCallback) {
        scanStartTime = System.currentTimeMillis();
        BleManager.getInstance().scan(scanCallback);
    }

    public void stopScan() {
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
    }

    public void setScanRule(BleScanRuleConfig scanRule) {
        BleManager.getInstance().initScanRule(scanRule);
    }
    /**
     * closing is set first so callbacks fired by the disconnect do not reach the caller; reset
     * then drops MQTT state, the listener and queued jobs before the BLE link is closed.
     */
    public void closeConnection(BleDevice device) {
        closing = true;
        BleLog.e("Begin close connection! ");
        Logger.w(TAG, "Begin close connection 3");
        reset();
        BleManager.getInstance().disconnect(device);
    }


    public boolean isConnected2(String mac) {
        return wifiConnected || BleManager.getInstance().isConnected(mac);
    }

    /**
     * Same order as closeConnection, but for every connected device.
     */
    public void disconnectAll() {
        closing = true;
        BleLog.e("Begin close connection!");
        reset();
        BleManager.getInstance().disconnectAllDevice();
    }

    /**
     * Drops queued packets and tells the listener the link was lost; it runs when the transport
     * switches between BLE and MQTT, so commands queued for one path are not sent over the other.
     */
    public void clearJobs() {
        jobQueue.clear();
        if (listener != null) {
            listener.onConnectionLost();
        }
    }

    /**
     * When MQTT, the network and an app topic are all available, connectWifi runs first with
     * isWifiFirstConnect true, so the caller may see the Wi‑Fi link come up before BLE finishes.
     */
    public void connect2(String mac, String deviceId, DeviceGetTopic deviceGetTopic, TopicCallback connectCallback) {
        closing = false;
        try {
            // Cleared so that Wi‑Fi state from an earlier device does not suppress the fallback
            // below.
            wifiConnected = false;
            if (MqttPubSub.Instance.isConnected() && deviceGetTopic != null && !TextUtils.isEmpty(deviceGetTopic.getToapp()) && NetworkUtil.isConnected(BaseApplication.instance)) {
                connectWifi(null, null, deviceGetTopic, connectCallback, true);
            }
            BleManager.getInstance().connect(mac, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    if (!closing) {
                        connectCallback.onStartConnect(false);
                    }
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    Logger.w(TAG, "connect_fail: " + exception.getDescription()+",isWifiConnect:"+wifiConnected);
                    // Once MQTT is up, a BLE failure is ignored and the Wi‑Fi link stays the
                    // active one.
                    if(wifiConnected){
                        return;
                    }
                    EventBus.getDefault().post(new SingleBleDisconnectEvent(deviceId, null));

                    // Falls back to MQTT with isWifiFirstConnect false, so a successful fallback
                    // reports connection type 2.
                    if (MqttPubSub.Instance.isConnected() && deviceGetTopic != null && !TextUtils.isEmpty(deviceGetTopic.getToapp()) && NetworkUtil.isConnected(BaseApplication.instance)) {
                        connectWifi(bleDevice, exception, deviceGetTopic, connectCallback, false);
                    } else {
                        if (!closing) {
                            connectCallback.onConnectFail(bleDevice, exception, false);
                        }
                    }

                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    // BLE takes over from MQTT: the app topic is unsubscribed, jobs queued for
                    // MQTT are dropped, and the Wi‑Fi state is cleared before connection type 0 is
                    // reported.
                    if (deviceGetTopic != null && !TextUtils.isEmpty(deviceGetTopic.getToapp())) {
                        MqttPubSub.Instance.unsubscribe(deviceGetTopic.getToapp());
                    }
                    if (wifiConnected) {
                        BleConnection.getInstance().clearJobs();
                    }
                    wifiConnected = false;
                    wifiConnecting = false;
                    deviceTopic = "";
                    appTopic = "";
                    if (!closing) {
                        connectCallback.onConnected(bleDevice, gatt, status, 0);
                    }
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Logger.w(TAG, "connect_fail: onDisConnected ,isWifiConnect:" + wifiConnected);
                    // As in onConnectFail, a BLE drop is ignored while MQTT carries the device.
                    if(wifiConnected){
                        return;
                    }
                    EventBus.getDefault().post(new SingleBleDisconnectEvent(deviceId, null));
                    if (MqttPubSub.Instance.isConnected() && deviceGetTopic != null && !TextUtils.isEmpty(deviceGetTopic.getToapp()) && NetworkUtil.isConnected(BaseApplication.instance)) {
                        connectWifi(bleDevice, null, deviceGetTopic, connectCallback, false);
                    } else {
                        if (!closing) {
                            connectCallback.onDisconnected(isActiveDisConnected, bleDevice, gatt, status, false);
                        }
                    }

                }
            });
        } catch (Exception e) {
            Logger.e(e);
            // An exception from the checks or from FastBle is reported as a BLE failure.
            if (!closing) {
                connectCallback.onConnectFail(null, new OtherException("Not Connect BleDevice or BleDevice is Null..."), false);
            }
        }
    }

    /**
     * Returns at once if MQTT is already connected or connecting. The last argument picks the type
     * reported on success: 1 when started alongside BLE, 2 when BLE has failed or dropped.
     */
    public void connectWifi(BleDevice bleDevice, BleException exception, DeviceGetTopic deviceGetTopic, TopicCallback connectCallback, boolean isWifiFirstConnect) {
        Logger.i(TAG, "connectWifi --> isWifiConnect:" + wifiConnected + ";isWifiConnectIng:" + wifiConnecting);
        if(wifiConnected){
            return;
        }
        if(wifiConnecting){
            return;
        }
        wifiConnecting = true;
        if (!closing) {
            connectCallback.onStartConnect(true);
        }
        // Jobs queued for BLE are dropped before the transport changes.
        instance.clearJobs();
        MqttPubSub.Instance.connect(deviceGetTopic.getToapp(), aBoolean -> {
            wifiConnected = aBoolean;
            wifiConnecting = false;
            if (aBoolean) {
                // Null topics from the bean are stored as empty strings.
                deviceTopic = deviceGetTopic.getTodev() == null ? "" : deviceGetTopic.getTodev();
                this.appTopic = deviceGetTopic.getToapp() == null ? "" : deviceGetTopic.getToapp();
                // On fallback the queue is cleared again, which also calls onConnectionLost a
                // second time; the parallel first connect skips this.
                if (!isWifiFirstConnect) {
                    instance.clearJobs();
                }
                if (!closing) {
                    connectCallback.onConnected(bleDevice, null, 0, !isWifiFirstConnect ? 2 : 1);
                }
            } else {
                deviceTopic = "";
                this.appTopic = "";
                if (!closing) {
                    // The BLE exception is passed on when there is one, and the true flag marks
                    // the failure as coming from the Wi‑Fi path.
                    connectCallback.onConnectFail(bleDevice, exception == null ? new OtherException("Not Connect BleDevice or BleDevice is Null...") : exception, true);
                }
            }
            return null;
        }, (s, bytes) -> {
            Logger.i("MqttPubSub","BleConn sub ,isWifiFirstConnect:"+isWifiFirstConnect);
            onDataReceived(bytes);
            dispatchResponse(bytes);
            return null;
        });
    }

    /**
     * Byte 0 is the code, byte 1 the sub-code and the rest the payload; packets shorter than two
     * bytes or starting with 0x66 are dropped. Code 0x55 goes straight to SceneParser, and other
     * codes go to the listener. If the listener declines a packet with code 0xAA (-86 as a signed
     * byte), SceneParser gets it. Example: AA 01 05 gives code 0xAA, sub-code 1 and payload {05}.
     * With no listener, codes other than 0x55 are dropped.
     */
    public final void onDataReceived(byte[] bytes) {
        if (!rawMode) {
            if (bytes.length < 2) {
                return;
            } else if (bytes[0] == 0x66) {
                return;
            }
            if (DebugFlags.isDebug()) {
                Logger.d(TAG, "onCharacteristicChanged" + HexUtil.encodeHexStr(bytes) + " ..");
            }
            ResponseStatus responseStatus = new ResponseStatus();
            responseStatus.setCode(bytes[0]);
            responseStatus.setSubCode(bytes[1]);
            byte[] result = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, result, 0, bytes.length - 2);
            responseStatus.setPayload(result);
            if (bytes[0] == 0x55) {
                SceneParser.getInstance().dispatch(responseStatus, 0x55);
            } else if (listener != null) {
                if (!listener.onPacketReceived(responseStatus)) {
                    if (bytes[0] == -86) {
                        SceneParser.getInstance().dispatch(responseStatus, 0xAA);
                    }
                }
            }

        }
    }

    /**
     * Second GATT service and characteristics, used by openNotifyAlt, stopNotify2 and
     * writeCharacteristic.
     */
    private static final String serviceUuid2 = "02f00000-0000-0000-0000-00000000fe00";
    private static final String notifyCharUuid2 = "02f00000-0000-0000-0000-00000000ff02";
    private static final String writeCharUuid2 = "02f00000-0000-0000-0000-00000000ff01";

    /**
     * Each notification goes to onDataReceived. With no BLE link it still reports success while
     * MQTT is up, because replies then arrive through the MQTT subscription.
     */
    public void openNotify(BleDevice device, ConnectCallback callback) {
        if (isDeviceConnected(device)) {
            Logger.w(TAG, "Ble openNotify bleConnect");
            BleManager.getInstance().notify(
                    device,
                    serviceUuid,
                    notifyCharUuid,
                    new BleNotifyCallback() {
                        @Override
                        public void onNotifySuccess() {
                            callback.onSuccess();
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            onDataReceived(data);
                        }

                        @Override
                        public void onNotifyFailure(final BleException exception) {
                            callback.onFailure(exception);
                        }
                    });
        } else {
            if (wifiConnected) {
                Logger.w(TAG, "Ble openNotify ,  isWifiConnect");
                callback.onSuccess();
            } else {
                callback.onFailure(new OtherException("Not Connect BleDevice or BleDevice is Null..."));
            }
        }
    }

    /**
     * Same as openNotify, but on the second service, and notifications go to dispatchResponse,
     * which acts only in raw mode.
     */
    public void openNotifyAlt(BleDevice device, ConnectCallback callback) {
        if (isDeviceConnected(device)) {
            BleManager.getInstance().notify(
                    device,
                    serviceUuid2,
                    notifyCharUuid2,
                    new BleNotifyCallback() {
                        @Override
                        public void onNotifySuccess() {
                            callback.onSuccess();
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            dispatchResponse(data);
                        }

                        @Override
                        public void onNotifyFailure(final BleException exception) {
                            callback.onFailure(exception);
                        }
                    });
        } else {
            if (wifiConnected) {
                callback.onSuccess();
            } else {
                callback.onFailure(new OtherException("Not Connect BleDevice or BleDevice is Null..."));
            }
        }
    }


    /**
     * Only packets whose first byte is 0 reach the listener, with the whole array kept as data
     * alongside the code and sub-code. Callers must pass at least one byte, and two when the first
     * byte is 0.
     */
    public final void dispatchResponse(byte[] value) {
        if (rawMode) {
            ResponseStatus response = new ResponseStatus();
            if (value[0] == 0) {
                response.setCode(value[0]);
                response.setSubCode(value[1]);
                response.setData(value);
                if (DebugFlags.isDebug()) {
                    Logger.d(TAG, "onCharacteristicChanged" + HexUtil.encodeHexStr(value) + " ..");
                }
                if (listener != null) listener.onPacketReceived(response);
            }
        }

    }

    /**
     * Over MQTT the requested value is reported back as granted. The result is not stored here;
     * callers keep mtu in step through setMtu2.
     */
    public void requestMtu(BleDevice device, int mtu, ResponseCallback callback) {
        if (isDeviceConnected(device)) {
            BleManager.getInstance().setMtu(device, mtu, new BleMtuChangedCallback() {
                @Override
                public void onSetMTUFailure(BleException exception) {
                    callback.onFailure(exception);
                }

                @Override
                public void onMtuChanged(int mtu) {
                    callback.onMtuChanged(mtu);
                }
            });
        } else {
            if (wifiConnected) {
                callback.onMtuChanged(mtu);
            } else {
                callback.onFailure(new OtherException("This device is not connected!"));
            }
        }
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu2(int mtu) {
        this.mtu = mtu;
    }

    public void stopNotify2(BleDevice device) {
        if (isDeviceConnected(device)) {
            BleManager.getInstance().stopNotify(device, serviceUuid2, notifyCharUuid2);
        }
    }

    /**
     * When no drain is running, the queue is drained on the calling thread, so the caller waits
     * until every queued job has been handed to BLE or MQTT, and a DeviceException surfaces here.
     */
    public void enqueueJob(BleDevice device, final Packet packet) throws DeviceException {
        jobQueue.add(packet);
        if (!running.get()) {
            try {
                if (false) {
                    throw (InterruptedException) null;
                }
                processQueue(device);
            } catch (InterruptedException e) {
                e.printStackTrace();
                jobQueue.clear();
                running.set(false);
            }
        }
    }

    /**
     * Jobs are polled in priority order and sent one by one. A DeviceException clears running and
     * ends the drain, leaving the rest of the jobs queued, and a new DeviceException is thrown to
     * the caller.
     */
    public final void processQueue(BleDevice device) throws DeviceException {
        Packet job = null;
        if (DebugFlags.isDebug()) {
            Logger.e(TAG, "执行队列..");
        }
        running.set(true);
        while (!jobQueue.isEmpty()) {
            try {
                job = jobQueue.poll();
                // Compared by reference: only the shared defaultCommand object sends the bare
                // header.
                if (job == ProtocolCommands.defaultCommand) {
                    sendData(device, ProtocolCommands.header);
                    if (DebugFlags.isDebug()) {
                        Logger.e(TAG, "Taking job ping" + HexUtil.encodeHexStr(ProtocolCommands.header) + " from queue.." + " job:" + job.toString());
                    }
                } else if (job instanceof OtaPacket) {
                    writeCharacteristic(device, job.getPayload());
                    if (DebugFlags.isDebug()) {
                        Logger.e(TAG, "Taking ota job" + HexUtil.encodeHexStr(job.getBytes(mtu)) + " from queue..");
                    }
                } else if (job != null) {
                    sendData(device, job.getBytes(mtu));
                    if (DebugFlags.isDebug()) {
                        if (job.isPriority()) {
                            Logger.w(TAG, "Taking job" + HexUtil.encodeHexStr(job.getBytes(mtu)) + " from queue..");
                        } else {
                            Logger.e(TAG, "Taking job" + HexUtil.encodeHexStr(job.getBytes(mtu)) + " from queue..");
                        }
                    }
                }

            } catch (DeviceException e) {
                running.set(false);
                e.printStackTrace();
                throw new DeviceException("Not Connect BleDevice or BleDevice is Null...");
            }
        }
        running.set(false);
        // A job enqueued after the loop's last isEmpty() saw running still set and left it to this
        // drain: take it now rather than leave it waiting for the next enqueue.
        if (!jobQueue.isEmpty() && !running.get()) {
            processQueue(device);
        }
    }

    /**
     * The split flag given to FastBle is true for data of 20 bytes or fewer and false otherwise.
     * Over MQTT the data is published to deviceTopic with no result callback; with neither link
     * up, this throws.
     */
    public final void writeCharacteristic(BleDevice device, final byte[] data) throws DeviceException {
        if (isDeviceConnected(device)) {
            boolean split = false;
            if (data.length <= 20) {
                split = true;
            }
            BleManager.getInstance().write(
                    device,
                    serviceUuid2,
                    writeCharUuid2,
                    data,
                    split,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            if (DebugFlags.isDebug()) {
                                Logger.e(TAG, "SendSuccess" + HexUtil.encodeHexStr(justWrite) + " ..");
                            }
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            if (DebugFlags.isDebug()) {
                                Logger.e(TAG, "SendFailure[" + exception.getDescription() + "] ..");
                            }
                        }
                    });
        } else {
            if (wifiConnected) {
                // Reference check: the header ping sent for defaultCommand is never published over
                // MQTT.
                if (data != ProtocolCommands.header) {
                    MqttPubSub.Instance.publish(deviceTopic, data, null);
                }
            } else {
                throw new DeviceException("Not Connect BleDevice or BleDevice is Null...");
            }
        }
    }

    /**
     * Routes data like writeCharacteristic, but on the main service; successful BLE writes are
     * recorded with SendRecorder, and MQTT publishes report back through getWifiCallback.
     */
    public final void sendData(BleDevice device, final byte[] data) throws DeviceException {
        if (isDeviceConnected(device)) {
            boolean split = false;
            if (data.length <= 20) {
                split = true;
            }
            BleManager.getInstance().write(
                    device,
                    serviceUuid,
                    writeCharUuid,
                    data,
                    split,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            SendRecorder.Instance.record(justWrite);
                            if (DebugFlags.isDebug()) {
                                Logger.e(TAG, "SendSuccess" + HexUtil.encodeHexStr(justWrite) + " ..");
                            }
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            if (DebugFlags.isDebug()) {
                                Logger.e(TAG, "SendFailure[" + exception.getDescription() + "] ..");
                            }
                        }
                    });
        } else {
            if (wifiConnected) {
                if (data != ProtocolCommands.header) {
                    MqttPubSub.Instance.publish(deviceTopic, data, getWifiCallback());
                }
            } else {
                throw new DeviceException("Not Connect BleDevice or BleDevice is Null...");
            }
        }
    }

    /**
     * The MQTT subscription and topics are dropped only when Wi‑Fi is connected, while the
     * listener, queued jobs and running flag are always cleared. Afterwards, packets meant for the
     * listener are dropped until setListener or initWith sets a new one.
     */
    public final void reset() {
        if (wifiConnected) {
            MqttPubSub.Instance.unsubscribe(appTopic);
            wifiConnected = false;
            wifiConnecting = false;
            deviceTopic = null;
            appTopic = null;
        }
        setListener((BleListener) null);
        jobQueue.clear();
        running.set(false);
    }

    public void setListener(BleListener listener) {
        this.listener = listener;
    }
}
