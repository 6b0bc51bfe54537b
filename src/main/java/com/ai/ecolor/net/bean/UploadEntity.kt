/*
 * An open upload description with fixed download URL, form fields and URL, plus a filex that
 * starts null and can be set later.
 */
package com.ai.ecolor.net.bean

open class UploadEntity(val down_url: String, val fields: Map<String, String>, val url: String) {

    var filex: String? = null
}
