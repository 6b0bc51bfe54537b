/*
 * Shows community video posts in a feed that can load more pages, using a single row type. Each
 * row loads the poster's avatar and a preview image with Glide, fills in the name, time, title and
 * a pinned badge, and sends row clicks to VideoClickListener along with the entity.
 */
package com.ai.ecolor.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.CommunityEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.module.LoadMoreModule
import unnamed.Logger
import unnamed.DateUtils

class CommunityAdapter(context: Context?, communityList: MutableList<CommunityEntity>) : BaseMultiItemQuickAdapter<CommunityEntity, BaseViewHolder>(communityList), LoadMoreModule  {

    /**
     * Receives the clicked row's current position and its entity, and may be null.
     */
    var listener:VideoClickListener? = null

    /**
     * Must be non-null whenever a row is bound, because both Glide calls assert this with !!.
     */
    private var mContext: Context? = context

    interface VideoClickListener{
        fun onVideoClick(position:Int,entity: CommunityEntity)
    }

    /**
     * Only the video type is registered, so convert fills rows of that type only.
     */
    init {
        addItemType(CommunityEntity.videoType, R.layout.adapter_community)

    }

    override fun convert(holder: BaseViewHolder, item: CommunityEntity) {
        if (holder.itemViewType == CommunityEntity.videoType ){
            val ivHead = holder.getView<ImageView>(R.id.iv_head)
            val ivHot = holder.getView<ImageView>(R.id.iv_hot)
            val tvName = holder.getView<TextView>(R.id.tv_name)
            val tvTime = holder.getView<TextView>(R.id.tv_time)
            val ivVideo = holder.getView<ImageView>(R.id.iv_video)
            val ivPlay = holder.getView<ImageView>(R.id.iv_play)
            val tvDesc = holder.getView<TextView>(R.id.tv_desc)
            val ctRoot = holder.getView<ConstraintLayout>(R.id.ct_root)

            //  加载头像
            val options = RequestOptions().circleCrop().placeholder(R.mipmap.icon_user_head)
            // The avatar is cropped to a circle, and the default user head is shown while it
            // loads.
            val headRequest = Glide.with(mContext!!)
                .load(item.user_icon)
            headRequest.apply(options)
                .into(ivHead)

            //  加载视频预览图
            val optionsTwo = RequestOptions().transform(RoundedCorners(25)).placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_erro_video)
                .fallback(R.drawable.placeholder_erro_video)
            // The preview gets corners with a 25-pixel radius. Glide shows the error drawable when
            // loading fails and the fallback drawable when photo_url is null.
            val videoRequest = Glide.with(mContext!!)
                .load(item.photo_url)
            videoRequest.apply(optionsTwo)
                .into(ivVideo)

            ctRoot.setOnClickListener {
                listener?.onVideoClick(holder.position,item)
            }


            tvName.text = item.username
            // create_time is formatted as time first and then date.
            tvTime.text = DateUtils.format(item.create_time,"HH:mm  yyyy-MM-dd")
            tvDesc.text = item.title
            // The hot badge is shown only for posts where is_top is true.
            ivHot.visibility = if (item.is_top)View.VISIBLE else View.GONE
            Logger.a("CommunityAdapter", "打印videoType")


        }

    }
}
