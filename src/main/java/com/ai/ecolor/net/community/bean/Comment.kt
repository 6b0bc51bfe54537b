/*
 * Groups count, pages and comment_data entries; every field defaults to null.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.inter.INoGuardAble

class Comment:INoGuardAble {
    var count :Int?=null
    var pages :Int ?=null
    var comment_data :List<CommentData>?=null
}
