/*
 * Caches a banner page's ImageView, which is looked up once when the holder is created rather than
 * on each bind.
 */
package com.ai.ecolor.dialog

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView = itemView.findViewById<ImageView>(R.id.ivBannerImg)
}
