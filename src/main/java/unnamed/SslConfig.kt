/*
 * Builds each TLS piece once, lazily and thread-safely through Kotlin's lazy: the platform default
 * trust manager, and a TLS SSLContext's socket factory built on that same manager, so the two
 * returned together always match.
 */
package unnamed

import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.OkHostnameVerifier

/** TLS of the API clients: the platform's trusted CAs and OkHttp's host name check. */
object SslConfig {
    private val trustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the system's default trust store; first() throws
        // if it offers no X509TrustManager.
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private val socketFactory: SSLSocketFactory by lazy {
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory
    }

    fun trustManager(): X509TrustManager = trustManager

    fun socketFactory(): SSLSocketFactory = socketFactory

    fun hostnameVerifier(): HostnameVerifier = OkHostnameVerifier
}
