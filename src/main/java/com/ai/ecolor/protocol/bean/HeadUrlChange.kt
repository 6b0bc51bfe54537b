package com.ai.ecolor.protocol.bean

/**
 * 头像地址变化的通知事件
 */
class HeadUrlChange : ModeBean
