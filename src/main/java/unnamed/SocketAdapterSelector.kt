/*
 * Routes TLS calls for an SSLSocket to a SocketAdapter that a factory builds on first use. The
 * first supported socket creates the delegate, which is then cached and used for every later
 * socket.
 */
package unnamed

import javax.net.ssl.SSLSocket

class SocketAdapterSelector(val socketAdapterFactory : SocketAdapterFactory) : SocketAdapter {

    private var delegate: SocketAdapter? = null

    override fun isSupported(sslSocket: SSLSocket) = socketAdapterFactory.isSocketSupported(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        getDelegate(sslSocket)?.configureTls(sslSocket, hostname, protocols)
    }

    override fun isTlsSupported() = true

    /**
     * Synchronized so that concurrent first calls create at most one delegate. Returns null while
     * none exists and the socket is unsupported, so the callers do nothing.
     */
    @Synchronized
    private fun getDelegate(socket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.isSocketSupported(socket)) {
            delegate = socketAdapterFactory.createAdapter(socket)
        }

        return delegate
    }

    interface SocketAdapterFactory {
        fun isSocketSupported(sslSocket: SSLSocket): Boolean
        fun createAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
