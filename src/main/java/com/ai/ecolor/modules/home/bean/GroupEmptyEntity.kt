package com.ai.ecolor.modules.home.bean

import android.content.Context
import unnamed.TypedItem

class GroupEmptyEntity(var titleStr: String) : TypedItem {

    fun titleText(context: Context?): String {
        return titleStr

    }

    override fun getItemType(): Int {
        // Item type 10 marks the empty placeholder row.
        return 10
    }

    fun isTitle(): Boolean {
        return false;
    }

}
