/*
 * Request body with a command, phone type, app version and token, all of them nullable.
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble

data class RequestSkuList(
    var cmd: String? = null,
    var phoneType: String? = null,
    var appVersion: String? = null,
    var token: String? = null,
) : INoGuardAble
