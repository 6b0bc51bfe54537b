/*
 * Base for list items. Each subclass returns one of the companion's type constants, 1, 2 or 3,
 * from itemType.
 */
package com.ai.ecolor.modules.home.mode.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

abstract class CommonItemBean: INoGuardAble {
    abstract fun itemType(): Int
    companion object {
        const val TYPE_NAME = 1
        const val TYPE_Title = 2
        const val TYPE_EMPTY = 3
    }
}
