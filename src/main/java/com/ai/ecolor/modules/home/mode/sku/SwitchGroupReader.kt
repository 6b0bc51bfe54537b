/*
 * Replaces the switch adapter's group bean; with no adapter it does nothing.
 */
package com.ai.ecolor.modules.home.mode.sku

import com.ai.ecolor.protocol.bean.SwitchGroupBean

fun E4F01.applySwitchGroup(bean: SwitchGroupBean) {
    switchAdapter()?.groupBean = bean
}
