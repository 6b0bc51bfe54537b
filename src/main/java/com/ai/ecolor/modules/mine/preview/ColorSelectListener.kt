/*
 * Receives colour taps from a MyColorDataAdapter row and discards them, so the preview colour page
 * stays unchanged on taps.
 */
package com.ai.ecolor.modules.mine.preview

import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.net.bean.MyColorDataEntity

class ColorSelectListener : MyColorDataAdapter.ColorSelectListener {
    override fun onColorSelected(position: Int, entity: MyColorDataEntity) {
        // 预览模式下不处理颜色选择
    }
}
