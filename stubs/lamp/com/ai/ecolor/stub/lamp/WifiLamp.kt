package com.ai.ecolor.stub.lamp

import com.ai.ecolor.stub.mqtt.LocalBroker
import com.ai.ecolor.stub.mqtt.LocalPki
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The Wi-Fi side of the lamp stand-in (not the device's firmware). [networks] are the Wi-Fi networks in its reach
 * (name -> password). Over Bluetooth it takes the settings the app sends, each acknowledged by [lamp] first, and
 * reports with pushes 55 22 <code>: AA 22 04 (try) waits for someone to [touch] it, then 05; AA 22 01 <len,name>,
 * AA 22 02 <len,password>; AA 22 03 (join) 0.3 s later 00, or 01 wrong password, 02 no such network; once it has both a
 * network and its guid (AA 20 <len,guid>) it joins the MQTT broker its firmware knows (the local broker, with its
 * own client certificate), then 06 or 04;
 * AA 22 05 (check) 06 or 04 again. On MQTT it answers the frames that arrive on ecolor/<guid>/todev as over
 * Bluetooth, on ecolor/<guid>/toapp, wrapped both ways as {"msg":"<Base64>"}; it announces itself on
 * ecolor/<guid>/online when it joins and whenever it is asked for its version (33 20); its last will, and its
 * word when it [leave]s, is ecolor/<guid>/offline.
 */
class WifiLamp(val lamp: Lamp, private val networks: Map<String, String>) {
    var ssid: String? = null
        private set
    private var password: String? = null
    var guid: String? = null
        private set
    /** Every frame that reached the lamp over MQTT, in order. */
    val mqttFrames = CopyOnWriteArrayList<ByteArray>()
    @Volatile private var client: MqttAsyncClient? = null
    private val air = Executors.newSingleThreadScheduledExecutor { Thread(it, "wifi ${lamp.name}").apply { isDaemon = true } }
    val online get() = client?.isConnected == true

    init {
        lamp.onWrite = { bluetooth(it) }
    }

    /** Someone touches the lamp's key while it waits for it. */
    fun touch() = lamp.push(byteArrayOf(0x55, 0x22, 0x05))

    private fun report(code: Int) = lamp.push(byteArrayOf(0x55, 0x22, code.toByte()))

    private fun text(f: ByteArray, at: Int) = String(f, at + 1, (f[at].toInt() and 0xff).coerceAtMost(f.size - at - 1), Charsets.UTF_8)

    private fun bluetooth(f: ByteArray) {
        if (f.size < 3 || f[0] != 0xAA.toByte()) return
        when (f[1].toInt()) {
            // The guid it is already on the broker with changes nothing.
            0x20 -> if (!online || guid != text(f, 2)) { guid = text(f, 2); if (known != null && known == password) join() }
            0x22 -> when (f[2].toInt()) {
                1 -> ssid = text(f, 3)
                2 -> password = text(f, 3)
                // Trying the network takes the lamp a while: the result comes some time after the frame's echo.
                3 -> air.schedule({
                    val code = when (known) { null -> 2; password -> 0; else -> 1 }
                    report(code)
                    if (code == 0 && guid != null) join()
                }, 300, TimeUnit.MILLISECONDS)
                5 -> report(if (online) 6 else 4)
            }
        }
    }

    /** The password of the network the lamp was told to use, if that network is in reach. */
    private val known get() = ssid?.let { networks[it] }

    private fun topic(leaf: String) = "ecolor/$guid/$leaf"

    /** The lamp, set up earlier, comes on in reach of its network [ssid] and joins the broker as [guid]. */
    fun connect(ssid: String, guid: String) {
        this.ssid = ssid
        password = networks[ssid]
        this.guid = guid
        join()
    }

    private fun join() {
        leave()
        val broker = LocalBroker.running
        if (known == null || known != password || broker == null) return report(4)
        val c = MqttAsyncClient("ssl://127.0.0.1:${broker.port}", "lamp-$guid", MemoryPersistence())
        client = c
        c.setCallback(object : MqttCallback {
            override fun messageArrived(topic: String, message: MqttMessage) = command(c, unwrap(String(message.payload)))
            override fun connectionLost(cause: Throwable?) {}
            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
        val options = MqttConnectOptions().apply {
            socketFactory = LocalPki.lamp.sslContext().socketFactory
            mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
            setWill(topic("offline"), wrap(byteArrayOf()).toByteArray(), 1, false)
        }
        c.connect(options, null, object : IMqttActionListener {
            override fun onSuccess(t: IMqttToken?) {
                c.subscribe(topic("todev"), 1, null, object : IMqttActionListener {
                    override fun onSuccess(t: IMqttToken?) {
                        announce(c)
                        report(6)
                    }
                    override fun onFailure(t: IMqttToken?, e: Throwable?) = report(4)
                })
            }
            override fun onFailure(t: IMqttToken?, e: Throwable?) = report(4)
        })
    }

    private fun command(c: MqttAsyncClient, frame: ByteArray) {
        mqttFrames += frame
        if (frame.size >= 2 && frame[0] == 0x33.toByte() && frame[1] == 0x20.toByte()) announce(c)
        val reply = lamp.answer(frame) ?: return
        c.publish(topic("toapp"), wrap(reply).toByteArray(), 1, false)
    }

    private fun announce(c: MqttAsyncClient) = c.publish(topic("online"), wrap(byteArrayOf()).toByteArray(), 1, false)

    /** Leaves the broker, saying so on its offline topic. */
    fun leave() {
        val c = client ?: return
        client = null
        runCatching {
            if (c.isConnected) {
                c.publish(topic("offline"), wrap(byteArrayOf()).toByteArray(), 1, false).waitForCompletion(5_000)
                c.disconnect().waitForCompletion(5_000)
            }
            c.close()
        }
    }

    companion object {
        fun wrap(frame: ByteArray) = "{\"msg\":\"" + Base64.getEncoder().encodeToString(frame) + "\"}"

        /** The frame in {"msg":"<Base64>"}, line breaks in the Base64 allowed (the app writes them). */
        fun unwrap(json: String): ByteArray =
            Regex("\"msg\"\\s*:\\s*\"([^\"]*)\"").find(json)?.let { Base64.getMimeDecoder().decode(it.groupValues[1]) } ?: byteArrayOf()
    }
}
