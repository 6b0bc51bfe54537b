/*
 * Adapts Bouncy Castle JSSE sockets for ALPN. The companion factory accepts a socket only when the
 * Bouncy Castle platform is supported and the socket is a BCSSLSocket. The adapter then reads the
 * negotiated application protocol and writes the offered protocol names into the socket's
 * parameters.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLParameters
import org.bouncycastle.jsse.BCSSLSocket

internal class BcSocketAdapter : SocketAdapter {

    override fun isSupported(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

    override fun isAvailable(): Boolean = BouncyCastlePlatform.isSupported

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val applicationProtocol: String? = (sslSocket as BCSSLSocket).applicationProtocol
        return when (applicationProtocol) {
            // An empty protocol string is treated like null, so callers see no selection in either
            // case.
            null, "" -> null
            else -> applicationProtocol
        }
    }

    override fun setProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // Sockets that are not BCSSLSocket are left untouched, which keeps the cast below from
        // failing.
        if (!isSupported(sslSocket)) return

        (sslSocket as BCSSLSocket).run {
            // Fetches the socket's parameters, replaces only their application protocols with the
            // converted names, and writes the whole set back through setParameters.
            val parameters: BCSSLParameters = parameters
            parameters.applicationProtocols = ProtocolConverter
                .toNames(protocols)
                .toTypedArray()

            setParameters(parameters)
        }


    }

    companion object {

        val factory: SocketAdapterSelector.SocketAdapterFactory =
            object : SocketAdapterSelector.SocketAdapterFactory {

                override fun isSocketSupported(sslSocket: SSLSocket): Boolean =
                    BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

                override fun createAdapter(sslSocket: SSLSocket): SocketAdapter =
                    BcSocketAdapter()
            }
    }
}
