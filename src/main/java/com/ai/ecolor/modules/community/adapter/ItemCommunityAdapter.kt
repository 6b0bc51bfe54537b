/*
 * Feed adapter that mixes banner rows and topic cards in one list of Any. getItemViewType maps
 * each item to a number, onCreateViewHolder maps that number back to a layout and holder, and
 * onBindViewHolder hands the raw item to the holder's bind.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.Topic

class ItemCommunityAdapter(
    private val items: List<Any>
) : RecyclerView.Adapter<BaseViewHolder>() {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        // Pictures take priority over video. A Topic with both picture_url and video_photo gets
        // the default type 0, the image card. Only a Topic with no pictures but a video cover gets
        // 2. Any List is a banner (1), and everything else is 0.
        return when (item) {
            is Topic -> {
                when {
                    !item.picture_url.isNullOrEmpty() -> super.getItemViewType(position) // 图片类型
                    !item.video_photo.isNullOrEmpty() -> 2  // 视频封面类型
                    else -> super.getItemViewType(position)
                }
            }

            is List<*> -> 1  // banner类型
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // These cases must stay in step with getItemViewType: 1 is the banner, 2 is the video
        // card, and 0 or any other value is the image card.
        return when (viewType) {
            1 -> BannerItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_community_banner, parent, false
                )
            )

            2 -> CommunityVideoHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_community_video, parent, false
                )
            ).bindClickListeners()

            else -> CommunityImageHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_community_img, parent, false
                )
            ).bindClickListeners()
        }
    }
}
