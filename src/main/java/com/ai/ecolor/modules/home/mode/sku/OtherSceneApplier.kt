/*
 * Writes a scene to the device over BLE with the current switch list, then refreshes the
 * brightness views on the main thread.
 */
package com.ai.ecolor.modules.home.mode.sku

import com.ai.ecolor.protocol.bean.OtherScenes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService

suspend fun E4F01.applyOtherScene(
    sceneId: Int,
    scene: OtherScenes,
    view: E4F01.MainWithAuxiliaryLightView
) {
    // Without an adapter or group bean nothing is written.
    val switchList = switchAdapter()?.groupBean?.switchList ?: return
    BleProtocolService.getInstance().writeOtherScenes(
        sceneId,
        true, activity.device?.mDevice,
        switchList,
        scene
    )
    withContext(Dispatchers.Main) {
        updateBrightnessViews(view, scene)
    }
}
