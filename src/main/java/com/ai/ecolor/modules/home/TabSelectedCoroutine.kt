/*
 * Delegates to the activity's changeSegmented, so invoke is callable only from a coroutine.
 */
package com.ai.ecolor.modules.home

class TabSelectedCoroutine(private val activity: MoonSegmentedActivity) {

    suspend fun invoke() {
        activity.changeSegmented()
    }
}
