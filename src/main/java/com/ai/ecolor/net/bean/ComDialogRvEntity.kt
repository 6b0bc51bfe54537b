/*
 * Selectable named item that reports its layout kind through itemType, which returns adapterType.
 * That is FIXED (0) by default, or MUSICANDFM (1). The three-argument constructor always uses
 * FIXED.
 */
package com.ai.ecolor.net.bean

import java.io.Serializable

import com.chad.library.adapter.base.entity.MultiItemEntity

class ComDialogRvEntity (var name: String = "", var isChoose: Boolean = false,var id: Int=0,var adapterType: Int= FIXED): Serializable,
    MultiItemEntity{
    constructor(name: String, isChoose: Boolean, id: Int) : this(name, isChoose, id, FIXED)

    companion object{
        val FIXED= 0
        val MUSICANDFM= 1
    }
    override val itemType: Int get() {
   return adapterType
    }
}
