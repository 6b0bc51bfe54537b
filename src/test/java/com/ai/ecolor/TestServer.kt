/*
 * Starts the test backend on the fixed port the app calls. Also provides a polling wait that keeps
 * the main looper running.
 */
package com.ai.ecolor

import android.os.Looper
import com.ai.ecolor.stub.server.StubServer
import org.robolectric.Shadows.shadowOf

/** The replacement backend on the port of the app's api_base_url, and a bounded wait on the main looper. */
object TestServer {
    fun start(): StubServer = StubServer.start(18080)

    /** Runs the main looper (replies arrive on it from the io threads) until [done] holds; fails after 10 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Each round idles the main looper so that posted replies are handled, then sleeps 20 ms
        // to let the io threads work. check throws IllegalStateException naming what timed out.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
