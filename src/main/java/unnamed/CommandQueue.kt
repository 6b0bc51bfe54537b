/*
 * Keeps one Paho client at a time: connect builds a fresh client, and every caller arriving while
 * an attempt runs is queued in waiting and told the same result. Results from an old client are
 * dropped by comparing it with the current one, so a replaced or disconnected client changes no
 * state. Subscriptions live in a map of topic filter to handler that survives automatic
 * reconnects; disconnect clears it. All results, messages and events go through the main-thread
 * handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.ai.feed.mqtt.bean.MqttConnectState
import com.ai.feed.mqtt.bean.MsgWifiBean
import com.ai.vendor.mqtt.MqttConfig
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttTopic
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.greenrobot.eventbus.EventBus
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * The app's one MQTT client (Eclipse Paho), for the Wi-Fi lamps: the home list (CommandQueue), the Bluetooth
 * layer's fallback (MqttPubSub), the Wi-Fi group screens. It connects the way MqttConfig's members say: TLS to
 * mqttEndPoint():mqttPort() with its root CA, client certificate and private key (PEM). Every change of the
 * connection is posted as MqttConnectState on the event bus; every payload is a lamp frame wrapped as MsgWifiBean
 * ({"msg":"<Base64>"}), both ways. Results and messages are delivered on the main thread.
 */
object CommandQueue : MqttPubSub {
    private const val TAG = "MqttPubSub"
    private val main = Handler(Looper.getMainLooper())
    /**
     * Replaced on every connect and nulled on failure or disconnect; callbacks compare against it
     * to ignore old clients.
     */
    private var client: MqttAsyncClient? = null
    /**
     * True while an attempt is in flight, so further connect calls only join waiting.
     */
    private var connecting = false
    private val waiting = mutableListOf<(Int) -> Unit>()
    /**
     * Written by callers and read on Paho's callback thread in messageArrived; a second subscribe
     * of one filter replaces its handler.
     */
    private val subscriptions = ConcurrentHashMap<String, (String, ByteArray) -> Unit>()

    override fun isConnected() = client?.isConnected == true

    /** Connects unless connected; [onState] gets 3 (connected), 4 (was connected already) or 1 (failed). */
    @Synchronized
    fun connect(onState: (Int) -> Unit) {
        // Already connected: only this caller hears 4, and it is not queued.
        if (isConnected()) return post { onState(MqttConnectState.CONNECT_ALREADY_SUCESS) }
        waiting += onState
        if (connecting) return
        connecting = true
        state(MqttConnectState.CONNECT_ING)
        try {
            // An old client, such as one that lost its connection, is detached from client before
            // it is torn down, so its late callbacks fail the identity check.
            client?.let { old -> client = null; runCatching { old.disconnectForcibly(0, 0, false) }; runCatching { old.close() } }
            val c = MqttAsyncClient(serverUri(), "ecolor-app-" + UUID.randomUUID(), MemoryPersistence())
            c.setCallback(Callback(c))
            client = c
            c.connect(options(), null, action { connected(c, it) })
        } catch (e: Exception) {
            Logger.e(e)
            // client is the new one if it was already set, or null if the constructor threw;
            // either way it equals the current client, so the waiters still hear 1.
            connected(client, false)
        }
    }

    @Synchronized
    private fun connected(c: MqttAsyncClient?, ok: Boolean) {
        // A result from a client replaced or disconnected since is ignored.
        if (c != client) return
        connecting = false
        val s = if (ok) MqttConnectState.CONNECT_SUCESS else MqttConnectState.CONNECT_INTERRUPTED
        // The failed client is dropped, so the next connect starts from scratch.
        if (!ok) { client = null; runCatching { c?.close() } }
        state(s)
        // The list is copied and cleared under the lock and the copies run later on the main
        // thread, so a callback that calls connect again starts a new wait list.
        val calls = waiting.toList()
        waiting.clear()
        post { calls.forEach { it(s) } }
    }

    /** Subscribes [topic] (a filter: + and # allowed); [onMessage] gets the topic and the unwrapped frame. */
    fun subscribe(topic: String, onSubscribed: (Boolean) -> Unit, onMessage: (String, ByteArray) -> Unit) {
        // Read once into a local, since connect or disconnect may replace client meanwhile.
        val c = client
        if (c == null || !c.isConnected) return post { onSubscribed(false) }
        // The handler is stored before the request so no message right after the subscription is
        // lost; a failure removes it again.
        subscriptions[topic] = onMessage
        try {
            c.subscribe(topic, 1, null, action { ok -> if (!ok) subscriptions.remove(topic); onSubscribed(ok) })
        } catch (e: Exception) {
            Logger.e(e)
            subscriptions.remove(topic)
            post { onSubscribed(false) }
        }
    }

    /** The Bluetooth layer's name for [subscribe]: listen to a lamp's "toapp" topic. */
    override fun connect(topic: String, onResult: (Boolean) -> Unit, onMessage: (String, ByteArray) -> Unit) =
        subscribe(topic, onResult, onMessage)

    override fun publish(topic: String?, data: ByteArray, onResult: ((Boolean) -> Unit)?) {
        val c = client
        // A null or empty topic or no connection reports false on the main thread and sends
        // nothing.
        if (topic.isNullOrEmpty() || c == null || !c.isConnected) return post { onResult?.invoke(false) }
        try {
            // QoS 1 and not retained; the frame goes out as the JSON text of MsgWifiBean, and
            // onResult hears whether the publish action completed.
            c.publish(topic, MsgWifiBean.encodeBytes(data).toByteArray(), 1, false, null, action { onResult?.invoke(it) })
        } catch (e: Exception) {
            Logger.e(e)
            post { onResult?.invoke(false) }
        }
    }

    fun publish(topic: String?, data: ByteArray) = publish(topic, data, null)

    fun sendCommand(topic: String?, data: ByteArray) = publish(topic, data, null)

    override fun unsubscribe(topic: String?) {
        if (topic == null || subscriptions.remove(topic) == null) return
        try {
            // When not connected, removing the topic from the map is enough: reconnects only
            // resubscribe what the map holds.
            client?.takeIf { it.isConnected }?.unsubscribe(topic)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    @Synchronized
    fun disconnect() {
        val c = client ?: return
        // client is cleared first so the old client's callbacks no longer post state, and
        // subscriptions are cleared so nothing is resubscribed.
        client = null
        connecting = false
        subscriptions.clear()
        val was = c.isConnected
        try {
            // A connected client is disconnected with no quiesce time and closed once that
            // finishes; an unconnected one is closed at once, and no state is posted for it.
            if (was) c.disconnect(0, null, action { runCatching { c.close() } }) else c.close()
        } catch (e: Exception) {
            Logger.e(e)
        }
        if (was) state(MqttConnectState.CONNECT_INTERRUPTED)
    }

    private class Callback(private val c: MqttAsyncClient) : MqttCallbackExtended {
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            // The first connection is handled by connect's action; only an automatic reconnect of
            // the current client resubscribes every stored filter at QoS 1, since the clean
            // session left the broker with none.
            if (!reconnect || c != client) return
            subscriptions.keys.forEach { runCatching { c.subscribe(it, 1) } }
            state(MqttConnectState.CONNECT_RESUMED)
        }

        override fun connectionLost(cause: Throwable?) {
            Logger.w(TAG, "connection lost: $cause")
            if (c == client) state(MqttConnectState.CONNECT_INTERRUPTED)
        }

        override fun messageArrived(topic: String, message: MqttMessage) {
            // A payload MsgWifiBean cannot unwrap (null) is dropped.
            val frame = MsgWifiBean.decodeBytes(String(message.payload, Charsets.UTF_8)) ?: return
            // Matching honours + and #, and a topic matching several filters reaches each of their
            // handlers; the set is taken here and the handlers run on the main thread.
            val to = subscriptions.filterKeys { MqttTopic.isMatched(it, topic) }.values
            post { to.forEach { it(topic, frame) } }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {}
    }

    private fun state(s: Int) = post { EventBus.getDefault().post(MqttConnectState(s)) }

    private fun post(r: () -> Unit) {
        main.post(r)
    }

    private fun action(done: (Boolean) -> Unit) = object : IMqttActionListener {
        override fun onSuccess(token: IMqttToken?) = post { done(true) }
        override fun onFailure(token: IMqttToken?, e: Throwable?) {
            Logger.w(TAG, "failed: $e")
            post { done(false) }
        }
    }

    /**
     * The port is masked to its low 16 bits, so it always lands in 0..65535: -25536 becomes 40000.
     */
    private fun serverUri() = "ssl://${MqttConfig.mqttEndPoint()}:${MqttConfig.mqttPort().toInt() and 0xFFFF}"

    private fun options() = MqttConnectOptions().apply {
        // The broker keeps no session between connections; the connect timeout is 10 s and the
        // keep-alive 30 s.
        isCleanSession = true
        isAutomaticReconnect = true
        connectionTimeout = 10
        keepAliveInterval = 30
        mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
        socketFactory = tls(MqttConfig.getMqttRootCa1(), MqttConfig.getMqttCertificate(), MqttConfig.getMqttPrivateKey())
    }

    /** TLS with the client certificate: the PEM texts as trust store and key store, JDK only. */
    private fun tls(caPem: String, certPem: String, keyPem: String): SSLSocketFactory {
        val cf = CertificateFactory.getInstance("X.509")
        // The trust store holds only the CAs from caPem, so the server's chain must lead to one of
        // them; each gets its own alias, ca0, ca1 and so on.
        val trust = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        cf.generateCertificates(caPem.byteInputStream()).forEachIndexed { i, ca -> trust.setCertificateEntry("ca$i", ca) }
        val chain = cf.generateCertificates(certPem.byteInputStream()).toTypedArray()
        // The key store lives only in memory; the random password just has to be the same in
        // setKeyEntry and kmf.init.
        val pass = UUID.randomUUID().toString().toCharArray()
        val keys = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null); setKeyEntry("client", privateKey(keyPem), pass, chain) }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trust) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass) }
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, tmf.trustManagers, null) }.socketFactory
    }

    /** A PKCS#8 "PRIVATE KEY", or a PKCS#1 "RSA PRIVATE KEY" wrapped into PKCS#8 first. */
    private fun privateKey(pem: String): PrivateKey {
        // Lines starting with "-----" are dropped and the rest joined before Base64 decoding.
        var der = Base64.decode(pem.lines().filter { !it.startsWith("-----") }.joinToString(""), Base64.DEFAULT)
        if (pem.contains("BEGIN RSA PRIVATE KEY")) {
            val rsa = byteArrayOf(0x30, 0x0D, 0x06, 0x09, 0x2A, 0x86.toByte(), 0x48, 0x86.toByte(), 0xF7.toByte(), 0x0D, 0x01, 0x01, 0x01, 0x05, 0x00)
            // The key bytes are wrapped under tag 0x04 after a fixed prefix and the rsa bytes, and
            // der wraps the whole under tag 0x30.
            val body = byteArrayOf(0x02, 0x01, 0x00) + rsa + der(0x04, der)
            der = der(0x30, body)
        }
        val spec = PKCS8EncodedKeySpec(der)
        // The key is tried as RSA first and as EC if that fails.
        return runCatching { KeyFactory.getInstance("RSA").generatePrivate(spec) }.getOrElse { KeyFactory.getInstance("EC").generatePrivate(spec) }
    }

    /** One DER element: tag, length (short or long form), content. */
    private fun der(tag: Int, content: ByteArray): ByteArray {
        val n = content.size
        // Lengths below 0x80 take one byte; 300 gives the bytes 1, 44 in big-endian order behind
        // 0x82, that is 0x80 plus their count.
        val len = if (n < 0x80) byteArrayOf(n.toByte())
        else generateSequence(n) { it shr 8 }.takeWhile { it > 0 }.map { it.toByte() }.toList().reversed().toByteArray()
            .let { byteArrayOf((0x80 or it.size).toByte()) + it }
        return byteArrayOf(tag.toByte()) + len + content
    }
}
