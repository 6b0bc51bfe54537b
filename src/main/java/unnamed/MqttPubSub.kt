/*
 * The companion object is itself an MqttPubSub that forwards every call to the replaceable client.
 * When client is null, connect and publish report failure through their callbacks at once, and
 * unsubscribe does nothing.
 */
package unnamed

/**
 * The app's MQTT client as the Bluetooth layer uses it: lamp frames published to a lamp's "todev"
 * topic and received on its "toapp" topic. The [client] is the app's one MQTT client,
 * CommandQueue; while it is not connected, lamps are reached over Bluetooth only.
 */
interface MqttPubSub {
    fun isConnected(): Boolean
    fun connect(topic: String, onResult: (Boolean) -> Unit, onMessage: (String, ByteArray) -> Unit)
    fun publish(topic: String?, data: ByteArray, onResult: ((Boolean) -> Unit)?)
    fun unsubscribe(topic: String?)

    companion object Instance : MqttPubSub {
        // Settable, so another client can be swapped in; null makes every call behave as offline.
        @JvmStatic var client: MqttPubSub? = CommandQueue

        override fun isConnected() = client?.isConnected() == true

        override fun connect(topic: String, onResult: (Boolean) -> Unit, onMessage: (String, ByteArray) -> Unit) {
            // Without a client, onResult(false) runs at once and onMessage is never called.
            client?.connect(topic, onResult, onMessage) ?: onResult(false)
        }

        override fun publish(topic: String?, data: ByteArray, onResult: ((Boolean) -> Unit)?) {
            // A null onResult is allowed; without a client the failure then goes unreported.
            client?.publish(topic, data, onResult) ?: onResult?.invoke(false)
        }

        override fun unsubscribe(topic: String?) {
            client?.unsubscribe(topic)
        }
    }
}
