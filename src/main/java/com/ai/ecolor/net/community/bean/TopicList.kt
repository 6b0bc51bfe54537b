/*
 * One page of Topic items; has_next defaults to false.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.net.community.IHasNextListener

class TopicList: IHasNextListener {
    override var has_next: Boolean=false
    var topic_list:List<Topic>?=null
}
