/*
 * A lazily created singleton that picks a share target from the request's platform name, then
 * gives that target the listener and the request option.
 */
package unnamed

class ShareManager {

    companion object {
        @get:JvmName("lazyInstance") private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ShareManager() }

        fun getInstance() = instance
    }

    private var shareTarget: ShareTarget? = null

    fun share(data: ShareRequest, listener: ShareListener) {
        when (data.platformName) {
            "WeChatMoment" -> {
                shareTarget = create(WeChatMoment)
            }
            "QQ" -> {
                shareTarget = create(QQ)
            }
            "WeChat" -> {
                shareTarget = create(WeChat)
            }
        }
        // If the platform name is unknown, the previous target is kept and gets the new listener
        // and option.
        shareTarget?.setListener(listener)
        shareTarget?.setConfig(data.option)
    }

}
