package com.ai.ecolor.modules.community.adapter

import android.view.View

/**
 * @desc：通知
 */
class NotifyTextHolder(view: View) : BaseCommunityMsgViewHolder(view) {
}
