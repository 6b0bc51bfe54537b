/*
 * Adapter for community messages that picks a row layout and holder from each message's itemType.
 * onCreateViewHolder maps the type returned by getItemViewType to a holder class, and
 * onBindViewHolder passes the message at that position to it.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.CommunityMessage

class CommunityMsgListAdapter(private var list: MutableList<CommunityMessage>) :
    RecyclerView.Adapter<BaseCommunityMsgViewHolder>() {
    override fun onBindViewHolder(holder: BaseCommunityMsgViewHolder, p: Int) {
        holder.bind(list[p])
    }

    override fun getItemCount(): Int = list.size
    override fun getItemViewType(p: Int) = list[p].itemType()
    /**
     * Type 2 gets the video layout and type 3 the notification layout; any other value falls back
     * to the image row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseCommunityMsgViewHolder = when (type) {
        2 -> VideoTextHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_msg_other_video, parent, false)
        )
        3 -> NotifyTextHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_msg_notification, parent, false)
        )
        else -> ImageTextHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_msg_other_img, parent, false)
        )
    }
}
