/*
 * Calls the activity's showLoading with the fixed, untranslated text Loading...
 */
package com.ai.ecolor.modules.home

class LoadingToastCoroutine(private val activity: MoonSegmentedActivity) {

    fun invoke() {
        activity.showLoading("Loading...")
    }
}
