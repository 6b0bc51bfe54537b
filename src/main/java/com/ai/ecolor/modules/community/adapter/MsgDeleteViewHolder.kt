/*
 * Row on the message-delete screen showing a message's type, sender, time and content with a
 * select icon. Selection is stored in the message's own isSelected flag. Tapping the icon flips
 * that flag and tells the listener, and bind copies the flag onto the row view.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.CommunityMessage
import unnamed.DateUtils
import unnamed.MsgDeleteListener

/**
 * @desc：删除消息
 */
class MsgDeleteViewHolder(view: View, private var listener: MsgDeleteListener?) : RecyclerView.ViewHolder(view) {
    private val typeView: TextView? = view.findViewById(R.id.tvType)
    private val nameView: TextView? = view.findViewById(R.id.tvName)
    private val timeView: TextView? = view.findViewById(R.id.tvTime)
    private val contentView: TextView? = view.findViewById(R.id.tvContext)
    private val selectView: ImageView? = view.findViewById(R.id.ivSelect)

    private var message: CommunityMessage? = null

    init {
        selectView?.setOnClickListener {
            // Flips the flag on the bound data, not on the view. When no message is bound the flip
            // is skipped, but the listener is still called.
            message?.isSelected = !(message?.isSelected == true)
            listener?.onSelectionChanged()
        }
    }

    fun bind(message: CommunityMessage) {
        this.message = message
        typeView?.text = message.getTypeName(itemView.context)
        nameView?.text = "${message.from?.user?.nickname}:"
        // A missing message_time is formatted as 0L.
        timeView?.text = DateUtils.format(message.message_time ?: 0L, "HH:mm yyyy/MM/dd", "")
        contentView?.text = message.from?.content
        // Reapplied on every bind, so a recycled row shows this message's selection rather than
        // the previous row's.
        itemView.isSelected = message.isSelected
    }
}
