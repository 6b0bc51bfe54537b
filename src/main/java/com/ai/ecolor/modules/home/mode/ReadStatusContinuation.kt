package com.ai.ecolor.modules.home.mode

/**
 * Last step of readStatus, run inside a coroutine.
 */
internal fun readStatusContinuation(activity: ModeControlActivity) {
    // Refreshes the connection icon once the status read finishes inside the coroutine.
    activity.updateConnectIcon()
}
