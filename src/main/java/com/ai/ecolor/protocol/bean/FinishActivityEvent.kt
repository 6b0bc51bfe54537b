package com.ai.ecolor.protocol.bean

/**
 * 关闭指定class的页面
 */
data class FinishActivityEvent(val clazz: Class<*>) : ModeBean
