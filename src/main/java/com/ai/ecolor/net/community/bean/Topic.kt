/*
 * A topic whose counters the UI adjusts in place; the helpers clamp counts at zero, and countStr
 * formats a count for display.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.inter.INoGuardAble

class Topic : INoGuardAble {
    var topic_id: Int? = null
    var comment_id: Int? = null
    var reply_id: Int? = null
    var topic_time: Long? = null
    var content: String? = null
    var picture_url: List<String>? = null
    var video_photo: List<String>? = null
    var comment_count: Int = 0
    var thumbs_up: Int = 0
    var user: User? = null
    var browse_count: Int = 0
    var is_top: Boolean? = null
    var is_belong_me: Boolean? = null
    var is_thumb: Boolean? = null
    var is_approved=false

    var topic_user_id: Int? = null

    /**
     * 1 sets is_thumb to true and -1 sets it to false; any other value leaves it unchanged.
     */
    fun isThumb(unThumb:Int){
        when(unThumb){
            1-> is_thumb=true
            -1-> is_thumb=false
        }
    }
    /**
     * Adds the signed amount, so a negative value reduces the count; the result never drops below
     * 0.
     */
    fun subCommentCount(unReduce:Int){
        comment_count += unReduce
        if(comment_count<0) comment_count=0
    }
    fun subThumbs(unThumb:Int=-1){
        thumbs_up+=unThumb
        if(thumbs_up<0) thumbs_up=0
    }
    /**
     * Delegates to subThumbs with a +1 default, so adding and removing share the same zero clamp.
     */
    fun addThumbs(unThumb:Int=1){
        subThumbs(unThumb)
    }
    /**
     * 0 gives an empty string; e.g. 999 gives "999", 1500 gives "1.5K" and 2_300_000 gives "2.3M",
     * formatted in the default locale.
     */
    fun countStr(count:Int): String {
        return if(count==0){
            ""
        }else if(count<1_000){
            count.toString()
        }else if(count<1_000_000){
            String.format("%.1fK",count/1_000.0)
        }else{
            String.format("%.1fM",count/1_000_000.0)
        }
    }
}
