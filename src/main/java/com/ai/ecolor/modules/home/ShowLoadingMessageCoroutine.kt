/*
 * Shows the activity's loading indicator with a fixed literal message, not a string resource.
 */
package com.ai.ecolor.modules.home

internal fun showLoadingMessageCoroutine(activity: CampSegmentedActivity) {
    activity.showLoading("Loading...")
}
