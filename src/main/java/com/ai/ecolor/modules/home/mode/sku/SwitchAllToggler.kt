/*
 * Sets all switches to isChecked only when the group bean's isAllStatus reports the opposite
 * value; otherwise nothing changes.
 */
package com.ai.ecolor.modules.home.mode.sku

fun E4F01.toggleAllSwitches(isChecked: Boolean) {
    if (isChecked && switchAdapter()?.groupBean?.isAllStatus(false) == true) {
        switchAdapter()?.setAllSwitches(isChecked) ?: return
    } else if (!isChecked && switchAdapter()?.groupBean?.isAllStatus(true) == true) {
        switchAdapter()?.setAllSwitches(isChecked)
    }
}
