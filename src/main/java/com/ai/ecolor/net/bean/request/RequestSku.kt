/*
 * Request body that holds only a nullable command name.
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble

data class RequestSku(
    var cmd: String? = null,
) : INoGuardAble
