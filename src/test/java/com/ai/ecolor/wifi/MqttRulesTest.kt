package com.ai.ecolor.wifi

import android.os.Looper
import com.ai.ecolor.stub.mqtt.LocalBroker
import com.ai.ecolor.stub.mqtt.LocalPki
import com.ai.feed.mqtt.bean.MqttConnectState
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.CommandQueue
import unnamed.TopicHelper
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/** The rules the Wi-Fi lamps rest on: one topic scheme carrying the guid, lamp frames wrapped as {"msg":"<Base64>"}. */
@RunWith(RobolectricTestRunner::class)
class MqttRulesTest {
    companion object {
        private lateinit var broker: LocalBroker
        @BeforeClass @JvmStatic fun start() { broker = LocalBroker.start() }
        @AfterClass @JvmStatic fun stop() { broker.close() }
    }

    @Test fun everyTopicCarriesTheGuidAsTheServerSays() {
        assertEquals("ecolor/g1/toapp", TopicHelper.buildToApp("wifi", "E4B09", "md5", "g1"))
        assertEquals("ecolor/g1/todev", TopicHelper.buildToDev("wifi", "E4B09", "md5", "g1"))
        assertNull(TopicHelper.buildToDev("wifi", "E4B09", "md5", ""))
        assertEquals("ecolor/+/online", TopicHelper.onlineTopic("md5"))
    }

    @Test fun framesTravelWrappedBothWays() {
        val states = CopyOnWriteArrayList<Int>()
        val watcher = object { @Subscribe fun on(s: MqttConnectState) { states += s.state } }
        EventBus.getDefault().register(watcher)
        val seen = CopyOnWriteArrayList<String>()
        val lamp = MqttAsyncClient("ssl://127.0.0.1:${broker.port}", "lamp-g1", MemoryPersistence())
        lamp.setCallback(object : org.eclipse.paho.client.mqttv3.MqttCallback {
            override fun messageArrived(topic: String, m: org.eclipse.paho.client.mqttv3.MqttMessage) { seen += String(m.payload) }
            override fun connectionLost(cause: Throwable?) {}
            override fun deliveryComplete(t: org.eclipse.paho.client.mqttv3.IMqttDeliveryToken?) {}
        })
        lamp.connect(MqttConnectOptions().apply { socketFactory = LocalPki.lamp.sslContext().socketFactory; mqttVersion = 4 }).waitForCompletion()
        lamp.subscribe("ecolor/g1/todev", 1).waitForCompletion()
        try {
            var state = 0
            CommandQueue.connect { state = it }
            idleUntil { state == MqttConnectState.CONNECT_SUCESS }
            var subscribed = false
            val got = CopyOnWriteArrayList<Pair<String, ByteArray>>()
            CommandQueue.subscribe("ecolor/+/toapp", { subscribed = it }) { t, b -> got += t to b }
            idleUntil { subscribed }

            CommandQueue.publish("ecolor/g1/todev", byteArrayOf(0x33, 0x20))
            idleUntil { seen.isNotEmpty() }
            assertEquals("{\"msg\":\"MyA=\n\"}", seen[0])

            lamp.publish("ecolor/g1/toapp", "{\"msg\":\"VSIG\n\"}".toByteArray(), 1, false)
            idleUntil { got.isNotEmpty() }
            assertEquals("ecolor/g1/toapp", got[0].first)
            assertArrayEquals(byteArrayOf(0x55, 0x22, 0x06), got[0].second)
            assertEquals(listOf(MqttConnectState.CONNECT_ING, MqttConnectState.CONNECT_SUCESS), states.toList())
        } finally {
            CommandQueue.disconnect()
            EventBus.getDefault().unregister(watcher)
            lamp.disconnect().waitForCompletion()
            lamp.close()
        }
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
