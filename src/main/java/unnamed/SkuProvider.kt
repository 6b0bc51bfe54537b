/*
 * Declares an interceptor contract in the OkHttp style: intercept gets a Chain that exposes the
 * request, proceed, the call and response(), which returns the Connection.
 */
package unnamed

import okhttp3.Call
import okhttp3.Connection
import okhttp3.Request
import okhttp3.Response

interface SkuProvider {

    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): Request
        fun proceed(request: Request): Response
        fun call(): Call?
        fun response(): Connection?
    }

    companion object
}
