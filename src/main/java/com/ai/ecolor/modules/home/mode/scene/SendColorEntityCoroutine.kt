/*
 * Sends a color entity and an int to the device through the presenter, then repositions the
 * sliders on the main thread without changing the tip text.
 */
package com.ai.ecolor.modules.home.mode.scene

import com.ai.ecolor.net.bean.MyColorDataEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendColorEntityCoroutine(
    fragment: ModeColourFragment,
    bean: MyColorDataEntity,
    i: Int
) {
    ModeColourFragment.getColorPresenter(fragment)?.sendColorMode(fragment.device!!, bean, i)
    withContext(Dispatchers.Main) {
        applyColorEntityCoroutine(bean, fragment)
    }
}
