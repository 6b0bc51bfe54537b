/*
 * Holds a version check result. Every field starts as null except info, which starts as an empty
 * string.
 */
package com.ai.ecolor.net.bean

class CheckFwVersionEntity {
     var swVersion:String?=null
     var hwVersion:String?=null
     var md5:String?=null
     var sku:String?=null
     var update:String?=null
     var url:String?=null
     var info: String? = ""
}
