package com.ai.ecolor.wifi

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import com.ai.ecolor.protocol.bean.DeviceGetTopic
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.lamp.WifiLamp
import com.ai.ecolor.stub.mqtt.LocalBroker
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BleProtocolService
import unnamed.CommandQueue
import unnamed.TopicCallback
import unnamed.TopicHelper
import java.util.concurrent.Executors

/** Control over Wi-Fi when Bluetooth can't reach the lamp: the Bluetooth layer's commands go over MQTT to the lamp. */
@RunWith(RobolectricTestRunner::class)
class WifiControlTest {
    companion object {
        private lateinit var broker: LocalBroker
        @BeforeClass @JvmStatic fun start() { broker = LocalBroker.start() }
        @AfterClass @JvmStatic fun stop() { broker.close() }
    }

    @Test fun commandSentWhileBluetoothIsOffReachesTheLampOverMqtt() {
        val service = BleProtocolService.getInstance()
        service.init(RuntimeEnvironment.getApplication())
        Lamp.phone()
        // Bluetooth is off before any command, so the service has no Bluetooth link to use.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val lamp = Lamp("E4B09", "C0:FF:EE:00:00:09")
        val wifi = WifiLamp(lamp, mapOf("home" to "secret"))
        val worker = Executors.newSingleThreadExecutor()
        try {
            // The lamp joins "home" under guid-9, the guid the topics below are built from.
            wifi.connect("home", "guid-9")
            var state = 0
            CommandQueue.connect { state = it }
            // Waits for the app's connection state and the lamp's own online flag alike.
            Lamp.waitFor("the app and the lamp on the broker") { state == 3 && wifi.online }

            var via = -1
            val topic = DeviceGetTopic().apply {
                toapp = TopicHelper.buildToApp(null, "E4B09", null, "guid-9")
                todev = TopicHelper.buildToDev(null, "E4B09", null, "guid-9")
            }
            service.sendTopicRequest(lamp.mac, lamp.name, topic, object : TopicCallback<Boolean> {
                override fun onStartConnect(isWifi: Boolean) {}
                override fun onConnected(device: BleDevice?, gatt: BluetoothGatt?, status: Int, type: Int) { via = type }
                override fun onConnectFail(device: BleDevice?, exception: BleException?, isWifi: Boolean) {}
                override fun onDisconnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int, isWifi: Boolean) {}
            })
            // Waits until onConnected reports type 1 for the topic request.
            Lamp.waitFor("the lamp's topic") { via == 1 }

            // writeOnOff returns only once it has an answer, so it runs on a worker while
            // Lamp.waitFor waits on this thread.
            val switched = worker.submit<Boolean> { service.writeOnOff(null, true, false) }
            Lamp.waitFor("the lamp's answer over MQTT") { switched.isDone }
            assertTrue(switched.get())
            assertTrue(lamp.on)
            // The last frame the lamp got over MQTT starts with these three bytes.
            assertArrayEquals(byteArrayOf(0xAA.toByte(), 0x01, 0x01), wifi.mqttFrames.last().copyOf(3))
            // The lamp's writes stay empty: the command reached it only as an MQTT frame.
            assertEquals(0, lamp.writes.size)
        } finally {
            service.close(null)
            CommandQueue.disconnect()
            wifi.leave()
            worker.shutdownNow()
        }
    }
}
