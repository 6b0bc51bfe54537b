/*
 * Copies the configured API base URL into a static property at start; start must run before
 * baseUrl is read, and only start can change it.
 */
package unnamed

import android.app.Application
import com.ai.ecolor.R

/**
 * Reads the API base URL from its setting (string api_base_url, res/values/hosts.xml) at app
 * start; RetrofitClient builds its Retrofit on it.
 */
class NetworkInit(private val app: Application) {
    fun start() {
        baseUrl = app.getString(R.string.api_base_url)
    }

    companion object {
        @JvmStatic
        var baseUrl: String = ""
            private set
    }
}
