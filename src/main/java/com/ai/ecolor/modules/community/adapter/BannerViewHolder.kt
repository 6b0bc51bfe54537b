/*
 * Holds one banner page's view; image is null when the inflated layout lacks ivBannerImg.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rootView = view
    var image: ImageView? = rootView.findViewById(R.id.ivBannerImg)
}
