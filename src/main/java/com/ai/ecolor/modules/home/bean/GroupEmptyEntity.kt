/*
 * A placeholder row of adapter item type 10 that shows a stored title.
 */
package com.ai.ecolor.modules.home.bean

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity

class GroupEmptyEntity(var titleStr: String) : MultiItemEntity {

    /**
     * The context is not used.
     */
    fun titleText(context: Context?): String {
        return titleStr

    }

    override val itemType: Int get() {
        return 10
    }

    fun isTitle(): Boolean {
        return false;
    }

}
