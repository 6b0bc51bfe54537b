/*
 * A ModeBean that carries a nullable list of strings.
 */
package com.ai.ecolor.modules.home.bean

import com.ai.ecolor.protocol.bean.ModeBean

class NotifyCommonChange(val list: List<String>?) : ModeBean {
}
