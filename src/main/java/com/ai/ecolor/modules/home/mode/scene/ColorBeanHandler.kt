/*
 * Forwards a scene bean to the fragment's color mode check only when it is a ColorBean; other
 * beans do nothing.
 */
package com.ai.ecolor.modules.home.mode.scene

import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.ecolor.protocol.bean.ColorBean

internal class ColorBeanHandler(
    private val bean: BaseSceneBean,
    private val fragment: ModeColourFragment,
) {
    fun run() {
        if (bean is ColorBean) {
            fragment.checkColorMode(bean)
        }
    }
}
