package com.ai.ecolor.stub.lamp

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothManager
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * A stand-in for the device: one eColor lamp of a given SKU, played behind Robolectric's Bluetooth
 * shadows (not rebuilt, and not the app's code). It advertises as "ECOLOR_<SKU>_<id>" with the
 * battery byte after the last 0xFF of its scan record, accepts a connection, the MTU request and
 * notifications on the main service, keeps its state (switch per channel, brightness, scene and
 * colours, timers, versions...) and answers each frame as ../../../../../../shared/notes/ble-protocol.md
 * section 3 says: a read (0x33) with the state it asks for, a write (0xAA) by changing the state and
 * echoing [0xAA, cmd]; pings (0x66) get no answer. Its answers and link events come from its own
 * "radio" thread, as from a phone's binder thread.
 */
class Lamp(val sku: String, val mac: String, var battery: Int = 80) {
    val name = "ECOLOR_${sku}_${mac.takeLast(5).replace(":", "")}"
    var on = false
    val channels = BooleanArray(4)
    var brightness = 100
    var scene = 0x11
    var rgb = intArrayOf(255, 255, 255)
    var white = intArrayOf(0, 0)
    val colorIds = mutableListOf<Int>()
    /** My colours: the RGB of each stored single colour (ids 0-15); [applied] is the stored entry last started. */
    val storedColors = HashMap<Int, IntArray>()
    var applied = -1
    /** Focus mode (E4F01): switch, status, minutes so far, focus and rest minutes. */
    var focusOpen = false
    var focusStatus = 0
    var focusNow = 0
    var focusTime = 25
    var restTime = 5
    /** Temperature unit: 0 = °C, 1 = °F. */
    var fahrenheit = 0
    /** Shared DIY scenes received (33 A5), by list index: [mode, index, len hi, len lo, data...]. */
    val sharedScenes = HashMap<Int, ByteArray>()
    val timers = HashMap<Int, ByteArray>()
    /** Group membership: group id -> this lamp's member number (group frames, PacketBuilder). */
    val groups = java.util.concurrent.ConcurrentHashMap<Int, Int>()
    var softwareVersion = byteArrayOf(1, 0, 3)
    var hardwareVersion = byteArrayOf(1, 0, 0)
    val serial = ByteArray(8) { (0x10 + it).toByte() }
    /** Every frame written to the lamp, in order. */
    val writes = CopyOnWriteArrayList<ByteArray>()
    /** False: the lamp takes frames but answers none. */
    var answering = true
    /** Frames sent before the answer to the next request. */
    val strays = CopyOnWriteArrayList<ByteArray>()
    var maxMtu = 512
    /** Sees each frame after the lamp has answered it (the Wi-Fi side, WifiLamp), on the lamp's radio thread. */
    var onWrite: ((ByteArray) -> Unit)? = null
    var notifying = false
        private set
    var gatt: BluetoothGatt? = null
        private set

    private val radio = Executors.newSingleThreadExecutor { Thread(it, "lamp $name").apply { isDaemon = true } }
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()
    private lateinit var device: BluetoothDevice
    private lateinit var main: BluetoothGattCharacteristic
    private var app: BluetoothGattCallback? = null

    /** Powers the lamp on: it is reachable by its MAC and seen by every scan from now on. */
    fun install(): Lamp {
        device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE)
        shadowOf(device).setGattConnectionInterceptor { connect(it) }
        shadowOf(adapter.bluetoothLeScanner).addScanResult(scanResult())
        installed += this
        return this
    }

    /** The legacy advertising record: flags, complete name, manufacturer data [battery, 0], zero padding. */
    fun scanRecord(): ByteArray {
        val n = name.toByteArray()
        return (byteArrayOf(2, 1, 6, (n.size + 1).toByte(), 9) + n + byteArrayOf(3, 0xFF.toByte(), battery.toByte(), 0)).copyOf(62)
    }

    private fun scanResult() = ScanResult(device, ScanRecord.parseFromBytes(scanRecord()), -58, SystemClock.elapsedRealtimeNanos())

    /** Advertises once to the scans running now. */
    fun advertise() {
        val r = scanResult()
        for (s in shadowOf(adapter.bluetoothLeScanner).activeScans) {
            val cb = s.scanCallback() ?: continue
            if (s.scanFilters().isEmpty() || s.scanFilters().any { it.matches(r) }) {
                radio.execute { cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r) }
            }
        }
    }

    /** Sends an unrequested frame (a push) while notifications are on. */
    fun push(frame: ByteArray) = radio.execute { notify(frame) }

    /** The link drops from the lamp's side. */
    fun dropLink() {
        gatt?.let { g -> radio.execute { shadowOf(g).notifyDisconnection(mac) } }
    }

    private fun connect(g: BluetoothGatt) {
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        main = BluetoothGattCharacteristic(CHARACTERISTIC, PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE or PROPERTY_NOTIFY, PERMISSION_WRITE)
        main.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or PERMISSION_WRITE))
        service.addCharacteristic(main)
        val shadow = shadowOf(g)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(main)
        app = shadow.gattCallback
        shadow.setGattCallback(Tap(g))
        gatt = g
        notifying = false
        radio.execute { shadow.notifyConnection(mac) }
    }

    private fun notify(frame: ByteArray) {
        val g = gatt ?: return
        if (!notifying) return
        synchronized(main) { main.value = frame }
        app?.onCharacteristicChanged(g, main, frame)
    }

    /** The lamp's answer to one frame, after updating its state; null for none. */
    fun answer(frame: ByteArray): ByteArray? {
        if (frame.size < 2 || frame[0] == 0x66.toByte()) return null
        val cmd = frame[1].toInt() and 0xff
        val p = frame.copyOfRange(2, frame.size)
        fun u(i: Int) = p.getOrElse(i) { 0 }.toInt() and 0xff
        fun reply(vararg data: Int) = byteArrayOf(0x33, cmd.toByte()) + ByteArray(data.size) { data[it].toByte() }
        return when (frame[0].toInt() and 0xff) {
            0x33 -> when (cmd) {
                0x20 -> byteArrayOf(0x33, 0x20, sku.substring(1, 3).toInt(16).toByte(), sku.substring(3, 5).toInt(16).toByte()) +
                    softwareVersion + hardwareVersion + serial + byteArrayOf(0)
                0x01 -> reply(mask())
                0x03 -> reply(brightness)
                0x04 -> reply(scene, 0, 0, 0, 0, 0, 0, 0, 1, rgb[0], rgb[1], rgb[2], 0, 0, white[0], white[1], white[0], white[1])
                0x11 -> byteArrayOf(0x33, 0x11) + (timers[u(0)] ?: ByteArray(14).also { it[0] = u(0).toByte() })
                0xB4 -> reply(colorIds.size, *colorIds.toIntArray())
                0xB5 -> reply(u(0), *(1..u(0)).flatMap { (storedColors[u(it)] ?: IntArray(3)).asList() }.toIntArray())
                0x25 -> reply(if (focusOpen) 1 else 0, focusStatus, focusNow and 0xff, focusNow shr 8, focusTime and 0xff, focusTime shr 8, restTime and 0xff, restTime shr 8)
                0x27 -> reply(fahrenheit)
                0xA5 -> { sharedScenes[u(1)] = p.copyOf(); reply(u(0)) }
                0xC0 -> reply(battery)
                else -> reply(u(0))
            }.let { it.copyOf(maxOf(10, it.size)) }
            0xAA -> {
                when (cmd) {
                    0x01 -> { on = u(0) and 1 == 1; for (i in channels.indices) channels[i] = u(0) shr (i + 1) and 1 == 1 }
                    0x03 -> brightness = u(0)
                    0x04 -> when {
                        u(0) == 0x11 && u(1) == 0x01 -> { scene = 0x11; rgb = intArrayOf(u(2), u(3), u(4)); white = intArrayOf(u(5), u(6)) }
                        u(0) == 0x01 -> { rgb = intArrayOf(u(1), u(2), u(3)); white = intArrayOf(u(4), u(5)) }
                        u(0) == 0x02 -> scene = u(1)
                        u(0) != 0 -> scene = u(0)
                    }
                    // On/off timers are kept as they are read back: [id, enable, days, h, m, 0, action|mode<<1, bri, time L, H].
                    0x11 -> timers[u(0)] = if (u(0) >= 0x80) p.copyOf(14) else byteArrayOf(p[0], p[1], p[3], p[4], p[5], 0, p[2], p[7], p[8], p[9]).copyOf(14)
                    0xB4 -> if (u(0) == 2) { colorIds.clear(); (0 until u(1)).forEach { colorIds += u(2 + it) } }
                        else if (u(0) == 1) { applied = u(1); storedColors[u(1)]?.let { scene = 0x11; rgb = it.copyOf() } }
                    // New single colours take the lowest free ids and join the end of the stored list (15 at most).
                    0xB5 -> (0 until u(0)).forEach { i ->
                        val id = (0..15).firstOrNull { it !in colorIds }?.takeIf { colorIds.size < 15 } ?: return@forEach
                        storedColors[id] = intArrayOf(u(1 + 3 * i), u(2 + 3 * i), u(3 + 3 * i)); colorIds += id
                    }
                    0x25 -> if (u(0) == 2) { focusTime = u(1) or (u(2) shl 8); restTime = u(3) or (u(4) shl 8) } else { focusOpen = u(0) == 1 && u(1) == 1 }
                    0xA4 -> fahrenheit = u(0)
                    0x40 -> { if (u(0) == 1) groups[u(3)] = u(4) else groups.remove(u(3)); return byteArrayOf(0xAA.toByte(), 0x40, 1) }
                    // A group frame goes on over the air to every member of the group (this lamp included).
                    0x42 -> installed.forEach { it.groups.remove(u(1)) }
                    0x43 -> installed.filter { it.groups.containsKey(u(2)) }
                        .forEach { it.answer(byteArrayOf(0xAA.toByte(), p[3]) + p.copyOfRange(4, p.size)) }
                }
                byteArrayOf(0xAA.toByte(), cmd.toByte())
            }
            else -> null
        }
    }

    private fun mask() = (if (on) 1 else 0) or channels.withIndex().sumOf { (i, c) -> if (c) 2 shl i else 0 }

    /** Sits between the shadow and the app's callback: sees every write and answers it. */
    private inner class Tap(private val g: BluetoothGatt) : BluetoothGattCallback() {
        private val app get() = this@Lamp.app!!

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) linked += this@Lamp else { linked -= this@Lamp; notifying = false }
            ShadowBluetoothManager.reset()
            val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java))
            linked.forEach { manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, it.device) }
            app.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = radio.execute { app.onServicesDiscovered(gatt, status) }

        override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            notifying = true
            radio.execute { app.onDescriptorWrite(gatt, d, status) }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = radio.execute { app.onMtuChanged(gatt, minOf(mtu, maxMtu), status) }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val frame = synchronized(main) { c.value.copyOf() }
            writes += frame
            radio.execute {
                app.onCharacteristicWrite(gatt, c, status)
                if (!answering) return@execute
                val reply = answer(frame) ?: return@execute
                strays.forEach { notify(it) }
                strays.clear()
                notify(reply)
                onWrite?.invoke(frame)
            }
        }
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("6e61646e-6164-646e-6161-7568756f687a")
        val CHARACTERISTIC: UUID = UUID.fromString("6e616974-6e61-6974-6568-6e65776e6577")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private val linked = CopyOnWriteArrayList<Lamp>()
        private val installed = CopyOnWriteArrayList<Lamp>()

        /** The phone: Bluetooth LE present and on, scan and connect permissions granted. */
        fun phone(app: Application = RuntimeEnvironment.getApplication()) {
            linked.clear()
            installed.clear()
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        /** Turns the main looper (and fake time, 10 ms a turn) until [done] holds, in at most 30 s of real time. */
        fun waitFor(what: String, done: () -> Boolean) {
            val end = System.currentTimeMillis() + 30_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(2)
            }
        }
    }
}
