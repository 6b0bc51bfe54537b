/*
 * Holds one device's id, display name and sku.
 */
package com.ai.ecolor.net.bean

data class GroupDeviceBean(var id:Int,var name:String,var sku:String)
