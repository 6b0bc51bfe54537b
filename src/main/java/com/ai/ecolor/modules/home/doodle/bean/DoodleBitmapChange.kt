/*
 * Carries a doodle's graffiti id, title and file name as a ModeBean value.
 */
package com.ai.ecolor.modules.home.doodle.bean

import com.ai.ecolor.protocol.bean.ModeBean

data class DoodleBitmapChange(
    val graffitiId: Int,
    val title: String,
    val fileName: String
) : ModeBean
