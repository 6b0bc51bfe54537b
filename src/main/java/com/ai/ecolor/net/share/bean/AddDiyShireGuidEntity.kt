/*
 * Bean holding a single nullable guid string, null until assigned.
 */
package com.ai.ecolor.net.share.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

class AddDiyShireGuidEntity: INoGuardAble {
    var guid: String? = null
}
