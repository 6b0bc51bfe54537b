package com.ai.ecolor.stub.mqtt

import io.moquette.BrokerConstants
import io.moquette.broker.Server
import io.moquette.broker.config.IConfig
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.ISslContextCreator
import io.netty.handler.ssl.ClientAuth
import io.netty.handler.ssl.JdkSslContext
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Properties

/**
 * The MQTT broker on this machine: Moquette (served from Maven Central), embedded, TLS only on 127.0.0.1 with client
 * certificates from LocalPki required, as the app's MqttConfig implies. No persistence, no telemetry.
 */
class LocalBroker private constructor(val port: Int, private val server: Server) : Closeable {
    override fun close() {
        server.stopServer()
        if (running === this) running = null
    }

    companion object {
        /** The broker started last and not closed: ShadowMqttConfig answers its port. */
        @Volatile var running: LocalBroker? = null
            private set

        /** Starts a broker on [port] (by default a free one). */
        fun start(port: Int = freePort()): LocalBroker {
            val props = Properties().apply {
                setProperty(IConfig.HOST_PROPERTY_NAME, "127.0.0.1")
                setProperty(IConfig.PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND)
                setProperty(IConfig.SSL_PORT_PROPERTY_NAME, port.toString())
                setProperty(BrokerConstants.NEED_CLIENT_AUTH, "true")
                setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false")
                setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false")
                setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "true")
            }
            val ssl = JdkSslContext(LocalPki.server.sslContext(), false, ClientAuth.REQUIRE)
            val server = Server()
            server.startServer(MemoryConfig(props), emptyList(), ISslContextCreator { ssl }, null, null)
            return LocalBroker(port, server).also { running = it }
        }

        fun freePort() = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
    }
}
