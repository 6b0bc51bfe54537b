/*
 * Builds page URLs from the web_host string, trimming all its trailing slashes so the route always
 * follows exactly one '/'.
 */
package unnamed

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseApplication

/** The app's web pages: "<web_host setting>/index.html#/<route>", e.g. getUrl("faq"); WebActivity adds the token. */
object UrlHelper {
    fun getUrl(route: String): String =
        BaseApplication.instance.getString(R.string.web_host).trimEnd('/') + "/index.html#/" + route
}
