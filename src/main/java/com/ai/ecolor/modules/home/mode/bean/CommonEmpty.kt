/*
 * Item that carries no data and only reports the TYPE_EMPTY type.
 */
package com.ai.ecolor.modules.home.mode.bean

class CommonEmpty : CommonItemBean() {
    override fun itemType(): Int {
        return TYPE_EMPTY
    }
}
