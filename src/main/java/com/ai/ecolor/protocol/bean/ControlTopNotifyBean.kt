package com.ai.ecolor.protocol.bean

/**
 * 通知更新
 */
open class ControlTopNotifyBean : ModeBean
