/*
 * Hosts a banner carousel as one row of a list: construction wires the image adapter and a circle
 * indicator to the Banner, and bind replaces the photos shown. The adapter is built on this
 * holder's own photos list, so bind refills that same list before passing it to setDatas.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.RotationPhoto
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class BannerItemViewHolder(view: View) : BaseViewHolder(view) {
    val rootView = view
    var banner: Banner<RotationPhoto, BannerImageAdatper> =
        rootView.findViewById(R.id.bannerImages) as Banner<RotationPhoto, BannerImageAdatper>
    var indicator: CircleIndicator = rootView.findViewById(R.id.indicator)
    val photos = mutableListOf<RotationPhoto>()

    val adapter by lazy {
        BannerImageAdatper(
            photos
        )
    }

    init {
        banner.setAdapter(adapter).setIndicator(indicator, false)
        indicator.indicatorConfig.apply {
            selectedColor = itemView.context.resources.getColor(R.color.color_6f9aff)
            normalColor = itemView.context.resources.getColor(R.color.color_B5B5B5)
            selectedWidth =
                itemView.context.resources.getDimensionPixelSize(R.dimen.pt_14)
            normalWidth =
                itemView.context.resources.getDimensionPixelSize(R.dimen.pt_14)
        }
    }

    override fun bind(any: Any) {
        // Unchecked cast: a non-List argument yields null and the banner keeps its old photos,
        // while a List's elements are not checked.
        val list = any as? List<RotationPhoto>
        if (null != list) {
            photos.clear()
            photos.addAll(list)
            banner.setDatas(photos)
        }
    }
}
