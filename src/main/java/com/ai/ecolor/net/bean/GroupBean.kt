/*
 * Group record holding the member device ids, group id, name and type.
 */
package com.ai.ecolor.net.bean

import com.ai.ecolor.net.bean.base.BaseGroupEntity

data class GroupBean(
        var device_list: List<Int>,
        var group_id: Int,
        var group_name: String,
        var type: Int): BaseGroupEntity()
