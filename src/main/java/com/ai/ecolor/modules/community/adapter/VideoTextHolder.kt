/*
 * Message row for video posts. After OtherHolder's binding, it loads the first video_photo cover
 * into ivOne, or removes that view with GONE when there is none.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.CommunityMessage

/**
 * @desc：视频
 */
class VideoTextHolder(view: View) : OtherHolder(view) {
    private val imageView: ImageView = view.findViewById(R.id.ivOne)

    override fun bind(message: CommunityMessage) {
        super.bind(message)

        val url = message.to?.video_photo?.getOrNull(0)
        loadBitmapForpic(imageView, url, true)
    }
}
