/*
 * Builds an HTTP/1.1 request line, such as "GET /a?b=c HTTP/1.1", from a request's method and URL;
 * the URL is written in full only for plain HTTP sent through an HTTP proxy.
 */
package unnamed

import okhttp3.HttpUrl
import okhttp3.Request
import java.net.Proxy

object RequestLineFormatter {

    fun buildRequestLine(request: Request, proxyType: Proxy.Type): String {
        return StringBuilder().apply {
            append(request.method)
            append(' ')
            if (shouldUseAbsoluteUrl(request, proxyType)) {
                append(request.url)
            } else {
                append(buildRequestPath(request.url))
            }
            append(" HTTP/1.1")
        }.toString()
    }

    fun shouldUseAbsoluteUrl(request: Request, type: Proxy.Type): Boolean {
        // An HTTPS request through a proxy uses the path form.
        return !request.isHttps && type == Proxy.Type.HTTP
    }

    fun buildRequestPath(url: HttpUrl): String {
        val path = url.encodedPath
        val query = url.encodedQuery
        return if (query != null) {
            "$path?$query"
        } else {
            path
        }
    }
}
