/*
 * Turns app-level lamp operations into command frames sent over a BLE link and, for most of them,
 * blocks the calling thread until the matching reply arrives. Each request is built by
 * ProtocolCommands or RegisterRequestFactory, added to the shared pendingRequests list, stamped
 * with a send time and handed to BleConnection.enqueueJob. waitForResponse then sleeps on that
 * packet until onPacketReceived fills in the reply or the wait runs out. A daemon Timer drops
 * entries older than eight seconds, onConnectionLost fails every pending waiter at once, and a
 * PingTask on a cached thread pool sends a keep-alive frame about every three seconds. close tears
 * all of this down and clears the static instance, so the next getInstance builds a fresh service.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ai.ecolor.protocol.bean.AlarmAwakenBean;
import com.ai.ecolor.protocol.bean.BaseSceneBean;
import com.ai.ecolor.protocol.bean.ColorBean;
import com.ai.ecolor.protocol.bean.DeviceGetTopic;
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean;
import com.ai.ecolor.protocol.bean.FocusTimeBean;
import com.ai.ecolor.protocol.bean.HardCacheData;
import com.ai.ecolor.protocol.bean.HourglassBean;
import com.ai.ecolor.protocol.bean.Mcolor;
import com.ai.ecolor.protocol.bean.Mp3SongInfoBean;
import com.ai.ecolor.protocol.bean.Mp3StateBean;
import com.ai.ecolor.protocol.bean.OtherLightBean;
import com.ai.ecolor.protocol.bean.OtherScenes;
import com.ai.ecolor.protocol.bean.Scenes;
import com.ai.ecolor.protocol.bean.Scolor;
import com.ai.ecolor.protocol.bean.SegmentedColorBean;
import com.ai.ecolor.protocol.bean.ShareBean;
import com.ai.ecolor.protocol.bean.SwitchGroupBean;
import com.ai.ecolor.protocol.bean.TimerBean;
import com.ai.ecolor.protocol.bean.TimerSleepBean;
import com.ai.ecolor.protocol.bean.VersionBean;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLog;
import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

/**
 * The connection is created with this object as its listener, so the two BleListener callbacks,
 * onPacketReceived and onConnectionLost, are the only inbound paths. Every other public method is
 * an outbound call made on the caller's thread.
 */
public class BleProtocolService implements BleListener {
    private static final String TAG = "ProtocolService";
    /**
     * Serves both as the sweep period and as the age at which a pending request is dropped. It is
     * larger than the 5000 ms that most methods wait, so an ordinary wait ends before its packet
     * can be swept. A caller that passes readVersionWithRetry a timeout above 8000 ms can have its
     * packet removed while it is still waiting; after that no reply can match it and the wait
     * simply runs out.
     */
    private static final long DEFAULT_REQ_TIMEOUT = 8000L;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     * close sets it back to null.
     */
    public static volatile BleProtocolService instance;

    /**
     * Built at field initialisation with this service as its listener. close sets it to null; from
     * then on the guarded setters do nothing and every request method throws
     * NotConnectedException.
     */
    public BleConnection bleClient = BleConnection.initWith(this);

    /**
     * Requests still waiting for a reply, kept in send order. onPacketReceived hands a frame to
     * the first entry whose isMatch accepts it. Vector's own methods lock on the list itself, so
     * the sweep and onPacketReceived, which hold that same lock for a whole pass, also block
     * concurrent add and remove calls until they finish.
     */
    public final Vector<CommandPacket> pendingRequests = new Vector<>();
    /**
     * Keeps the PingTask loop alive. It is cleared by writeCancelAction, prepareForUpdate and
     * close; the loop then notices at its next check.
     */
    public final AtomicBoolean pingRunning = new AtomicBoolean(false);
    /**
     * Created as a daemon timer so its thread does not keep the process alive. close cancels it
     * and sets it to null, after which this instance no longer sweeps stale requests.
     */
    public Timer timer = new Timer(true);
    /**
     * Holds the most recently submitted ping task; startPing uses it to move pings to another
     * device without starting a second loop.
     */
    public PingTask pingTask;
    public ExecutorService executor;

    /**
     * Double-checked locking: the unsynchronized null test keeps the common path lock-free, and
     * the second test inside the lock stops two threads that raced past the first test from both
     * building a service.
     */
    public static BleProtocolService getInstance() {
        if (instance == null) {
            synchronized (BleProtocolService.class) {
                if (instance == null) {
                    instance = new BleProtocolService();
                }
            }
        }
        return instance;
    }

    /**
     * The first sweep runs 8 s after construction and then every 8 s on the timer's thread. The
     * thread pool is created here, so a service rebuilt after close always gets a live executor.
     */
    public BleProtocolService() {
        // 开启请求超时检测任务
        timer.schedule(new RequestTimeoutTask(), DEFAULT_REQ_TIMEOUT, DEFAULT_REQ_TIMEOUT);

        //开启一个线程池来保持设备连接
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }

    }

    /**
     * Returns the connection's remaining scan time, or a fixed 6000 ms once close has dropped the
     * connection.
     */
    public long getTimeout() {
        if (bleClient != null) {
            return bleClient.getScanTimeLeft();
        } else {
            return 6000L;
        }
    }
    /**
     * Clears wifiConnected, the same flag that setAutoReconnect writes and isAutoReconnect reads.
     */
    public void disableReconnect() {
        if (bleClient != null) {
            bleClient.wifiConnected = false;
        }
    }

    /**
     * Only stops an ongoing scan. Open links, pending requests and the ping loop are left
     * untouched.
     */
    public void releaseConnection() {
        if (bleClient != null) {
            bleClient.stopScan();
        }
    }

    /**
     * 用来检测连接状况的任务对象
     */
    public class PingTask implements Callable<Integer> {
        /**
         * startPing may replace this while the loop is running. The loop reads the field afresh
         * before each send, so pings move to the new device from the next cycle on.
         */
        public BleDevice device;

        public PingTask(BleDevice device) {
            this.device = device;
        }

        /**
         * The task returns 0 when pingRunning is cleared and ends with NotConnectedException when
         * a send fails. Because it runs as a Callable on the executor, that exception is held in
         * the discarded Future rather than reaching a caller. An interrupted sleep, for example
         * from shutdownNow in close, ends the task with InterruptedException.
         */
        @Override
        public Integer call() throws InterruptedException, NotConnectedException {
            int count = 0;
            long lastSendMillis = System.currentTimeMillis();

            while (pingRunning.get()) {
                try {
                    long curMillis = System.currentTimeMillis();

                    // The loop polls every 200 ms until 3 s have passed since the last send.
                    // Because each send is followed by a 3 s sleep, the next pass is usually
                    // already due. Pings therefore go out roughly every 3 s, and a cleared flag
                    // can take up to about 3 s to be seen.
                    if (curMillis - lastSendMillis < 3000L) {
                        TimeUnit.MILLISECONDS.sleep(200);
                        continue;
                    }

                    // The keep-alive frame is enqueued without being added to pendingRequests, so
                    // no waiter is ever attached to its reply.
                    bleClient.enqueueJob(device, ProtocolCommands.defaultCommand);
                    lastSendMillis = curMillis;

                    count++;
                    Log.v(TAG, "ping \"" + device.getMac() + ":" + device.getName() + "\" count :" + count);
                    TimeUnit.MILLISECONDS.sleep(3000L);
                } catch (NotConnectedException e) {
                    e.printStackTrace();
                    // Drops the device and stops the loop before rethrowing, so a later startPing
                    // sees pingRunning false and submits a fresh task.
                    device = null;
                    pingRunning.set(false);
                    throw e;
                }
            }
            return 0;
        }
    }

    /**
     * 描  述：请求超时检测任务
     */
    public class RequestTimeoutTask extends TimerTask {
        /**
         * Each pass compares every pending request's send time with the clock and removes those at
         * least 8 s old. Because the sweep itself runs every 8 s, an entry that is never answered
         * can linger for almost 16 s. For example, an entry sent at t = 1 s is 7 s old at the t =
         * 8 s sweep and is kept, then is removed at t = 16 s.
         */
        @Override
        public void run() {
            // Locking the Vector for the whole pass keeps indices stable against concurrent add
            // and remove calls and against onPacketReceived.
            synchronized (pendingRequests) {
                for (int i = 0; i < pendingRequests.size(); i++) {
                    CommandPacket req = pendingRequests.get(i);
                    Logger.v(TAG,"currentTimeMillis: [" + System.currentTimeMillis() + "] req.getRequestTime:[" + req.getRequestTime() + "]");
                    if (System.currentTimeMillis() - req.getRequestTime() >= DEFAULT_REQ_TIMEOUT) {
                        // Removing at i shifts the following entries down by one, so i is stepped
                        // back to examine the element that has just moved into slot i.
                        pendingRequests.remove(i--);
                    }
                }
            }
        }
    }

    /**
     * Forwards the connected query to the connection. isDeviceReady instead uses isAvailable, the
     * same test every request method applies before sending.
     */
    public boolean isDeviceConnected(BleDevice device) {
        if (bleClient != null) {
            return bleClient.isDeviceConnected(device);
        }
        return false;
    }

    public boolean isDeviceReady(BleDevice device) {
        if (bleClient != null) {
            return bleClient.isAvailable(device);
        }
        return false;
    }

    /**
     * A running task is simply redirected to the new device. A new task is only submitted when no
     * loop is running, so repeated calls never stack several ping loops.
     */
    public void startPing(BleDevice device) {
        if (pingTask != null){
            pingTask.device = device;
        }

        if (this.pingRunning.get() == false){
            // pingRunning was just read as false, so this sets it to true before the task is
            // submitted; the task's loop would otherwise exit at once.
            this.pingRunning.compareAndSet(false, true);
            this.pingTask = new PingTask(device);
            this.executor.submit(pingTask);
        }
    }

    @SneakyThrows
    public boolean writeCancelAction(BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        pingRunning.compareAndSet(true,false);

        CommandPacket packet = ProtocolCommands.buildHoldCommand(false);
        packet.setIgnoreResponse(true);
        // The packet is registered even though no one waits on it. A matching reply is then
        // consumed by onPacketReceived, which removes the entry, instead of being offered to
        // another request.
        this.pendingRequests.add(packet);
        packet.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, packet);
        return true;
    }

    /**
     * After this call the object cannot be reused. The timer is cancelled, the connection is
     * dropped and set to null, and the static instance is cleared, so getInstance builds a new
     * service with its own timer and executor.
     */
    public void close(BleDevice device) {
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        BleLog.e("ModeActivity   close  ...... :"+bleClient);
        if (bleClient != null) {
            bleClient.stopScan();
            // A null device disconnects every link; a given device closes only that one.
            if (device == null) {
                bleClient.disconnectAll();
            } else {
                bleClient.closeConnection(device);
            }
            bleClient = null;
        }


        if (pendingRequests != null) {
            pendingRequests.clear();
        }

        // The executor is shut down only while a ping is running. Otherwise it is left as it is,
        // and the instance that owns it is discarded anyway.
        if (executor != null && pingRunning.get()) {
            pingRunning.compareAndSet(true,false);
            executor.shutdown();
            // shutdownNow interrupts the ping thread's sleep, so the loop ends without waiting out
            // its current 3 s pause.
            executor.shutdownNow();
            executor = null;
        }

        instance = null;

    }

    /**
     * Forwards the application to the connection's init2; this does nothing once close has run.
     */
    public void init(Application application) {
        if (bleClient != null) {
            bleClient.init2(application);
        }
    }

    public void setScanRule(BleScanRuleConfig rule) {
        if (bleClient != null) {
            bleClient.setScanRule(rule);
        }

    }

    /**
     * Hands the listener to startScan, so calling this begins a scan as well as setting the
     * listener.
     */
    public void setListener(ResponseListener listener) {
        if (bleClient != null) {
            bleClient.startScan(listener);
        }

    }

    /**
     * Opens notifications through openNotifyAlt without handing this service to the connection
     * again. connectWithCallback is the path that restores the listener after a disconnect.
     */
    public void connect(BleDevice bleDevice, ConnectCallback connectCallback) {
        if (bleClient != null) {
            bleClient.openNotifyAlt(bleDevice, connectCallback);
        }

    }

    public void disconnect(BleDevice bleDevice) {
        if (bleClient != null) {
            bleClient.closeConnection(bleDevice);
        }

    }

    /**
     * The result is whatever isConnected2 reports for the MAC address, and false once close has
     * run.
     */
    public boolean connectByMac(String mac) {
        if (bleClient != null) {
            return bleClient.isConnected2(mac);
        }
        return false;
    }

    public void connectWithCallback(BleDevice bleDevice, ConnectCallback connectCallback) {
        if (bleClient != null) {
            // A disconnect drops the client's listener (reset), so each new link hands it on again.
            bleClient.setListener(this);
            bleClient.openNotify(bleDevice, connectCallback);
        }

    }

    /**
     * Forwards the topic request and callback to the connection's connect2; the reply goes to the
     * callback rather than through pendingRequests.
     */
    public void sendTopicRequest(String deviceId, String requestId, DeviceGetTopic deviceGetTopic, TopicCallback callback) {
        if (bleClient != null) {
            bleClient.connect2(deviceId, requestId, deviceGetTopic, callback);
        }

    }

    public boolean isScanning() {
        if (bleClient != null) {
            return bleClient.isScanning();
        }
        return false;
    }

    /**
     * Writes the same wifiConnected flag that isAutoReconnect reports and disableReconnect clears.
     */
    public void setAutoReconnect(boolean auto) {
        if (bleClient != null) {
            bleClient.wifiConnected = auto;
        }

    }

    /**
     * Sets the operation timeout on the global BleManager singleton, so it affects every device.
     * It is skipped once close has dropped the connection.
     */
    public void setOperateTimeout(int timeout) {
        if (bleClient != null) {
            BleManager.getInstance().setOperateTimeout(timeout);
        }

    }

    public boolean isAutoReconnect() {
        if (bleClient != null) {
            return bleClient.wifiConnected;
        }
        return false;
    }

    /**
     * Shows the pattern most methods below repeat. Check availability, register the packet before
     * enqueueing it so that even an immediate reply finds its entry, stamp the send time for the
     * sweep, and wait up to 5 s. A null response then means a timeout: the entry is removed and
     * ResponseTimeoutException is thrown. The reply's first byte is returned unsigned, so 0xC8
     * gives 200.
     */
    @SneakyThrows
    public int readMode(@Nullable BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildAckCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return data[0] & 0xff;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /** Sends a tracked frame and returns the reply's payload, or throws as the other reads do. */
    private byte[] requestData(BleDevice device, CommandPacket cmdPkt) throws NotConnectedException, ResponseTimeoutException, IgnoredResponseException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        // Forces a tracked request whatever flag the builder set, because a packet marked
        // ignore-response would make waitForResponse return at once.
        cmdPkt.setIgnoreResponse(false);
        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);
        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() == null) {
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
        return cmdPkt.getResponse().getData();
    }

    /** The brightness, 0 to 100: 0x33 0x03, reply [light]. */
    @SneakyThrows
    public int readLight(BleDevice device) {
        // Masking keeps a reply byte of 0x64 as 100 rather than letting a high byte turn negative.
        return requestData(device, ProtocolCommands.buildQueryCommand())[0] & 0xff;
    }

    /** The preset scene ids the lamp holds: 0x33 0xB3, reply [n, id...] (the count readSceneNumber reads). */
    @SneakyThrows
    public List<Integer> readLightGroups(BleDevice device) {
        byte[] data = requestData(device, ProtocolCommands.buildEmptyCommand());
        List<Integer> ids = new ArrayList<>();
        // The loop stops at whichever comes first, the announced count or the end of the payload.
        // For example, {3, 5, 7, 9} gives [5, 7, 9], while a short reply {5, 1, 2} gives only [1,
        // 2].
        for (int i = 1; i <= (data[0] & 0xff) && i < data.length; i++) {
            ids.add(data[i] & 0xff);
        }
        return ids;
    }

    /**
     * Cold and warm white of the lamp's second light channel, 0 to 255 each: 0xAA 0x23 [2, warm, cold], acked
     * (readOtherLight reads byte 1 as cw, shown as the slider's position: cw / 2.55 = warm).
     */
    @SneakyThrows
    public boolean writeIntPair(BleDevice device, int cold, int warm) {
        // The builder takes warm before cold, the reverse of this method's parameter order. The
        // reply is awaited but its content is not read.
        requestData(device, (CommandPacket) ProtocolCommands.buildDelayCommand(warm, cold));
        return true;
    }

    /**
     * The whole first byte must equal 1, so a byte such as 0x03 yields false here. readSwitchGroup
     * sends the same command but reads only bit 0 as the on/off state.
     */
    @SneakyThrows
    public boolean readSwitchState(BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildSwitchCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            return cmdPkt.getResponse().getData()[0] == 1;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    @SneakyThrows
    public int readSceneNumber(BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildEmptyCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            // The first byte is returned without masking, so a count byte of 0x80 comes back as
            // -128.
            return cmdPkt.getResponse().getData()[0];
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Sends the phone's local time to the lamp and waits for an acknowledgement whose content is
     * not read.
     */
    public boolean syncTime(BleDevice device) throws NotConnectedException, ResponseTimeoutException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        int hour = DateUtils.getHour();
        int minute = DateUtils.getMinute();
        int second = DateUtils.getSecond();
        // With Calendar's numbering, Monday (2) becomes 0 and Saturday (7) becomes 5.
        int weekDay = DateUtils.getDayOfWeek() - 2;
        // Calendar weeks start on Sunday; map it to the last day
        int week = weekDay == -1 ? 6 : weekDay;
        int day = DateUtils.getDay();
        // getRawOffset excludes daylight saving, and integer division truncates toward zero.
        // UTC+5:30 therefore sends 5, and UTC-3:30 sends -3.
        int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
        Logger.i("weekday", "weekday: $weekDay");

        // The week index goes first, followed by hour, minute, second, day of month and the
        // whole-hour zone offset.
        CommandPacket cmdPkt = ProtocolCommands.buildSixValueCommand(week, hour, minute, second, day, timeZone);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }


    /**
     * When flag2 is true the frame is only enqueued: it is neither registered nor timed, and the
     * method returns true at once. Otherwise the call waits up to 5 s for the acknowledgement and
     * throws on timeout.
     */
    @SneakyThrows
    public boolean writeCGear(BleDevice device, boolean flag, List<Boolean> list, boolean flag2) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildWeekMask(flag, list);

        if (flag2) {
            this.bleClient.enqueueJob(device, cmdPkt);
        } else {
            cmdPkt.setIgnoreResponse(false);
            this.pendingRequests.add(cmdPkt);
            cmdPkt.setRequestTime(System.currentTimeMillis());
            this.bleClient.enqueueJob(device, cmdPkt);

            int waitingTime = waitForResponse(cmdPkt, 5000);
            if (cmdPkt.getResponse() != null) {
                byte[] data = cmdPkt.getResponse().getData();
                Log.w(TAG, "execSceneUpLoadCommand data was received! realWaitingTime:" + waitingTime);
            } else {
                Log.w(TAG, "execSceneUpLoadCommand data was not received! realWaitingTime:" + waitingTime);
                pendingRequests.remove(cmdPkt);
                throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
            }
        }

        return true;
    }

    /**
     * Uses the same two-way choice as writeCGear: flag2 true sends without tracking, false waits
     * for and requires the acknowledgement.
     */
    @SneakyThrows
    public boolean writeOnOff(BleDevice device, boolean flag, boolean flag2) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildToggleCommand(flag);

        if (flag2) {
            this.bleClient.enqueueJob(device, cmdPkt);
        } else {
            cmdPkt.setIgnoreResponse(false);
            this.pendingRequests.add(cmdPkt);
            cmdPkt.setRequestTime(System.currentTimeMillis());
            this.bleClient.enqueueJob(device, cmdPkt);

            int waitingTime = waitForResponse(cmdPkt, 5000);
            if (cmdPkt.getResponse() != null) {
                byte[] data = cmdPkt.getResponse().getData();
                Log.w(TAG, "execSceneUpLoadCommand data was received! realWaitingTime:" + waitingTime);
            } else {
                Log.w(TAG, "execSceneUpLoadCommand data was not received! realWaitingTime:" + waitingTime);
                pendingRequests.remove(cmdPkt);
                throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
            }
        }

        return true;
    }

    /**
     * Sends the scene index, speed and brightness as one frame and returns true only after an
     * acknowledgement arrives.
     */
    @SneakyThrows
    public boolean writeSceneRgb(BleDevice device, int index, int speed, int brightness) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildTripleCommand(index, speed, brightness);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Builds its frame with buildRangeCommand, the same builder that writeSceneUint8 uses, and
     * requires an acknowledgement.
     */
    @SneakyThrows
    public boolean writeSceneStatus(BleDevice device, int flag, int status) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildRangeCommand(flag,status);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }


    @SneakyThrows
    public boolean writeStateFlag(BleDevice device, boolean flag) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        // The builder's result is cast to CommandPacket before the usual tracked send.
        CommandPacket cmdPkt = (CommandPacket) ProtocolCommands.buildScreenCommand(flag);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * On timeout this method throws without removing its entry. A late reply can then still be
     * absorbed by that entry until RequestTimeoutTask drops it, up to about 16 s after sending.
     */
    @SneakyThrows
    public Boolean writeScolors(List<Scolor> list, BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildScolorCommand(list);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Sends the same frame as writeSceneIndex but does not wait. The entry stays registered, so a
     * reply removes it through onPacketReceived; otherwise the sweep drops it.
     */
    public Boolean startSceneAsync(int index, BleDevice device) throws NotConnectedException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildCommandA(index);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        return true;

    }

    /**
     * Sends the share payload and the scene value and requires an acknowledgement within 5 s.
     */
    public boolean shareScene(BleDevice device, ShareBean shareBean, int scenes) throws NotConnectedException, ResponseTimeoutException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildShareCommand(shareBean, scenes);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }

    }

    /**
     * Only the five integer values go into the frame; sn does not reach the builder.
     */
    public boolean sendConfig(BleDevice device, String sn, int mcu_engine, int engine_type, int key, int status, int mac_type) throws NotConnectedException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildFiveValueCommand(mcu_engine, engine_type, key, status, mac_type);
        // The frame is marked ignore-response but still registered, so onPacketReceived removes
        // the entry when the reply comes in and the reply is not handed to any other request.
        cmdPkt.setIgnoreResponse(true);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);
        return true;

    }

    /**
     * Forwards the device, timeout and callback to the connection's requestMtu; the result arrives
     * through the callback.
     */
    public void requestWithCallback(BleDevice device, int timeoutMillis, ResponseCallback callback) {
        if (bleClient != null) {
            bleClient.requestMtu(device, timeoutMillis, callback);
        }

    }

    /**
     * Sends a packet the caller built and keeps the caller's own ignore-response setting.
     */
    @Nullable
    @SneakyThrows
    public CommandPacket sendRequest(BleDevice device, CommandPacket commandPacket) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        // Only packets that expect a reply are registered, so replies to ignore-response packets
        // sent here match no entry of their own.
        if (!commandPacket.isIgnoreResponse()) {
            this.pendingRequests.add(commandPacket);
        }
        commandPacket.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, commandPacket);

        int waitingTime = waitForResponse(commandPacket, 5000);
        // waitForResponse returns 0 for a packet marked ignore-response, so such packets come back
        // as null rather than as themselves.
        if (waitingTime == 0) {
            return null;
        } else if (commandPacket.getResponse() != null) {
            return commandPacket;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(commandPacket);
            throw new ResponseTimeoutException(device, commandPacket, waitingTime, "waiting for response timeout!");
        }
    }


    /**
     * The frame is marked ignore-response and registered, but no send time is stamped before it is
     * enqueued.
     */
    @SneakyThrows
    public boolean writeMp3Ignore(BleDevice device, int volume, int songId) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildOpcodeCommand(volume, songId);
        cmdPkt.setIgnoreResponse(true);

        this.pendingRequests.add(cmdPkt);

        this.bleClient.enqueueJob(device, cmdPkt);

        return true;
    }

    /**
     * The first argument to the builder is fixed at 4. The frame is enqueued without registration
     * or waiting, so any reply finds no entry of its own.
     */
    @SneakyThrows
    public boolean writeTriple(BleDevice device, int a, int b, int c) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildFourValueCommand(4, a, b, c);
        this.bleClient.enqueueJob(device, cmdPkt);
        return true;
    }

    /**
     * A fire-and-forget send: it checks availability, enqueues the frame and returns true.
     */
    @SneakyThrows
    public boolean sendRgb(BleDevice device, int a, int b, int c) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildTripleCommandAlt(a, b, c);
        this.bleClient.enqueueJob(device, cmdPkt);
        return true;
    }

    /**
     * Also fire-and-forget, using buildEmptyPayloadCommand with the three values.
     */
    @SneakyThrows
    public boolean sendColor(BleDevice device, int a, int b, int c) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildEmptyPayloadCommand(a, b, c);
        this.bleClient.enqueueJob(device, cmdPkt);
        return true;
    }

    //获取 设备的版本信息
    public VersionBean readVersion(BleDevice device) throws NotConnectedException, ResponseTimeoutException {
        // Uses the 5 s default timeout and reports a missing reply as ResponseTimeoutException
        // rather than NotConnectedException.
        return readVersionWithRetry(device, 5000, false);
    }

    /**
     * Reply layout: byte 8 holds the colour count n. Colours are RGB triplets from byte 9, and two
     * white pairs follow after a two-byte gap. For n = 2 the colours are bytes 9 to 11 and 12 to
     * 14, bytes 15 and 16 are skipped, the first pair is bytes 17 and 18, and the second pair is
     * bytes 19 and 20.
     */
    public SegmentedColorBean readColorSegments(BleDevice device) throws NotConnectedException, ResponseTimeoutException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildResetCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            SegmentedColorBean segmentedColorBean = new SegmentedColorBean();
            // 255 is stored as the index for this segmented read, where readSceneColors stores the
            // caller's scene index.
            segmentedColorBean.setIndex(255);
            segmentedColorBean.setNum(data[8] & 0xFF);
            int num = data[8];

            List<ColorBean> colors = new ArrayList<>();
            // The loop bound uses the signed count byte, while setNum above stores it unsigned. A
            // count above 127 therefore records the count but builds no colours.
            for (int i = 1; i <= data[8]; i++) {
                ColorBean color = new ColorBean();
                color.setR(data[i * 3 + 6] & 0xFF);
                color.setG(data[i * 3 + 7] & 0xFF);
                color.setB(data[i * 3 + 8] & 0xFF);
                color.setRgbMode(true);
                colors.add(color);
            }

            // Reordering happens before the white values are assigned, so the white pairs follow
            // list position after reordering, not the order on the wire.
            ProtocolCommands.reorderColors(colors, false);

            // The first half of the list takes the first white pair and the rest take the second.
            // With an odd count such as 3, one colour gets the first pair and two get the second.
            for (int j = 0; j < colors.size() / 2; j++) {
                colors.get(j).setWw(data[data[8] * 3 + 11] & 0xFF);
                colors.get(j).setCw(data[data[8] * 3 + 12] & 0xFF);
            }

            for (int k = colors.size() / 2; k < colors.size(); k++) {
                colors.get(k).setWw(data[data[8] * 3 + 13] & 0xFF);
                colors.get(k).setCw(data[data[8] * 3 + 14] & 0xFF);
            }

            segmentedColorBean.setColors(colors);

            return segmentedColorBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Parses the same reply as readColorSegments but checks the length first and does not call
     * reorderColors. The white pairs therefore follow the device's original colour order.
     */
    @SneakyThrows
    public SegmentedColorBean readColorSegmentsChecked(BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildResetCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            SegmentedColorBean segmentedColorBean = new SegmentedColorBean();
            List<ColorBean> colors = new ArrayList<>();
            segmentedColorBean.setIndex(255);
            segmentedColorBean.setNum(data[8] & 0xFF);
            // The two +2 terms cancel, so this throws when n·3 + 8 exceeds the payload length. For
            // example, n = 5 with a 20-byte payload gives 23 > 20 and is reported as a timeout.
            if (segmentedColorBean.getNum() * 3 + 8 + 2 > data.length + 2) {
                pendingRequests.remove(cmdPkt);
                throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
            }

            for (int i = 1; i <= data[8]; i++) {
                ColorBean color = new ColorBean();
                color.setR(data[i * 3 + 6] & 0xFF);
                color.setG(data[i * 3 + 7] & 0xFF);
                color.setB(data[i * 3 + 8] & 0xFF);
                color.setRgbMode(true);
                colors.add(color);
            }

            for (int j = 0; j < colors.size() / 2; j++) {
                colors.get(j).setWw(data[data[8] * 3 + 11] & 0xFF);
                colors.get(j).setCw(data[data[8] * 3 + 12] & 0xFF);
            }

            for (int k = colors.size() / 2; k < colors.size(); k++) {
                colors.get(k).setWw(data[data[8] * 3 + 13] & 0xFF);
                colors.get(k).setCw(data[data[8] * 3 + 14] & 0xFF);
            }

            segmentedColorBean.setColors(colors);

            return segmentedColorBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Reply layout: byte 0 is the colour count, followed by RGB triplets from byte 1. A count of 2
     * reads bytes 1 to 3 and 4 to 6. No white values are read.
     */
    @SneakyThrows
    public SegmentedColorBean readSceneColors(BleDevice device, int index) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildMaskCommand(index);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            SegmentedColorBean segmentedColorBean = new SegmentedColorBean();
            List<ColorBean> colors = new ArrayList<>();
            byte[] data = cmdPkt.getResponse().getData();

            segmentedColorBean.setIndex(index);
            segmentedColorBean.setNum(data[0] & 0xFF);
            for (int i = 0; i < data[0]; i++) {
                ColorBean color = new ColorBean();
                color.setR(data[i * 3 + 1] & 0xFF);
                color.setG(data[i * 3 + 2] & 0xFF);
                color.setB(data[i * 3 + 3] & 0xFF);
                color.setRgbMode(true);
                colors.add(color);
            }

            segmentedColorBean.setColors(colors);

            return segmentedColorBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Uses the same request as readSceneColors, followed by the white-pair tail. For a count of 2,
     * the colours are bytes 1 to 6, byte 7 is skipped, the first pair is bytes 8 and 9, and the
     * second pair is bytes 10 and 11. Colours are reordered before the pairs are assigned.
     */
    public SegmentedColorBean readSceneColorsWithWhite(BleDevice device, int index) throws NotConnectedException, ResponseTimeoutException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildMaskCommand(index);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            SegmentedColorBean segmentedColorBean = new SegmentedColorBean();
            List<ColorBean> colors = new ArrayList<>();
            byte[] data = cmdPkt.getResponse().getData();

            segmentedColorBean.setIndex(index);
            int num = data[0] & 0xFF;
            segmentedColorBean.setNum(num);
            for (int i = 0; i < num; i++) {
                ColorBean color = new ColorBean();
                color.setR(data[i * 3 + 1] & 0xFF);
                color.setG(data[i * 3 + 2] & 0xFF);
                color.setB(data[i * 3 + 3] & 0xFF);
                color.setRgbMode(true);
                colors.add(color);
            }

            ProtocolCommands.reorderColors(colors, false);

            for (int j = 0; j < colors.size() / 2; j++) {
                colors.get(j).setWw(data[data[0] * 3 + 2] & 0xFF);
                colors.get(j).setCw(data[data[0] * 3 + 3] & 0xFF);
            }

            for (int k = colors.size() / 2; k < colors.size(); k++) {
                colors.get(k).setWw(data[data[0] * 3 + 4] & 0xFF);
                colors.get(k).setCw(data[data[0] * 3 + 5] & 0xFF);
            }

            segmentedColorBean.setColors(colors);

            return segmentedColorBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    //获取 设备的具体的版本信息
    public VersionBean readVersionWithRetry(BleDevice device, int timeoutMillis, boolean throwsNotConnected) throws NotConnectedException, ResponseTimeoutException {
        // Only one request is sent. timeoutMillis replaces the usual 5 s wait, and
        // throwsNotConnected picks the exception reported when no reply arrives.
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildSyncCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, timeoutMillis);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            VersionBean versionBean = new VersionBean();
            StringBuilder s0 = new StringBuilder();
            StringBuilder s1 = new StringBuilder();
            StringBuilder s2 = new StringBuilder();

            // Each byte is written as two hex digits. Bytes 0x01 and 0xA3 give the SKU "E01a3"; it
            // stays lowercase because only the serial is upper-cased.
            String k0 = Integer.toHexString(data[0] & 0xFF);
            if (k0.length() == 1) {
                s0.append("0");
            }
            s0.append(k0);

            String k1 = Integer.toHexString(data[1] & 0xFF);
            if (k1.length() == 1) {
                s1.append("0");
            }
            s1.append(k1);
            versionBean.setSku("E" + s0.toString() + s1.toString());
            // Bytes 2 to 4 are the three software version parts and bytes 5 to 7 the three
            // hardware parts, each unsigned.
            versionBean.setSw_one(data[2] & 0xFF);
            versionBean.setSw_two(data[3] & 0xFF);
            versionBean.setSw_three(data[4] & 0xFF);
            versionBean.setHw_one(data[5] & 0xFF);
            versionBean.setHw_two(data[6] & 0xFF);
            versionBean.setHw_three(data[7] & 0xFF);

            // Bytes 8 to 15 form a 16-digit hex serial, which is upper-cased below.
            for (int i = 8; i < 16; i++) {
                String k = Integer.toHexString(data[i] & 0xFF);
                if (k.length() == 1) {
                    s2.append("0");
                }
                s2.append(k);
            }

            versionBean.setSnCode(s2.toString().toUpperCase());
            // The type byte is stored signed. The reply must hold at least 17 bytes, or the reads
            // above throw ArrayIndexOutOfBoundsException.
            versionBean.setType(data[16]);

            return versionBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            // With throwsNotConnected set, a missing reply is reported as a lost connection
            // instead of a timeout.
            if (throwsNotConnected) {
                throw new NotConnectedException();
            } else {
                throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
            }
        }
    }

    /**
     * Sends the same request as readMp3Info but reads the reply as a fixed state record. Byte 0 is
     * skipped, bytes 1, 3 and 4 are taken unsigned, and byte 2 becomes true only when it equals 1.
     */
    @SneakyThrows
    public Mp3StateBean readMp3State(@Nullable BleDevice device, int index) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildLevelCommand(index);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            Log.i(TAG, "exeReadMp3Info data=" + cmdPkt.getResponse().toString());
            byte[] data = cmdPkt.getResponse().getData();
            return new Mp3StateBean(data[1] & 0xFF, (data[2] & 0xFF) == 1, data[3] & 0xFF, data[4] & 0xFF);
        } else {
            Log.w(TAG, "exeReadMp3Info data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }

    }

    @SneakyThrows
    public Mp3SongInfoBean readMp3Info(@Nullable BleDevice device, int index) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildLevelCommand(index);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            Log.i(TAG, "exeReadMp3Info data=" + cmdPkt.getResponse().toString());
            byte[] data = cmdPkt.getResponse().getData();

            // Only a reply whose first byte is 1 carries a song list; any other value makes this
            // method return null rather than throw.
            if (data[0] == 1) {
                List<Integer> mp3List = new ArrayList<>();
                int length = data[1] & 0xFF;
                for (int i = 1; i <= length; i++) {
                    // Ids are read from byte 2 onward and stop early at the end of the payload,
                    // while the bean keeps the announced length. For example, {1, 3, 10, 11} gives
                    // length 3 and the list [10, 11]. Ids are sign-extended, so 0x90 becomes -112.
                    if (data.length > i + 1) {
                        mp3List.add((int) data[i + 1]);
                    }
                }
                return new Mp3SongInfoBean(length, mp3List);
            }

            return null;
        } else {
            Log.w(TAG, "exeReadMp3Info data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Sends the id list and requires an acknowledgement. On timeout the entry stays registered
     * until the sweep removes it.
     */
    @SneakyThrows
    public Boolean writeSceneIds(List<Integer> list, BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildListCommand(list);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Each reply triplet becomes one Scolor, tagged in order with the matching entry of the
     * requested id list.
     */
    public List<HardCacheData> readScolors(List<Integer> list, BleDevice device) throws NotConnectedException, ResponseTimeoutException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        List<HardCacheData> cacheDataList = new ArrayList<>();

        CommandPacket cmdPkt = ProtocolCommands.buildIndexCommand(list);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            int count = data[0];
            // Stepping i by 3 while i < count·3 yields exactly count triplets. For count 2, i
            // takes the values 1 and 4 and reads bytes 1 to 6. A signed count byte above 127
            // yields none.
            for (int i = 1; i < count * 3; i += 3) {
                Scolor scolor = new Scolor();
                scolor.setR(data[i] & 0xFF);
                scolor.setG(data[i + 1] & 0xFF);
                scolor.setB(data[i + 2] & 0xFF);
                HardCacheData hardCacheData = new HardCacheData();
                hardCacheData.object = scolor;
                cacheDataList.add(hardCacheData);
            }
            if (cacheDataList.size() > 0) {
                for (int i = 0; i < cacheDataList.size(); i++) {
                    // This needs at least as many ids in list as colours in the reply; a shorter
                    // list throws IndexOutOfBoundsException.
                    cacheDataList.get(i).hardId = list.get(i);
                }
            }
            return cacheDataList;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    @SneakyThrows
    public boolean writeSceneOff(BleDevice device, int scenes) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt;
        // A scene value of 34 selects buildOpenCommandA; every other value is passed to
        // buildCommandB.
        if (scenes == 34) {
            cmdPkt = ProtocolCommands.buildOpenCommandA();
        } else {
            cmdPkt = ProtocolCommands.buildCommandB(scenes);
        }

        cmdPkt.setIgnoreResponse(false);
        this.pendingRequests.add(cmdPkt);

        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Lists the slots held in the lamp's cache: byte 0 is the count, followed by one id byte per
     * slot. Each id is sorted by its range into a typed placeholder that carries only its slot id.
     */
    @SneakyThrows
    public List<HardCacheData> readHardCache(BleDevice device) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        List<HardCacheData> cacheDataList = new ArrayList<>();

        CommandPacket cmdPkt = ProtocolCommands.buildStatusCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        // waiting for the response of the request
        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            int length = data[0];
            // At most 15 ids are read whatever count the lamp reports; a signed count byte above
            // 127 reads none.
            length = length > 15 ? 15 : length;
            Log.i(TAG, "execReadHardCacheMode: " + length);
            for (int i = 1; i <= length; i++) {
                int hardCacheId = data[i] & 0xFF;

                HardCacheData hardCacheData = new HardCacheData();
                hardCacheData.hardId = hardCacheId;

                // The ranges are 0 to 15 for Scolor (type 0), 64 to 79 for Mcolor (1), 128 to 175
                // for Scenes (2), 176 to 191 for an object-less type 6, and 208 to 239 for a
                // dynamic effect (5). Ids in the gaps, such as 20, 100, 200 or 245, are dropped.
                if (0 <= hardCacheId && hardCacheId <= 15) {
                    Scolor scolor = new Scolor();
                    scolor.setHardIndexId(hardCacheId & 0xFF);
                    hardCacheData.type = 0;
                    hardCacheData.object = scolor;
                    hardCacheData.hardId = hardCacheId;
                    Log.i("execReadHardCacheMode", "execReadHardCacheMode: Scolor");
                } else if (64 <= hardCacheId && hardCacheId <= 79) {
                    hardCacheData.type = 1;
                    Mcolor mcolor = new Mcolor();
                    mcolor.setHardIndexId(hardCacheId & 0xFF);
                    hardCacheData.object = mcolor;
                    hardCacheData.hardId = hardCacheId;
                    Log.i("execReadHardCacheMode", "execReadHardCacheMode: Mcolor");
                } else if (128 <= hardCacheId && hardCacheId < 176) {
                    hardCacheData.type = 2;
                    Scenes scenes = new Scenes();
                    scenes.setHardIndex(hardCacheId & 0xFF);
                    hardCacheData.object = scenes;
                    hardCacheData.hardId = hardCacheId;
                    Log.i("execReadHardCacheMode", "execReadHardCacheMode: Scenes");
                } else if (176 <= hardCacheId && hardCacheId < 192) {
                    // This range gets no object, so it is added here directly; the object check
                    // below would otherwise skip it. That same check keeps it from being added
                    // twice.
                    hardCacheData.type = 6;
                    hardCacheData.hardId = hardCacheId;
                    cacheDataList.add(hardCacheData);
                    Log.i("execReadHardCacheMode", "execReadHardCacheMode: DOODLE");
                } else if (208 <= hardCacheId && hardCacheId < 240) {
                    hardCacheData.type = 5;
                    DynamicEffectItemBean dynscene = new DynamicEffectItemBean();
                    dynscene.setHardIndex(hardCacheId & 0xFF);
                    hardCacheData.object = dynscene;
                    hardCacheData.hardId = hardCacheId;
                    Log.i("execReadHardCacheMode", "execReadHardCacheMode: Dynscene");
                }

                if (hardCacheData.object != null) {
                    cacheDataList.add(hardCacheData);
                }

            }

            StringBuffer hardId = new StringBuffer();
            StringBuffer type = new StringBuffer();
            for (HardCacheData cacheData : cacheDataList) {
                hardId.append(cacheData.hardId + " ");
                type.append(cacheData.type + "");
            }
            Log.i(TAG, "hardId : " + hardId.toString());
            Log.i(TAG, "type : " + type.toString());

            return cacheDataList;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }
    /**
     * Always parses exactly four records. Types 0 to 2 are timed wake-ups with a day mask in
     * record byte 8, and type 1 adds three more fields. Any higher type is a colour alarm with
     * RGB, cool and warm white, effect id and delay, and its day mask in record byte 14.
     */
    @SneakyThrows
    public List<AlarmAwakenBean> readAlarms(BleDevice device) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        List<AlarmAwakenBean> alarmList = new ArrayList<>();

        CommandPacket cmdPkt = ProtocolCommands.buildChannelCommand(0x95);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        // waiting for the response of the request
        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            int index = 2;
            int length = 0;

            for (int i = 0; i < 4; i++) {
                // Each record's own length byte sits one byte into the record, and the next length
                // byte lies that many bytes further on. Records therefore follow each other with
                // no gap. For example, if data[2] is 12, the first record spans data[1] to
                // data[12] and the next length byte is data[14].
                index = index + length;
                length = data[index];
                length = length & 0xFF;
                byte[] wakeup = new byte[length];
                // Copying starts one byte before the length byte, so record byte 0 is the type and
                // record byte 1 the length. A length shorter than the fields read below makes
                // those reads throw.
                System.arraycopy(data, index - 1, wakeup, 0, length);
                int type = wakeup[0] & 0xFF;

                AlarmAwakenBean alarmAwakenBean = new AlarmAwakenBean();
                if (type <= 2) {
                    alarmAwakenBean.setType(type);
                    alarmAwakenBean.setLength(length);
                    alarmAwakenBean.setOpen((wakeup[2] & 0xFF) == 1);
                    alarmAwakenBean.setH(wakeup[3] & 0xFF);
                    alarmAwakenBean.setM(wakeup[4] & 0xFF);
                    alarmAwakenBean.setMusicId(wakeup[6] & 0xFF);
                    alarmAwakenBean.setDuration(wakeup[7] & 0xFF);
                    List<Integer> dayMask = new ArrayList<>();
                    for (int j = 0; j < 7; j++) {
                        // Bit j of the mask becomes day j + 1, so a mask of 0x05 (bits 0 and 2)
                        // gives [1, 3].
                        if (((wakeup[8] >> j & 0x01) == 1)) {
                            dayMask.add(j + 1);
                        }
                    }
                    alarmAwakenBean.setDayMask(dayMask);
                    if (type == 1) {
                        alarmAwakenBean.setLightMode(wakeup[9] & 0xFF);
                        alarmAwakenBean.setRingMode(wakeup[10] & 0xFF);
                        alarmAwakenBean.setDelayTime(wakeup[11] & 0xFF);
                    }
                } else {
                    alarmAwakenBean.setType(type);
                    alarmAwakenBean.setLength(length);
                    alarmAwakenBean.setOpen((wakeup[2] & 0xFF) == 1);
                    alarmAwakenBean.setH(wakeup[3] & 0xFF);
                    alarmAwakenBean.setM(wakeup[4] & 0xFF);
                    alarmAwakenBean.setMusicId(wakeup[6] & 0xFF);
                    alarmAwakenBean.setR(wakeup[7] & 0xFF);
                    alarmAwakenBean.setG(wakeup[8] & 0xFF);
                    alarmAwakenBean.setB(wakeup[9] & 0xFF);
                    alarmAwakenBean.setCw(wakeup[10] & 0xFF);
                    alarmAwakenBean.setWw(wakeup[11] & 0xFF);
                    alarmAwakenBean.setEffectId(wakeup[12] & 0xFF);
                    alarmAwakenBean.setDelayTime(wakeup[13] & 0xFF);
                    List<Integer> dayMask = new ArrayList<>();
                    for (int j = 0; j < 7; j++) {
                        if (((wakeup[14] >> j & 0x01) == 1)) {
                            dayMask.add(j + 1);
                        }
                    }
                    alarmAwakenBean.setDayMask(dayMask);
                }
                alarmList.add(alarmAwakenBean);
            }
            return alarmList;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * flag true sends the pair without tracking or waiting. flag false waits up to 5 s for an
     * acknowledgement and throws if none comes.
     */
    @SneakyThrows
    public boolean writeSceneParam(BleDevice device, boolean flag, int volume, int songId) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildPairCommand(volume, songId);
        if (flag) {
            this.bleClient.enqueueJob(device, cmdPkt);
        } else {
            cmdPkt.setIgnoreResponse(false);

            this.pendingRequests.add(cmdPkt);
            cmdPkt.setRequestTime(System.currentTimeMillis());
            this.bleClient.enqueueJob(device, cmdPkt);

            int waitingTime = waitForResponse(cmdPkt, 5000);
            if (cmdPkt.getResponse() != null) {
                byte[] data = cmdPkt.getResponse().getData();
                Log.w(TAG, "execWriteMp3Info data was received! realWaitingTime:" + waitingTime);
            } else {
                Log.w(TAG, "execWriteMp3Info data was not received! realWaitingTime:" + waitingTime);
                pendingRequests.remove(cmdPkt);
                throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
            }
        }

        return true;
    }

    /**
     * Sends the timer slot index and its settings and requires an acknowledgement.
     */
    @SneakyThrows
    public boolean writeTimer(BleDevice device, int index, TimerBean timerBean) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildTimerCommand(index, timerBean);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        // waiting for the response of the request
        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * flag is passed to the builder and also decides the delivery. True waits for and requires an
     * acknowledgement; false registers an ignore-response entry and returns at once.
     */
    @SneakyThrows
    public boolean writeColorList(BleDevice device, List<ColorBean> list, boolean flag, int index) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildColorListCommand(list, flag, index);
        if (flag) {
            cmdPkt.setIgnoreResponse(false);

            this.pendingRequests.add(cmdPkt);
            cmdPkt.setRequestTime(System.currentTimeMillis());
            this.bleClient.enqueueJob(device, cmdPkt);

            int waitingTime = waitForResponse(cmdPkt, 5000);
            if (cmdPkt.getResponse() != null) {
                byte[] data = cmdPkt.getResponse().getData();
            } else {
                Log.w(TAG, "execSceneUpLoadCommand data was not received!");
                pendingRequests.remove(cmdPkt);
                throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
            }
        } else {
            cmdPkt.setIgnoreResponse(true);

            this.pendingRequests.add(cmdPkt);
            cmdPkt.setRequestTime(System.currentTimeMillis());
            this.bleClient.enqueueJob(device, cmdPkt);
        }

        return true;
    }

    /**
     * Always fire-and-forget: the entry is registered only so that onPacketReceived can absorb the
     * reply.
     */
    @SneakyThrows
    public boolean writeColorListAsync(BleDevice device, List<ColorBean> list, int index, int value) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildColorListWithMode(list, index, value);
        cmdPkt.setIgnoreResponse(true);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);
        return true;
    }

    /**
     * Uses the same flag-controlled delivery as writeColorList, with the id list passed through to
     * the builder as well.
     */
    public boolean writeColorListWithIds(BleDevice device, List<ColorBean> list, List<Integer> ids, boolean flag, int index) throws NotConnectedException, ResponseTimeoutException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildColorSequenceCommand(list, ids, flag, index);
        if (flag) {
            cmdPkt.setIgnoreResponse(false);

            this.pendingRequests.add(cmdPkt);
            cmdPkt.setRequestTime(System.currentTimeMillis());
            this.bleClient.enqueueJob(device, cmdPkt);

            int waitingTime = waitForResponse(cmdPkt, 5000);
            if (cmdPkt.getResponse() != null) {
                byte[] data = cmdPkt.getResponse().getData();
            } else {
                Log.w(TAG, "execSceneUpLoadCommand data was not received!");
                pendingRequests.remove(cmdPkt);
                throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
            }
        } else {
            cmdPkt.setIgnoreResponse(true);

            this.pendingRequests.add(cmdPkt);
            cmdPkt.setRequestTime(System.currentTimeMillis());
            this.bleClient.enqueueJob(device, cmdPkt);
        }

        return true;
    }

    /**
     * Sends the same frame as startSceneAsync but waits for an acknowledgement and removes the
     * entry on timeout.
     */
    @SneakyThrows
    public boolean writeSceneIndex(BleDevice device, int index) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildCommandA(index);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Requires an acknowledgement. On timeout the entry is not removed here and waits for the
     * sweep.
     */
    @SneakyThrows
    public boolean writeOtherScenes(int type, boolean flag, BleDevice device, List<Boolean> list, OtherScenes otherScene) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildSceneCommand(type, flag, list, otherScene);

        cmdPkt.setIgnoreResponse(false);
        this.pendingRequests.add(cmdPkt);

        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Passes the colour string and the speed, brightness, energy, mode and scene values to the
     * builder. On timeout the entry is left for the sweep.
     */
    @SneakyThrows
    public boolean writeSceneString(BleDevice device, String strColor, int speed, int bri, int energy, int mode, int scenes) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildLightCommand(strColor, speed, bri, energy, mode, scenes);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Reply layout: bit 0 of byte 1 is enable, byte 2 the day mask, bytes 3 and 4 hour and minute,
     * byte 6 the action in bit 0 and the mode in bit 1, byte 7 the signed brightness, and bytes 8
     * and 9 a little-endian duration. Bytes 0 and 5 are not read.
     */
    @SneakyThrows
    public TimerBean readTimer(BleDevice device, int index) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildChannelCommand(index);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            TimerBean timerBean = new TimerBean();
            timerBean.setEnable((data[1] & 0x01) != 0);
            List<Integer> dayMask = new ArrayList<>();
            // Bit i becomes day i + 1, so a mask of 0x41 gives [1, 7].
            for (int i = 0; i < 7; i++) {
                if (((data[2] >> i & 0x01) == 1)) {
                    int j = i + 1;
                    dayMask.add(j);
                }
            }
            timerBean.setDayMask(dayMask);

            timerBean.setH(data[3] & 0xFF);
            timerBean.setM(data[4] & 0xFF);

            timerBean.setAction((data[6] & 0x01) != 0);
            timerBean.setMode(data[6] >> 1 & 0x01);
            timerBean.setBrightness(data[7]);
            // The high byte is not masked, so 0x2C with 0x01 gives 300, but a high byte of 0x80 or
            // more sign-extends the result to a negative number.
            timerBean.setTime(data[8] & 0xFF | data[9] << 8);

            return timerBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * The builder's result is cast to CommandPacket and sent as an ignore-response entry, without
     * waiting.
     */
    @SneakyThrows
    public boolean writeSceneSimple(BleDevice device, int type, int num) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = (CommandPacket) ProtocolCommands.buildPairCommandAlt(type, num);
        cmdPkt.setIgnoreResponse(true);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        return true;
    }


    /**
     * Reply layout: byte 0 equal to 1 means open, byte 1 is the status, and bytes 2 and 3, 4 and
     * 5, and 6 and 7 are three little-endian 16-bit values.
     */
    @SneakyThrows
    public FocusTimeBean readFocusTime(BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildCountCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            FocusTimeBean focusTimeBean = new FocusTimeBean();
            focusTimeBean.setOpen(data[0] == 1);
            focusTimeBean.setStatus(data[1]);
            // Neither byte is masked. 0x2C with 0x01 gives 44 + 256 = 300, but a low byte of 0x90
            // counts as -112, so 0x90 with 0x01 gives 144.
            focusTimeBean.setNowTime(data[2] + (data[3] << 8));
            focusTimeBean.setFocusTime(data[4] + (data[5] << 8));
            focusTimeBean.setResetTime(data[6] + (data[7] << 8));
            return focusTimeBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * The builder's result is cast to CommandPacket. The method waits up to 5 s and removes the
     * entry before throwing on timeout.
     */
    @SneakyThrows
    public boolean writeFocusTime(BleDevice device, FocusTimeBean focusTimeBean) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = (CommandPacket) ProtocolCommands.buildFocusCommand(focusTimeBean);

        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);

        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");

            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Reports a missing reply as ResponseListTimeoutException instead of ResponseTimeoutException,
     * and leaves the entry for the sweep.
     */
    public List<Integer> readTimerList(BleDevice device) throws IgnoredResponseException, NotConnectedException, ResponseListTimeoutException {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        List<Integer> timerList = new ArrayList<>();
        CommandPacket cmdPkt = ProtocolCommands.buildPingCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            // Byte 0 is a signed count followed by that many signed entries. For example, {2, 5,
            // 9} gives [5, 9], while a count byte of 0x80 gives an empty list.
            int length = data[0];
            for (int i = 1; i <= length; i++) {
                timerList.add((int) data[i]);
            }

            return timerList;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseListTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Returns the reply payload unparsed, for callers that decode it themselves.
     */
    @SneakyThrows
    public byte[] readRawBytes(BleDevice device, int index) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildRawCommand(index);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            return cmdPkt.getResponse().getData();
        } else {
            Log.w(TAG, "exeReadTypeCommon data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Builds its frame with the same builder as writeSceneStatus and requires an acknowledgement.
     */
    @SneakyThrows
    public boolean writeSceneUint8(BleDevice device, int index, int value) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildRangeCommand(index, value);
        cmdPkt.setIgnoreResponse(false);
        this.pendingRequests.add(cmdPkt);

        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Sends the type and number through buildColorCommand and requires an acknowledgement.
     */
    @SneakyThrows
    public boolean writeDynamicEffect(BleDevice device, int type, int num) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildColorCommand(type, num);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            return true;
        } else {
            Log.w(TAG, "execWriteDeviceDynamicEffectMode data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Reply layout: byte 1 is the status, byte 2 the signed brightness, byte 3 the time, bytes 4
     * to 8 the background RGB, warm and cool values, and bytes 9 to 13 the same five for the
     * content. Byte 0 is not read.
     */
    @SneakyThrows
    public HourglassBean readHourglass(BleDevice device) throws IgnoredResponseException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        // The same channel builder serves readTimerSleep with 0x80, readAlarms with 0x95 and
        // readTimer with the caller's index.
        CommandPacket cmdPkt = ProtocolCommands.buildChannelCommand(0x81);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());

        if (this.bleClient == null) {
            throw new NotConnectedException();
        }
        this.bleClient.enqueueJob(device, cmdPkt);
        int waitingTime = waitForResponse(cmdPkt, 5000);

        HourglassBean hourglassBean = new HourglassBean();
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            hourglassBean.setStatus(data[1] & 0xFF);
            hourglassBean.setBrightness(data[2]);
            hourglassBean.setTime(data[3] & 0xFF);
            hourglassBean.setBgR(data[4] & 0xFF);
            hourglassBean.setBgG(data[5] & 0xFF);
            hourglassBean.setBgB(data[6] & 0xFF);
            hourglassBean.setBgWw(data[7] & 0xFF);
            hourglassBean.setBgCw(data[8] & 0xFF);
            hourglassBean.setContentR(data[9] & 0xFF);
            hourglassBean.setContentG(data[10] & 0xFF);
            hourglassBean.setContentB(data[11] & 0xFF);
            hourglassBean.setContentWw(data[12] & 0xFF);
            hourglassBean.setContentCw(data[13] & 0xFF);

        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }

        return hourglassBean;
    }

    /**
     * Requires an acknowledgement within 5 s; on timeout the entry is left for the sweep.
     */
    @SneakyThrows
    public boolean writeHourglass(BleDevice device, HourglassBean hourglassBean) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildHourglassCommand(hourglassBean);

        cmdPkt.setIgnoreResponse(false);
        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Serialises the alarm bean through buildAlarmCommand and requires an acknowledgement.
     */
    @SneakyThrows
    public boolean writeAlarm(BleDevice device, AlarmAwakenBean alarmAwakenBean) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildAlarmCommand(alarmAwakenBean);

        cmdPkt.setIgnoreResponse(false);
        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            return true;
        } else {
            Log.w(TAG, "exeWriteWakeUpLight data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    //设置固件的定时器
    @SneakyThrows
    public boolean writeTimerSleep(BleDevice device, TimerSleepBean timerSleepBean) {

        // Sends the sleep-timer settings and requires an acknowledgement; on timeout the entry is
        // left for the sweep.
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildSleepCommand(timerSleepBean);

        cmdPkt.setIgnoreResponse(false);
        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * 获取(执行)固件的定时器
     */
    @SneakyThrows
    public TimerSleepBean readTimerSleep(BleDevice device) throws IgnoredResponseException {
        // Byte 1 packs the switch in bit 0 and two light flags in bits 2 and 1. Byte 2 is the
        // signed brightness, and bytes 3 and 4 are a little-endian unsigned delay.
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildChannelCommand(0x80);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());

        if (this.bleClient == null) {
            throw new NotConnectedException();
        }

        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);

        TimerSleepBean timerSleepBean = new TimerSleepBean();
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            int length = data[0];

            timerSleepBean.setOnOff((data[1] & 0x01) == 1);

            List<Boolean> lightSum = new ArrayList<>();
            // Bit 2 is stored first, then bit 1. A byte of 0x05 therefore gives on = true and
            // lightSum = [true, false].
            for (int i = 2; i >= 1; i--) {
                if ((data[1] >> i & 0x01) == 1) {
                    lightSum.add(true);
                } else {
                    lightSum.add(false);
                }
            }
            timerSleepBean.setLightSum(lightSum);
            timerSleepBean.setBrightness((int) data[2]);
            // Both bytes are masked, so the delay stays within 0 to 65535. For example, 0x2C with
            // 0x01 gives 300.
            int delayTime = (data[3] & 0xFF) | (data[4] & 0xFF) << 8;
            timerSleepBean.setDelayTime(delayTime);
            Log.i(TAG, "exeReadTimerSleep: " + delayTime);
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");

            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }

        return timerSleepBean;
    }

    /**
     * The reply's bytes 4 to 7 form a little-endian 32-bit value. If byte 7 is 0x80 or more, the
     * int comes out negative.
     */
    public int readTimestamp(BleDevice device, int ignored) throws NotConnectedException, ResponseTimeoutException {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = RegisterRequestFactory.readTimestampCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();
            int timestamp = (data[4] & 0xFF) | ((data[5] & 0xFF) << 8) | ((data[6] & 0xFF) << 16) | ((data[7] & 0xFF) << 24);
            int result = 0;
            // When ignored is 0, the method returns 81920 (80 × 1024) if the device value is 0 and
            // 0 for any other value. Any other argument returns the device value itself.
            if (ignored == 0) {
                if (timestamp == 0) {
                    result = 80 * 1024;
                }
            } else {
                result = timestamp;
            }

            return result;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Returns 1 when bit 4 of reply byte 4 is set and 0 otherwise. For example, 0x13 gives 1 and
     * 0x0F gives 0.
     */
    @SneakyThrows
    public int readRegisterFlag(BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = RegisterRequestFactory.readRegisterFlagCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            if ((cmdPkt.getResponse().getData()[4] & 0xFF & 0x10) == 0) {
                return 0;
            }
            return 1;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Sends the scene id through RegisterRequestFactory and treats any reply as success without
     * reading it.
     */
    public boolean writeSceneById(BleDevice device, int scenes) throws NotConnectedException, ResponseTimeoutException {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = RegisterRequestFactory.writeSceneByIdCommand(scenes);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            return true;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Bit 0 of reply byte 0 is the master switch, and bits 1 to groupCount are the group switches.
     * For example, 0x0B with groupCount 3 gives on = true and [true, false, true].
     */
    public SwitchGroupBean readSwitchGroup(BleDevice device, int groupCount) throws IgnoredResponseException, NotConnectedException, ResponseListTimeoutException {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildSwitchCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            SwitchGroupBean switchGroupBean = new SwitchGroupBean();
            List<Boolean> groupList = new ArrayList<>();
            byte[] data = cmdPkt.getResponse().getData();

            switchGroupBean.setOnOff((data[0] & 0x01) == 1);

            for (int i = 1; i < groupCount + 1; i++) {
                int index = i;
                groupList.add(((data[0] >> index & 0x01) == 1));
            }

            switchGroupBean.setSwitchList(groupList);

            return switchGroupBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseListTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }

    }


    /**
     * Reply layout: byte 0 is the signed light value, and bytes 1 and 2 the unsigned cool and warm
     * white values.
     */
    @SneakyThrows
    public OtherLightBean readOtherLight(BleDevice device) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = ProtocolCommands.buildStatusQuery();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] data = cmdPkt.getResponse().getData();

            OtherLightBean otherLightBean = new OtherLightBean();
            otherLightBean.setLight(data[0]);
            otherLightBean.setCw(data[1] & 0xFF);
            otherLightBean.setWw(data[2] & 0xFF);
            return otherLightBean;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }


    /**
     * Every waiting request is marked IGNORED and the list is emptied in one locked step. A caller
     * blocked in waitForResponse sees that marker once its wait ends and gets
     * IgnoredResponseException instead of a timeout.
     */
    @Override
    public void onConnectionLost() {
        synchronized (this.pendingRequests) {
            for (CommandPacket reqPkt : this.pendingRequests) {
                reqPkt.setResponse(ResponseStatus.IGNORED);
            }

            this.pendingRequests.clear();
        }
    }

    /**
     * Maps the boolean to 1 or 0 and sends the frame as an ignore-response entry, without waiting.
     */
    @SneakyThrows
    public boolean writeFlagAsync(BleDevice device, boolean type) {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildFlagCommand(type ? 1 : 0);
        cmdPkt.setIgnoreResponse(true);
        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);
        return true;
    }

    /**
     * Returns the little-endian 32-bit value in reply bytes 4 to 7 unchanged, without the zero
     * handling that readTimestamp applies.
     */
    public int readRegister(BleDevice device, int version, byte[] mac, int deviceNum) throws NotConnectedException, ResponseTimeoutException {
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = RegisterRequestFactory.registerCommand(version, mac, deviceNum);
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            byte[] resData = cmdPkt.getResponse().getData();
            int timestamp = (resData[4] & 0xFF) | ((resData[5] & 0xFF) << 8) | ((resData[6] & 0xFF) << 16) | ((resData[7] & 0xFF) << 24);
            return timestamp;
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    /**
     * Sends the type and long value as an ignore-response entry and returns as soon as the frame
     * is queued.
     */
    public boolean writeLong(BleDevice device, int type, long value) throws NotConnectedException {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }

        CommandPacket cmdPkt = RegisterRequestFactory.writeLongCommand(type, value);
        cmdPkt.setIgnoreResponse(true);
        this.pendingRequests.add(cmdPkt);

        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        return true;
    }

    /**
     * Offers an incoming frame to the pending requests in send order, and the first one isMatch
     * accepts takes it. Entries marked ignore-response are only removed; others get the frame as
     * their response before removal. Returns true when some entry took the frame and false when
     * none matched.
     */
    @Override
    public boolean onPacketReceived(ResponseStatus responseStatus) {

        synchronized (this.pendingRequests) {
            Logger.d("taggg", "mReqsCache.size():" + this.pendingRequests.size());
            for (int i = 0; i < this.pendingRequests.size(); i++) {
                CommandPacket reqPkt = this.pendingRequests.get(i);
                if (reqPkt.isMatch(responseStatus)) {
                    Logger.d("taggg", "mReqsCache.size():" + this.pendingRequests.size() + "isMatch:true , req:" + reqPkt);

                    if (reqPkt.isIgnoreResponse()) {
                        this.pendingRequests.remove(i);
                        Logger.d("taggg", "mReqsCache.size():" + this.pendingRequests.size() + "req.isIgnoreResponse():true , req:" + reqPkt);
                    } else {
                        Log.e(TAG, "准备填入回复数据");
                        // The response is stored before the entry is removed, so a waiter that
                        // wakes always finds it set.
                        reqPkt.setResponse(responseStatus);
                        boolean remove = pendingRequests.remove(reqPkt);
                        String res = HexUtil.encodeHexStr(responseStatus.getBytes(bleClient == null ? 0 : bleClient.getMtu()));
                        Log.e(TAG, "已填入回复数据:" + res + ",-- >reqPacket:" + reqPkt + ";data:" + responseStatus + ";remove:" + remove);
                        // For command 51 the reply is also written to the BLE log. Sub-command
                        // -120 logs the whole payload; any other sub-command logs only the first
                        // 10 bytes of the MTU-sized frame.
                        if (responseStatus.getCmd() == 51) {
                            if (responseStatus.getSubCmd() == -120) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("APP204 ");
                                sb.append(HexUtil.formatHexString(responseStatus.getBytes(responseStatus.payload.length), true));
                                BleLog.log(sb.toString());

                            } else {

                                byte[] newData = new byte[10];
                                System.arraycopy(responseStatus.getBytes(bleClient.getMtu()), 0, newData, 0, 10);
                                StringBuilder sb = new StringBuilder();
                                sb.append("APP201 ");
                                sb.append(HexUtil.formatHexString(newData, true));
                                BleLog.log(sb.toString());

                            }
                        }
                    }

                    // Returning inside the loop means one frame never completes two requests, even
                    // when several would match.
                    return true;
                }
            }
            Logger.d("taggg", "12-----> mReqsCache.size():" + this.pendingRequests.size());
            return false;
        }
    }


    /**
     * Sends the same request as readColorSegments and leaves the parsing of the whole response to
     * SceneParser.parseBaseScene.
     */
    @SneakyThrows
    public BaseSceneBean readBaseScene(BleDevice device, Integer type) {

        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        CommandPacket cmdPkt = ProtocolCommands.buildResetCommand();
        cmdPkt.setIgnoreResponse(false);

        this.pendingRequests.add(cmdPkt);
        cmdPkt.setRequestTime(System.currentTimeMillis());
        this.bleClient.enqueueJob(device, cmdPkt);

        int waitingTime = waitForResponse(cmdPkt, 5000);
        if (cmdPkt.getResponse() != null) {
            return SceneParser.parseBaseScene(cmdPkt.getResponse());
        } else {
            Log.w(TAG, "execSceneUpLoadCommand data was not received!");
            pendingRequests.remove(cmdPkt);
            throw new ResponseTimeoutException(device, cmdPkt, waitingTime, "waiting for response timeout!");
        }
    }

    // Value of the byte after the last 0xFF marker; byte 56 when there is none
    public int readTrailingValue(@Nullable byte[] data) {
        // A null array throws NullPointerException despite the annotation. The scan runs from the
        // end down to index 1, so index 0 is never checked. For example, {…, 0xFF, 0x07, 0x02}
        // returns 7.
        int i = Objects.requireNonNull(data).length - 1;
        while (i > 0) {
            if ((data[i] & 0xFF) == 255) {
                return data[i + 1] & 0xFF;
            }
            i--;
        }
        // When no marker is found, the method falls back to byte 56, so the array must then be at
        // least 57 bytes long.
        return data[56] & 0xFF;
    }

    /**
     * Returns 0 without waiting for a null packet, an ignore-response packet or a timeout of zero
     * or less. Otherwise it returns the elapsed milliseconds. The value does not show whether a
     * reply came, so callers check getResponse for null afterwards.
     */
    public static int waitForResponse(CommandPacket reqPkt, int timeoutMillis) throws IgnoredResponseException {

        if (reqPkt != null && !reqPkt.isIgnoreResponse()) {
            if (timeoutMillis <= 0) {
                return 0;
            }

            long startTime = System.currentTimeMillis();
            if (DebugFlags.isDebug()) {
                Log.e(TAG, "waitingForResponse ,time:" + 0 + ";respPacket:" + reqPkt);
            }

            // Testing getResponse while holding the packet's lock skips the wait when the reply
            // has already been stored. Otherwise the thread waits at most timeoutMillis, and
            // returns earlier only if something calls notify on the packet.
            synchronized (reqPkt) {
                try {
                    if (reqPkt.getResponse() == null) reqPkt.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            long realTimeMillis = System.currentTimeMillis() - startTime;

            // IGNORED is set only by onConnectionLost, so this exception means the link dropped
            // while the request was outstanding.
            boolean isIgnore = reqPkt.getResponse() == ResponseStatus.IGNORED;

            if (DebugFlags.isDebug()) {
                Log.e(TAG, "waitingForResponse ,time:" + realTimeMillis + ";respPacket:" + reqPkt + ",isIgnore:" + isIgnore);
            }

            if (isIgnore) {
                throw new IgnoredResponseException();
            }

            return (int) realTimeMillis;
        }

        return 0;
    }


    // ---- Firmware update (OtaActivity, OtaStartUpdateCoroutine) ----

    /**
     * Puts the link into update mode: stops the ping, takes replies raw from the update service
     * (BleConnection.dispatchResponse) and waits up to 5 s for its notifications to be on.
     */
    public void prepareForUpdate(BleDevice device) throws NotConnectedException {
        // Clearing pingRunning ends the keep-alive loop at its next check, so no ping frames mix
        // with update traffic. Raw mode is switched on before notifications are opened, so the
        // first update reply is already taken raw.
        if (this.bleClient == null || !this.bleClient.isAvailable(device)) {
            throw new NotConnectedException();
        }
        pingRunning.set(false);
        bleClient.setRawMode(true);
        // The latch is released by success and failure alike. The method waits for whichever comes
        // first and does not report which one it was.
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        bleClient.openNotifyAlt(device, new ConnectCallback() {
            @Override
            public void onSuccess() {
                latch.countDown();
            }

            @Override
            public void onFailure(com.clj.fastble.exception.BleException exception) {
                latch.countDown();
            }
        });
        try {
            // The result of await is ignored, so after 5 s without a callback the method returns
            // as if notifications were ready.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so the caller can
            // still see that it was interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /** Leaves update mode: main-service frames are parsed again, update notifications stop. */
    public void finishUpdate(BleDevice device) {
        // Switches raw mode off and stops the notifications that prepareForUpdate opened. The ping
        // loop stays stopped until startPing is called again.
        if (bleClient != null) {
            bleClient.setRawMode(false);
            bleClient.stopNotify2(device);
        }
    }
}
