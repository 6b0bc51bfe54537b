/*
 * An UploadEntity whose download URL, fields map and URL are all empty.
 */
package com.ai.ecolor.net.bean

class NetErrorEmptyEntity : UploadEntity("", emptyMap(), "")
