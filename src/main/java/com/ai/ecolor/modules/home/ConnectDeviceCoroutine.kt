/*
 * Writes the activity's colors and light values to its Bluetooth device through
 * BleProtocolService. It turns a lost connection or a response timeout into a hidden loading
 * indicator and a tip. Only the tips are switched to the main dispatcher. Any other exception
 * reaches the caller.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.NotConnectedException
import unnamed.ResponseTimeoutException
import unnamed.ToastUtil

internal suspend fun connectDeviceCoroutine(activity: CampSegmentedActivity) {
    try {
        BleProtocolService.getInstance().writeColorListWithIds(
            activity.bleDevice,
            activity.getAColors(),
            activity.lightValues,
            false,
            0
        )
    } catch (e: NotConnectedException) {
        activity.hideLoading()
        // Only the disconnect path closes the device; a null bleDevice throws here.
        BleProtocolService.getInstance().close(activity.bleDevice!!)
        withContext(Dispatchers.Main) {
            ToastUtil.showTip(activity, activity.getString(R.string.tip_disconnect))
        }
    } catch (e: ResponseTimeoutException) {
        activity.hideLoading()
        withContext(Dispatchers.Main) {
            ToastUtil.showTip(activity, activity.getString(R.string.tip_timout))
        }
    }
}
