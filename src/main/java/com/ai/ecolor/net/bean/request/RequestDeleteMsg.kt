/*
 * Message deletion request whose body is a list of integer ids.
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble

data class RequestDeleteMsg(val id:List<Int>):INoGuardAble
