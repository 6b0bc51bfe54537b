package com.ai.ecolor.protocol.bean

/**
 * 重置颜色变化的Bean
 */
class ResetColorChangeBean : ModeBean
