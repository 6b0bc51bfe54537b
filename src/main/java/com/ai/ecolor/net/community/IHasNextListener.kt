/*
 * Declares a mutable has_next flag, implemented by TopicList and CommunityMessageList.
 */
package com.ai.ecolor.net.community

import com.ai.ecolor.net.bean.base.INoGuardAble

interface IHasNextListener : INoGuardAble{
    var has_next: Boolean
}
