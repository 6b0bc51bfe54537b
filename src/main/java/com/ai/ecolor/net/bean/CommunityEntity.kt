/*
 * Serializable post that carries creator, media, link and flag fields. It is exposed as a
 * MultiItemEntity so a multi-type list adapter can read its itemType.
 */
package com.ai.ecolor.net.bean

import java.io.Serializable

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CommunityEntity(
    var create_time: String,
    var guid: String,
    var is_delete: Int,
    var is_top: Boolean,
    var link_url: String,
    var link_url_name: String,
    var photo_url: String,
    var title: String,
    var user_icon: String,
    var username: String,
    var video_url: String
) : Serializable, MultiItemEntity{
    companion object {
         val imageType = 0
         val videoType = 1
    }

    /**
     * Returns videoType (1) for every instance. imageType (0) is not returned here.
     */
    override val itemType: Int get() {
       return videoType
    }
}
