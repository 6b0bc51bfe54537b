/*
 * Shows a topic with up to four pictures below the shared topic header. bindTopic fills the common
 * fields through the parent, then maps picture_url entries by index onto four fixed image views.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.Topic

class CommunityImageHolder(view: View) : BaseCommunityViewHolser(view) {
    private val imageOne = view.findViewById<ImageView>(R.id.ivOne)
    private val imageTwo = view.findViewById<ImageView>(R.id.ivTwo)
    private val imageThree = view.findViewById<ImageView>(R.id.ivThree)
    private val imageFour = view.findViewById<ImageView>(R.id.ivFour)

    override fun bindTopic(topic: Topic) {
        super.bindTopic(topic)
        bindImages(topic.picture_url, false)
    }

    /**
     * Example: a list of two urls shows ivOne and ivTwo and hides ivThree and ivFour; a fifth url
     * is never shown.
     */
    fun bindImages(images: List<String>?, hasVideo: Boolean) {
        loadBitmapForpic(imageOne, images?.getOrNull(0), hasVideo)
        loadBitmapForpic(imageTwo, images?.getOrNull(1), hasVideo)
        loadBitmapForpic(imageThree, images?.getOrNull(2), hasVideo)
        loadBitmapForpic(imageFour, images?.getOrNull(3), hasVideo)
    }
}
