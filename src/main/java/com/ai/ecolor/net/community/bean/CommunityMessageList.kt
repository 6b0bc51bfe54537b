/*
 * One page of notifications; has_next defaults to false and message_list to null.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.net.bean.base.INoGuardAble
import com.ai.ecolor.net.community.IHasNextListener

class CommunityMessageList : INoGuardAble, IHasNextListener {
    override var has_next: Boolean = false
    var message_list: List<CommunityMessage>? = null
}
