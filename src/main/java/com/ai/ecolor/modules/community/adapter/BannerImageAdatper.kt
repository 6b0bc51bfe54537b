/*
 * Supplies the image pages of a community banner: each page inflates the banner image layout into
 * a BannerViewHolder and loads the item's picture URL into its image view, center-cropped, through
 * ImageLoader.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.RotationPhoto
import com.youth.banner.adapter.BannerAdapter
import unnamed.ImageLoader
import unnamed.ImageScaleType

class BannerImageAdatper(list: List<RotationPhoto>) :
    BannerAdapter<RotationPhoto, BannerViewHolder>(list) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_community_banner_img, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(
        holder: BannerViewHolder,
        data: RotationPhoto?,
        position: Int,
        size: Int
    ) {
        // A null item passes a null URL on to ImageLoader; the pt_33 dimension and both zeros are
        // handed over unchanged.
        ImageLoader.load(
            holder.itemView.context,
            holder.image,
            data?.picture_url,
            ImageScaleType.CENTERCROP,
            R.dimen.pt_33,
            0,
            0
        )
    }
}
