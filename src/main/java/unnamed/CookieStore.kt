package unnamed

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Loads and saves the cookies of HTTP URLs.
 */
interface CookieStore {
    fun saveCookies(url: HttpUrl, cookies: List<Cookie>)

    fun loadCookies(url: HttpUrl): List<Cookie>

    companion object {
        /** Cookie store that discards all cookies.  */
        @JvmField
        val defaultStore: CookieStore = NoOpCookieStore()

        // saveCookies does nothing, and loadCookies always returns an empty list.
        class NoOpCookieStore : CookieStore {

            override fun saveCookies(url: HttpUrl, cookies: List<Cookie>) {

            }

            override fun loadCookies(url: HttpUrl): List<Cookie> {
                return emptyList()
            }
        }
    }
}
