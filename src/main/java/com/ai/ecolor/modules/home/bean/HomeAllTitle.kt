/*
 * A home page title whose display name is resolved once from its page id.
 */
package com.ai.ecolor.modules.home.bean

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseApplication
import java.io.Serializable

/**
 * 首页顶部 title 列表
 */
data class HomeAllTitle(val homePageId: Int = 0) : Serializable {

    /**
     * Declared in the body, so equals, hashCode and toString of the data class use only
     * homePageId.
     */
    var name: String?
    companion object{

        const val HOME_SINGLE_CONTROL = 0
        const val HOME_GROUP_CONTROL = 1
    }
    init {
        // Needs BaseApplication.instance set before construction; ids other than 0 and 1 get
        // title_other.
        name = when (homePageId) {
            HOME_SINGLE_CONTROL -> BaseApplication.instance.resources.getString(R.string.title_home_devices)
            HOME_GROUP_CONTROL -> BaseApplication.instance.resources.getString(R.string.title_home_group)
            else -> BaseApplication.instance.resources.getString(R.string.title_other)
        }
    }

}
