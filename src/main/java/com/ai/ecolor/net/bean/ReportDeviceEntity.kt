/*
 * Carries one nullable device guid and implements INoGuardAble.
 */
package com.ai.ecolor.net.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

class ReportDeviceEntity : INoGuardAble {

    var guid: String? = null
}
