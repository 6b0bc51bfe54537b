/*
 * Open base class giving subclasses a title flag, false by default, and title text, empty by
 * default.
 */
package com.ai.ecolor.net.bean.base

open class BaseGroupEntity {
    var isTitle = false
    var titleText = ""
}
