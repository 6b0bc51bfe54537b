/*
 * Shows a video topic: the shared header from the parent, then the first video_photo entry as the
 * cover in ivOne, hidden when there is none.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.Topic

class CommunityVideoHolder(view: View) : BaseCommunityViewHolser(view) {
    private val coverImage: ImageView = view.findViewById(R.id.ivOne)
    private val iconPlay: ImageView = view.findViewById(R.id.ivVideoPlay)
    override fun bindTopic(topic: Topic) {
        super.bindTopic(topic)
        loadBitmapForpic(coverImage, topic.video_photo?.getOrNull(0), true)
    }
}
