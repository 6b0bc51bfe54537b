/*
 * An Application may implement this; AnalyticsInit reads the key, channel and log flag through it.
 */
package unnamed

/** What the application tells its initialisers about itself. */
interface AppInfo {
    fun getThemeRes(): Int?

    fun getChannel(): String?

    fun isLogEnabled(): Boolean

    fun isDebug(): Boolean = false

    fun getThemeColor(): Int? = null

    /** The key the push and analytics services know the app by. */
    fun getAppKey(): String = ""
}
