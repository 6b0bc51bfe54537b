/*
 * Adapts sockets backed by Conscrypt for TLS setup: configureTls turns on session tickets and sets
 * the ALPN protocol names, and getSelectedProtocol reads the negotiated name afterwards. FACTORY
 * lets a DeferredSocketAdapter create an adapter only for sockets that both the runtime check and
 * Conscrypt accept.
 */
package unnamed

import okhttp3.Protocol
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

class ConscryptPlatform : SocketAdapter {

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override val isAvailable: Boolean
        get() = ConscryptRuntime.isSupported

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Gives null for sockets not backed by Conscrypt instead of calling into Conscrypt.
        return if (isSupported(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Sockets that Conscrypt does not own are left unchanged.
        if (isSupported(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            val names: Array<String> =
                TlsPlatform.protocolNames(protocols).toTypedArray()
            Conscrypt.setApplicationProtocols(sslSocket, names)
        }
    }

    companion object {
        val FACTORY: DeferredSocketAdapter.SocketAdapterFactory = object : DeferredSocketAdapter.SocketAdapterFactory {
            override fun isSocketSupported(sslSocket: SSLSocket): Boolean {
                // The runtime check comes first, so Conscrypt.isConscrypt is reached only when
                // ConscryptRuntime.isSupported is true.
                return ConscryptRuntime.isSupported && Conscrypt.isConscrypt(sslSocket)
            }

            override fun createAdapter(sslSocket: SSLSocket): SocketAdapter? {
                // Builds a new adapter that has no state, and the socket argument is not kept.
                return ConscryptPlatform()
            }
        }
    }


}
