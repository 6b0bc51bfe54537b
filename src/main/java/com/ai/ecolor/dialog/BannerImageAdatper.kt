/*
 * Supplies banner carousel pages where each item is a drawable resource id. onCreateHolder
 * inflates a full-size image page, and onBindView passes that id to ImageLoader to show in the
 * holder's image view with center-crop scaling.
 */
package com.ai.ecolor.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ai.ecolor.R
import com.youth.banner.adapter.BannerAdapter
import unnamed.ImageLoader
import unnamed.ImageScaleType

class BannerImageAdatper(list: List<Int>) : BannerAdapter<Int, BannerViewHolder>(list) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        var view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_banner_img_full, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(
        holder: BannerViewHolder,
        data: Int,
        position: Int,
        size: Int
    ) {
        ImageLoader.load(holder.itemView.context, holder.imageView, data, ImageScaleType.CENTERCROP, 0, 0, 0)
    }
}
