/*
 * Lists community messages on the delete screen, one item_msg_dellte row per message. Every holder
 * gets the same MsgDeleteListener, so selection changes reach one place. The list is held by
 * reference and only read here.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.CommunityMessage
import unnamed.MsgDeleteListener

/**
 * @desc：删除消息
 */
class MsgDeleteAdapter(
    private val messages: MutableList<CommunityMessage>,
    private val listener: MsgDeleteListener?
) : RecyclerView.Adapter<MsgDeleteViewHolder>() {
    override fun onBindViewHolder(holder: MsgDeleteViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MsgDeleteViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_msg_dellte, parent, false)
        return MsgDeleteViewHolder(inflate, listener)
    }
}
