package com.ai.ecolor.modules.community.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.base.BaseApplication
import com.ai.ecolor.modules.mine.FeedbackActivity
import com.ai.ecolor.modules.web.WebActivity
import com.ai.ecolor.modules.web.jsinterface.JsCommunity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestReply
import com.ai.ecolor.net.community.bean.CommunityMessage
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleInputEditConfirmDialog
import unnamed.DateUtils
import unnamed.Logger
import unnamed.ApiService
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UrlHelper
import unnamed.bindToActivity

/**
 * Base holder for community message rows; each view is optional so layouts may omit any of them.
 */
open class BaseCommunityMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rootView: View = view

    private val typeText: TextView? = rootView.findViewById(R.id.tvType)

    private val timeText: TextView? = rootView.findViewById(R.id.tvTime)

    val replyText: TextView? = rootView.findViewById(R.id.tvReply)

    val contextText: TextView? = rootView.findViewById(R.id.tvContext)

    /**
     * Kept so the shared click handlers read the row's current message at click time, not at
     * holder creation.
     */
    var message: CommunityMessage? = null

    init {
        // Listeners are set once per holder and read message when clicked, so rebinding needs no
        // new listeners.
        replyText?.setOnClickListener { view: View -> onReplyClick(this, view) }
        itemView.setOnClickListener { view: View -> onItemClick(this, view) }
    }

    open fun bind(message: CommunityMessage) {
        this.message = message

        typeText?.text = message.getTypeName(itemView.context)
        timeText?.text = DateUtils.format(
            message.message_time ?: 0L,
            "HH:mm yyyy/MM/dd",
            ""
        )
        replyText?.visibility = if (message.isCanReply()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Likes carry no content text, so the content view is hidden for them.
        contextText?.visibility = if (message.isLike()) View.GONE else View.VISIBLE
        contextText?.text = message.from?.content
    }

    companion object {

        private fun onReplyClick(holder: BaseCommunityMsgViewHolder, view: View) {
            val context = view.context
            val callback = object : CommonDialog.DialogCallback() {

                // Blank or whitespace-only input sends nothing; the dialog result is trimmed
                // first.
                override fun onConfirm(type: Boolean, data: Any?) {
                    val str = (data as? String)?.trim()
                    if (!str.isNullOrEmpty()) {
                        // Reply only runs from a BaseActivity host, which the progress binding
                        // needs; other contexts drop it silently.
                        val activity = holder.itemView
                            .context as? BaseActivity
                        activity?.let {
                            // Uses holder.message at confirm time, so a rebind while the dialog is
                            // open replies to the new message.
                            ApiService.instance.reply(body = RequestReply(holder.message, str))
                                .bindToActivity(it, it)
                                .subscribe(this::onReplySuccess, this::onReplyError)
                        }
                    }
                }

                private fun onReplySuccess(resp: Resp) {
                    ToastUtil.show(
                        holder.itemView.context,
                        holder.itemView.context.getString(R.string.reply_sucess)
                    )
                }

                private fun onReplyError(e: Throwable) {
                    Logger.logError(e)
                    ToastUtil.show(holder.itemView.context, e.message)
                }
            }
            val dialog = SimpleInputEditConfirmDialog(context, onCallBack = callback)
            dialog.show()
        }

        /**
         * Type picks the page: 1 opens a comment, 5 a topic, 2, 6 and 7 a reply thread with the
         * login user id, 3 feedback. Other types or a null message do nothing.
         */
        private fun onItemClick(holder: BaseCommunityMsgViewHolder, view: View) {
            when {
                holder.message?.type == 1 -> {
                    WebActivity.start(
                        holder.itemView.context,
                        UrlHelper.getUrl("community?topic_id=${holder.message?.to?.topic_id}&comment_id=${holder.message?.commentId}"),
                        holder.itemView.context.getString(R.string.community), JsCommunity::class.java,
                        true
                    )
                }
                holder.message?.type == 5 -> {
                    WebActivity.start(
                        holder.itemView.context,
                        UrlHelper.getUrl("community?topic_id=${holder.message?.to?.topic_id}"),
                        holder.itemView.context.getString(R.string.community), JsCommunity::class.java,
                        true
                    )
                }
                holder.message?.type == 2 || holder.message?.type == 6 || holder.message?.type == 7 -> {
                    WebActivity.start(
                        holder.itemView.context,
                        UrlHelper.getUrl("comments?topic_id=${holder.message?.to?.topic_id}&reply_id=${holder.message?.replyId}&comment_id=${holder.message?.commentId}&login_user_id=${SettingsStore.getUserId(BaseApplication.instance)}"),
                        holder.itemView.context.getString(R.string.community), JsCommunity::class.java,
                        true
                    )
                }

                holder.message?.type == 3 -> {
                    val intent = Intent(holder.itemView.context, FeedbackActivity::class.java)
                    // Opens feedback in mode 1.
                    intent.putExtra("type", 1)
                    holder.itemView.context.startActivity(intent)
                }
            }
        }
    }
}
