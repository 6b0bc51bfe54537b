/*
 * Sets focus status to on only when on, then always refreshes the view.
 */
package com.ai.ecolor.modules.home.mode.sku

internal suspend fun focusStatusCoroutine(isOn: Boolean, page: E4F01) {
    if (isOn)
        page.mFocusTimeBean.status = E4F01.focus.on()
    page.mainLightView?.refresh()
}
