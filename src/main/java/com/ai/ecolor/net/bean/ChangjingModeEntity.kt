/*
 * Mutable entry whose five fields all have defaults, so it needs no constructor arguments.
 */
package com.ai.ecolor.net.bean

class ChangjingModeEntity(var name:String = "",var chooseRid:Int = 0,var noChooseRid:Int= 0,var isChoose:Boolean = false,var hardIndex:Int = 0)
