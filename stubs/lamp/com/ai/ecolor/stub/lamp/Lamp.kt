/*
 * Plays one Bluetooth LE lamp for Robolectric tests, and its code proves nothing about how a real
 * lamp answers. phone() must run first to clear the shared lists and enable the adapter, and
 * install() must follow so the lamp's device, scan result and connection interceptor exist before
 * anything scans or connects. On connect the lamp builds its main and update services and puts Tap
 * between the shadow and the app's own callback. Tap records each write, waits 8 ms, then works
 * out the reply on the single radio thread with answer() or otaAnswer() and sends it through
 * notify(), which stays silent until a descriptor write has switched notifications on. Pushes,
 * queued strays and scheduled pushes share that thread, so they keep their order against the
 * replies. waitFor() advances the main looper and its fake clock in 10 ms steps until a test's
 * condition holds, and stops with an error after 30 s of real time.
 */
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
    /** The current mode: 0x11 (a colour), or music (0) for the cloud light E0909, whose one mode it is (0x11 is its music off). */
    var scene = if (sku == "E0909") 0 else 0x11
    var rgb = intArrayOf(255, 255, 255)
    var white = intArrayOf(0, 0)
    val colorIds = mutableListOf<Int>()
    /** Segment colours shown now (null: the one colour rgb), and their white pairs [ww, cw] of the lower and upper half. */
    var segments: List<IntArray>? = null
    var segmentWhites = IntArray(4)
    /** Stored segment scenes by slot (0-15, hard id 64 + slot): [n, rgb..., then k and 2k white bytes when saved with whites]. */
    val storedSegments = HashMap<Int, ByteArray>()
    /** The preset scene ids it holds (read as 0x33 0xB3 [n, id...]). */
    val sceneIds = (0..23).toMutableList()
    /** The second light channel (E4F01's auxiliary light): [brightness, cw, ww] as readOtherLight reads them, and its last scene. */
    val otherLight = intArrayOf(50, 255, 0)
    var otherScene = 0
    /** Focus mode: [open, status, now, focus minutes, rest minutes]. */
    val focus = intArrayOf(0, 0, 0, 25, 5)
    /** E4B02: clock light [open, mode, brightness], FM radio [playing, MHz, tenths, volume], MP3 [volume, playing, song, play mode] and its songs. */
    val clock = intArrayOf(0, 0, 50)
    val fm = intArrayOf(0, 90, 3, 10)
    val mp3 = intArrayOf(10, 0, 1, 0)
    val songs = mutableListOf(1, 2, 3, 4, 5)
    /** My colours: the RGB of each stored single colour (ids 0-15); [applied] is the stored entry last started. */
    val storedColors = HashMap<Int, IntArray>()
    var applied = -1
    /** Temperature unit: 0 = °C, 1 = °F. */
    var fahrenheit = 0
    /** Shared DIY scenes received (33 A5), by list index: [mode, index, len hi, len lo, data...]. */
    val sharedScenes = HashMap<Int, ByteArray>()
    val timers = HashMap<Int, ByteArray>()
    /** The fields of each mode written in `AA 04 [scene, field, values...]`: scene -> field -> values. */
    val sceneFields = HashMap<Int, HashMap<Int, ByteArray>>()
    /** The wake-up lamp's alarms (1 sunrise, 2 sleep, 3 and 4 alarms), as readAlarms reads them: [type, len, open, h, m, 0, music, ...]. */
    val alarms = HashMap<Int, ByteArray>()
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
    /** Firmware update (update service, Freqchip-style frames): storage type byte (bit 4 set asks for MTU 512), base address. */
    var otaType = 0x03
    var otaBase = 0
    /** Every frame written to the update service, pages erased, and the image blocks written by address. */
    val otaWrites = CopyOnWriteArrayList<ByteArray>()
    val otaErased = CopyOnWriteArrayList<Int>()
    private val flash = java.util.TreeMap<Int, ByteArray>()
    /** The last image taken (its CRC matched), and the result of the last finish frame: null none, false CRC or size wrong. */
    var firmware: ByteArray? = null
        private set
    var lastUpdateOk: Boolean? = null
        private set
    var notifying = false
        private set
    var gatt: BluetoothGatt? = null
        private set

    private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "lamp $name").apply { isDaemon = true } }
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()
    private lateinit var device: BluetoothDevice
    private lateinit var main: BluetoothGattCharacteristic
    private lateinit var otaNotify: BluetoothGattCharacteristic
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

    /** Pushes [cmd] with [data] a moment after the answer now being given (the time a search or a track change takes). */
    private fun pushLater(cmd: Int, data: IntArray) = radio.schedule({ notify(byteArrayOf(0x55, cmd.toByte()) + ByteArray(data.size) { data[it].toByte() }) }, 300, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** The link drops from the lamp's side. */
    fun dropLink() {
        gatt?.let { g -> radio.execute { shadowOf(g).notifyDisconnection(mac) } }
    }

    private fun connect(g: BluetoothGatt) {
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        main = BluetoothGattCharacteristic(CHARACTERISTIC, PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE or PROPERTY_NOTIFY, PERMISSION_WRITE)
        main.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or PERMISSION_WRITE))
        service.addCharacteristic(main)
        val ota = BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        ota.addCharacteristic(BluetoothGattCharacteristic(OTA_WRITE, PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE, PERMISSION_WRITE))
        otaNotify = BluetoothGattCharacteristic(OTA_NOTIFY, PROPERTY_NOTIFY, PERMISSION_WRITE)
        otaNotify.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or PERMISSION_WRITE))
        ota.addCharacteristic(otaNotify)
        val shadow = shadowOf(g)
        shadow.addDiscoverableService(service)
        shadow.addDiscoverableService(ota)
        shadow.allowCharacteristicNotification(main)
        shadow.allowCharacteristicNotification(otaNotify)
        app = shadow.gattCallback
        shadow.setGattCallback(Tap(g))
        gatt = g
        notifying = false
        radio.execute { shadow.notifyConnection(mac) }
    }

    private fun notify(frame: ByteArray, c: BluetoothGattCharacteristic = main) {
        val g = gatt ?: return
        if (!notifying) return
        app?.onCharacteristicChanged(g, c, frame)
    }

    /**
     * The answer to one update frame [opcode, length u16 LE, body]: [0 (ok), opcode, length u16 LE, body].
     * 0 storage type, 1 base address, 3 erase page (echoes the address), 5 write block (address u32, length u16,
     * data; echoes address and length), 9 finish (crc u32, size u32): the image from the lowest written address
     * must have that size and CRC-32; then the lamp takes it, reads its version from the image's first line
     * ("ECOLOR-FW <sku> <x.yy.zz>", as the replacement server makes them) and restarts (the link drops).
     */
    fun otaAnswer(frame: ByteArray): ByteArray? {
        if (frame.size < 3) return null
        val op = frame[0].toInt() and 0xff
        val body = java.nio.ByteBuffer.wrap(frame, 3, frame.size - 3).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        val out = java.nio.ByteBuffer.allocate(8).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        when (op) {
            0 -> out.put(otaType.toByte())
            1 -> out.putInt(otaBase)
            3 -> out.putInt(body.int.also { otaErased += it })
            5 -> {
                val address = body.int
                val length = body.short.toInt() and 0xffff
                synchronized(flash) { flash[address] = ByteArray(length).also { body.get(it) } }
                out.putInt(address).putShort(length.toShort())
            }
            9 -> {
                val crc = body.int
                val size = body.int
                val image = synchronized(flash) {
                    val start = if (flash.isEmpty()) 0 else flash.firstKey()
                    ByteArray(size).also { img -> flash.forEach { (a, d) -> if (a - start + d.size <= size) d.copyInto(img, a - start) } }
                        .also { flash.clear() }
                }
                val ok = java.util.zip.CRC32().apply { update(image) }.value.toInt() == crc
                lastUpdateOk = ok
                if (ok) {
                    firmware = image
                    String(image.copyOf(minOf(64, image.size)), Charsets.US_ASCII).substringBefore('\n').split(' ')
                        .takeIf { it.size == 3 && it[0] == "ECOLOR-FW" }?.get(2)?.split('.')?.mapNotNull { it.toIntOrNull() }
                        ?.takeIf { it.size == 3 }?.let { v -> softwareVersion = ByteArray(3) { v[it].toByte() } }
                    dropLink()
                }
            }
            else -> return null
        }
        return byteArrayOf(0, op.toByte(), out.position().toByte(), 0) + out.array().copyOf(out.position())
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
                0x04 -> sceneReply() ?: segments?.let { seg -> reply(scene, 0, 0, 0, 0, 0, 0, 0, seg.size, *seg.flatMap { it.asList() }.toIntArray(), 0, 0, *segmentWhites) }
                    ?: reply(scene, 0, 0, 0, 0, 0, 0, 0, 1, rgb[0], rgb[1], rgb[2], 0, 0, white[0], white[1], white[0], white[1])
                0xB6 -> byteArrayOf(0x33, 0xB6.toByte()) + (storedSegments[u(0)] ?: byteArrayOf(0))
                0x11 -> if (u(0) == 0x95) byteArrayOf(0x33, 0x11, 0x95.toByte()) + (1..4).map { alarms[it] ?: alarm(it) }.reduce { a, b -> a + b }
                    else byteArrayOf(0x33, 0x11) + (timers[u(0)] ?: ByteArray(14).also { it[0] = u(0).toByte() })
                0xB4 -> reply(colorIds.size, *colorIds.toIntArray())
                0xB3 -> reply(sceneIds.size, *sceneIds.toIntArray())
                0x23 -> reply(*otherLight)
                0x25 -> reply(focus[0], focus[1], focus[2] and 0xff, focus[2] shr 8, focus[3] and 0xff, focus[3] shr 8, focus[4] and 0xff, focus[4] shr 8)
                0x28 -> reply(*clock)
                0x29 -> reply(*fm)
                0x30 -> if (u(0) == 1) reply(1, songs.size, *songs.toIntArray()) else reply(2, *mp3)
                0xB5 -> reply(u(0), *(1..u(0)).flatMap { (storedColors[u(it)] ?: IntArray(3)).asList() }.toIntArray())
                0x27 -> reply(fahrenheit)
                0xA5 -> { sharedScenes[u(1)] = p.copyOf(); reply(u(0)) }
                0xC0 -> reply(battery)
                else -> reply(u(0))
            }.let { it.copyOf(maxOf(10, it.size)) }
            0xAA -> {
                when (cmd) {
                    0x01 -> { on = u(0) and 1 == 1; for (i in channels.indices) channels[i] = u(0) shr (i + 1) and 1 == 1 }
                    0x03 -> brightness = u(0)
                    0x04 -> { when {
                        // [11, 01] a colour, [11, 03] the TV camera's instant colour: r, g, b, ww, cw.
                        u(0) == 0x11 && (u(1) == 0x01 || u(1) == 0x03) -> { scene = 0x11; segments = null; rgb = intArrayOf(u(2), u(3), u(4)); white = intArrayOf(u(5), u(6)) }
                        // Segment colours [11, 02, n, rgb...] or, with whites, [11, 05, n, rgb..., k, ww, cw, ww, cw].
                        u(0) == 0x11 && (u(1) == 0x02 || u(1) == 0x05) -> {
                            scene = 0x11
                            segments = List(u(2)) { i -> IntArray(3) { u(3 + 3 * i + it) } }
                            segmentWhites = IntArray(4) { if (u(1) == 0x05) u(4 + 3 * u(2) + it) else 0 }
                        }
                        u(0) == 0x01 -> { rgb = intArrayOf(u(1), u(2), u(3)); white = intArrayOf(u(4), u(5)) }
                        // A mode switch [02, mode] may carry the mode's settings (a group's frame, PacketBuilder): the scenes
                        // mode (2) its preset (field 1), music (0) its sensitivity (field 2) and [auto, r, g, b] (field 4).
                        u(0) == 0x02 -> { scene = u(1); val f = sceneFields.getOrPut(scene) { HashMap() }
                            if (scene == 2 && p.size > 2) f[1] = p.copyOfRange(2, 3)
                            if (scene == 0 && p.size > 6) { f[2] = p.copyOfRange(2, 3); f[4] = p.copyOfRange(3, 7) } }
                        u(0) != 0 -> scene = u(0)
                    }
                    // Mode fields (music 0, doodle 5, TV 0x12, gravity 0x13, night light 0x16, message 0x18...) are kept per
                    // scene; the doodle's 0x05 0x05 goes back to the stored picture; the TV's settings [12, 01, k, v] go to 0x10+k.
                    if (p.size >= 2 && u(0) != 0x01 && u(0) != 0x02 && u(0) != 0x11) {
                        val fields = sceneFields.getOrPut(u(0)) { HashMap() }
                        if (u(0) == 0x05 && u(1) == 0x05) fields.remove(4)
                        else if (u(0) == 0x12 && u(1) == 0x01) fields[0x10 + u(2)] = p.copyOfRange(3, p.size)
                        else fields[u(1)] = p.copyOfRange(2, p.size)
                    } }
                    // On/off timers are kept as they are read back: [id, enable, days, h, m, 0, action|mode<<1, bri, time L, H].
                    0x11 -> if (u(0) == 0x95) storeAlarm(p) else timers[u(0)] = if (u(0) >= 0x80) p.copyOf(14) else byteArrayOf(p[0], p[1], p[3], p[4], p[5], 0, p[2], p[7], p[8], p[9]).copyOf(14)
                    0x23 -> if (u(0) == 1) otherLight[0] = u(1) else if (u(0) == 2) { otherLight[1] = u(1); otherLight[2] = u(2) }
                    0x24 -> { otherScene = u(0); otherLight[0] = u(2); otherLight[1] = u(10); otherLight[2] = u(9) }
                    0x25 -> when (u(0)) {
                        1 -> focus[0] = 1
                        2 -> { focus[3] = u(1) or (u(2) shl 8); focus[4] = u(3) or (u(4) shl 8) }
                        else -> { focus[0] = 0; focus[1] = 0 }
                    }
                    0x28 -> for (i in clock.indices) clock[i] = u(i)
                    // Radio: 1 play/pause, 2 search down (0) or up (1) a tenth of a MHz (then it pushes its state), 3 volume.
                    0x29 -> when (u(0)) {
                        1 -> fm[0] = u(1)
                        2 -> { val f = (fm[1] * 10 + fm[2] + (if (u(1) == 1) 1 else -1)).coerceIn(875, 1080); fm[1] = f / 10; fm[2] = f % 10; pushLater(0x29, fm.copyOf()) }
                        3 -> fm[3] = u(1)
                    }
                    // MP3: 1 volume, 2 play/pause, 3 song, 4 previous, 5 next, 6 play mode; after 2, 4 and 5 it pushes its state.
                    0x30 -> when (u(0)) {
                        1 -> mp3[0] = u(1)
                        2 -> { mp3[1] = u(1); pushLater(0x30, intArrayOf(2, *mp3)) }
                        3 -> mp3[2] = u(1)
                        4, 5 -> { mp3[2] = songs[(songs.indexOf(mp3[2]) + (if (u(0) == 5) 1 else -1) + songs.size) % songs.size]; mp3[1] = 1; pushLater(0x30, intArrayOf(2, *mp3)) }
                        6 -> mp3[3] = u(1)
                    }
                    // B4 [01, index] plays a preset scene: the scenes mode (2) keeps the index as its field 1.
                    0xB4 -> if (u(0) == 2) { colorIds.clear(); (0 until u(1)).forEach { colorIds += u(2 + it) } }
                        else if (u(0) == 1) { sceneFields.getOrPut(2) { HashMap() }[1] = byteArrayOf(p[1]); applied = u(1); storedColors[u(1)]?.let { scene = 0x11; rgb = it.copyOf() } }
                    // Save segment colours [slot, n, rgb...(, k, whites)]: a slot above 15 (0xEE, 0xFF) asks for a new one.
                    0xB6 -> {
                        val slot = if (u(0) < 16) u(0) else (0 until 16).firstOrNull { 64 + it !in colorIds } ?: return byteArrayOf(0xAA.toByte(), cmd.toByte(), 1)
                        storedSegments[slot] = p.copyOfRange(1, p.size)
                        if (64 + slot !in colorIds) colorIds += 64 + slot
                    }
                    // New single colours take the lowest free ids and join the end of the stored list (15 at most).
                    0xB5 -> (0 until u(0)).forEach { i ->
                        val id = (0..15).firstOrNull { it !in colorIds }?.takeIf { colorIds.size < 15 } ?: return@forEach
                        storedColors[id] = intArrayOf(u(1 + 3 * i), u(2 + 3 * i), u(3 + 3 * i)); colorIds += id
                    }
                    0xA4 -> fahrenheit = u(0)
                    0x40 -> { if (u(0) == 1) groups[u(3)] = u(4) else groups.remove(u(3)); return byteArrayOf(0xAA.toByte(), 0x40, 1) }
                    // A group frame goes on over the air to every member of the group (this lamp included).
                    0x42 -> installed.forEach { it.groups.remove(u(1)) }
                    0x43 -> installed.filter { it.groups.containsKey(u(2)) }
                        .forEach { it.answer(byteArrayOf(0xAA.toByte(), p[3]) + p.copyOfRange(4, p.size)) }
                }
                // A switch write is echoed with the new mask: untracked (no-wait) writes reach the screen as that state.
                if (cmd == 0x01) byteArrayOf(0xAA.toByte(), 0x01, mask().toByte()) else byteArrayOf(0xAA.toByte(), cmd.toByte())
            }
            else -> null
        }
    }

    /** A mode's state in the layout SceneParser.parseBaseScene reads for its bean, or null for the colour layout. */
    private fun sceneReply(): ByteArray? {
        val f = sceneFields[scene] ?: HashMap()
        fun v(field: Int, size: Int) = (f[field] ?: ByteArray(0)).copyOf(size)
        val data = when (scene) {
            0x00 -> v(1, 1) + v(2, 1) + v(4, 4)
            0x02 -> v(1, 1)
            0x04 -> v(1, 1) + v(2, 1) + v(3, 1) + v(5, 1) + v(6, 1) + v(7, 1) + (f[4] ?: byteArrayOf(0))
            0x12 -> v(0x11, 1) + v(0x12, 1)
            0x13 -> v(1, 1) + v(2, 1) + v(4, 4)
            // Not playing; the game chosen ([17, 01, game]); sensitivity 100.
            0x17 -> byteArrayOf(0) + v(1, 1) + byteArrayOf(100)
            0x05 -> v(1, 1) + (f[2] ?: byteArrayOf(1)).copyOf(1) + v(3, 1) + (f[4] ?: ByteArray(5))
            0x16 -> v(1, 2) + (f[2] ?: byteArrayOf(100)).copyOf(1)
            0x18 -> v(2, 3) + v(3, 4) + v(4, 1) + (f[1] ?: byteArrayOf(0))
            else -> return null
        }
        return byteArrayOf(0x33, 0x04, scene.toByte()) + data
    }

    /** An alarm write `AA 11 [95, type(3 for both alarms), open, ...]` kept in the layout readAlarms reads. */
    private fun storeAlarm(p: ByteArray) {
        val type = p[1].toInt()
        if (type <= 2) alarms[type] = byteArrayOf(p[1], 12) + p.copyOfRange(2, 12)
        else alarms[3 + p[3]] = byteArrayOf((3 + p[3]).toByte(), 15, p[2]) + p.copyOfRange(4, 16)
    }

    private fun alarm(type: Int) = ByteArray(if (type <= 2) 12 else 15).also { it[0] = type.toByte(); it[1] = it.size.toByte(); it[3] = 7 }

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
            val frame = c.value.copyOf()
            if (c.uuid == OTA_WRITE) {
                otaWrites += frame
                return radio.execute {
                    app.onCharacteristicWrite(gatt, c, status)
                    if (answering) otaAnswer(frame)?.let { notify(it, otaNotify) }
                }
            }
            writes += frame
            radio.execute {
                app.onCharacteristicWrite(gatt, c, status)
                if (!answering) return@execute
                // over the air a write is acted on and answered a connection interval (7.5 ms at least) later;
                // sendRequest takes an answer that is in before its wait starts (0 ms waited) for none
                Thread.sleep(8)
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
        val OTA_SERVICE: UUID = UUID.fromString("02f00000-0000-0000-0000-00000000fe00")
        val OTA_WRITE: UUID = UUID.fromString("02f00000-0000-0000-0000-00000000ff01")
        val OTA_NOTIFY: UUID = UUID.fromString("02f00000-0000-0000-0000-00000000ff02")
        private val linked = CopyOnWriteArrayList<Lamp>()
        /** The lamps powered on (install). */
        val installed = CopyOnWriteArrayList<Lamp>()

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
