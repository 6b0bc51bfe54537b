/*
 * Base for message rows that show a circular sender avatar, a sender line, the recipient's
 * nickname and the recipient content, after BaseCommunityMsgViewHolder's own binding. Subclasses
 * call bind through super and then fill their media slots with loadBitmapForpic. That helper shows
 * or hides one image view and reports whether it loaded anything.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.CommunityMessage
import unnamed.ImageLoader
import unnamed.ImageScaleType

/**
 * @desc：其他消息
 */
open class OtherHolder(view: View) : BaseCommunityMsgViewHolder(view) {
    protected val avatarView: ImageView = view.findViewById(R.id.ivHead)
    private val nameView: TextView? = view.findViewById(R.id.tvName)
    private val userNameView: TextView? = view.findViewById(R.id.tvUserName)
    private val contentView: TextView? = view.findViewById(R.id.tvToContext)

    open override fun bind(message: CommunityMessage) {
        super.bind(message) // 传递数据，给父类使用

        ImageLoader.load(
            itemView.context,
            avatarView,
            message.from?.user?.avatar,
            ImageScaleType.CIRCLECROP,
            0,
            R.drawable.personal_blue,
            R.drawable.personal_blue
        )

        // For a like, the sender content follows the nickname after a space, so nickname N and
        // content C give "N C". Otherwise the line is "N:". A missing nickname gives an empty line
        // either way.
        nameView?.text = if (message.isLike()) {
            message.from?.user?.nickname?.let { "$it ${message.from?.content ?: ""}" } ?: ""
        } else {
            message.from?.user?.nickname?.let { "$it:" } ?: ""
        }

        userNameView?.text = message.to?.user?.nickname
        // Hidden whenever the recipient nickname is null or empty.
        userNameView?.isVisible = !message.to?.user?.nickname.isNullOrEmpty()
        contentView?.text = message.to?.content
    }

    /**
     * Returns 1 after loading url into view, and 0 when url is null or empty. Callers can or the
     * results to learn whether any slot had an image.
     */
    fun loadBitmapForpic(
        view: ImageView?,
        url: String? = null,
        isVideo: Boolean = false,
        showView: ImageView? = null
    ): Int {
        if (url.isNullOrEmpty()) {
            // An empty video slot is removed with GONE, while an empty picture slot is INVISIBLE,
            // which keeps its space in the grid.
            if (isVideo) {
                view?.visibility = View.GONE
            } else {
                view?.visibility = View.INVISIBLE
            }
            return 0
        }

        view?.visibility = View.VISIBLE
        ImageLoader.load(
            itemView.context,
            view,
            url,
            ImageScaleType.CENTERCROP,
            0,
            R.drawable.placeholder_photo,
            R.drawable.placeholder_photo
        )
        // showView is only updated when an image was loaded. It is visible for video and gone
        // otherwise, and it stays untouched on the empty path.
        if (isVideo) {
            showView?.visibility = View.VISIBLE
        } else {
            showView?.visibility = View.GONE
        }
        return 1
    }
}
