/*
 * One callback asking to set up a group member's lamp again.
 */
package unnamed

import com.ai.ecolor.modules.home.bean.BGroupDeviceBean

/** A row of the group set-up list was tapped to configure its lamp again. */
interface GroupDeviceRetryListener {
    fun onRetry(bean: BGroupDeviceBean, position: Int)
}
