/*
 * Sends a color entity to the device, then on the main thread updates both the RGB tip text and
 * the sliders.
 */
package com.ai.ecolor.modules.home.mode.scene

import com.ai.ecolor.net.bean.MyColorDataEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendColorEntityPlainCoroutine(fragment: ModeColourFragment, entity: MyColorDataEntity) {
    ModeColourFragment.getColorPresenter(fragment)?.sendColor(fragment.device!!, entity)
    withContext(Dispatchers.Main) {
        showColorEntityCoroutine(fragment, entity)
    }
}
