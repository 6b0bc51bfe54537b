package com.ai.ecolor.stub.mqtt

import com.ai.ecolor.R
import com.ai.vendor.mqtt.MqttConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in (test side) for libmqttConfig, the native library behind MqttConfig that hides the broker's endpoint
 * and certificates (outside code that can't be had; nothing of it is decoded or rebuilt): a Robolectric shadow of
 * its native methods answering with the local setting, the app's string resources mqtt_host and mqtt_port (the
 * port of the running LocalBroker where a test started one on a free port), and the local CA's certificates
 * (LocalPki). The global and the Cn endpoint are the same here. Registered for every test of the app in
 * src/test/resources/com/ai/ecolor/robolectric.properties.
 */
@Implements(MqttConfig::class)
class ShadowMqttConfig {
    companion object {
        private fun setting(id: Int) = RuntimeEnvironment.getApplication().getString(id)

        /** Replaces the static block's System.loadLibrary("mqttConfig"). */
        @JvmStatic @Implementation fun __staticInitializer__() {}
        @JvmStatic @Implementation fun mqttEndPoint(): String = setting(R.string.mqtt_host)
        @JvmStatic @Implementation fun mqttPort(): Short = (LocalBroker.running?.port ?: setting(R.string.mqtt_port).toInt()).toShort()
        @JvmStatic @Implementation fun getMqttRootCa1(): String = LocalPki.caPem
        @JvmStatic @Implementation fun getMqttCertificate(): String = LocalPki.app.certPem
        @JvmStatic @Implementation fun getMqttPrivateKey(): String = LocalPki.app.keyPem
        @JvmStatic @Implementation fun mqttCnEndPoint(): String = mqttEndPoint()
        @JvmStatic @Implementation fun getMqttCnRootCa1(): String = getMqttRootCa1()
        @JvmStatic @Implementation fun getMqttCnCertificate(): String = getMqttCertificate()
        @JvmStatic @Implementation fun getMqttCnPrivateKey(): String = getMqttPrivateKey()
    }
}
