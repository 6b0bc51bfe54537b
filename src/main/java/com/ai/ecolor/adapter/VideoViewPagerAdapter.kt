/*
 * Pages through CommunityEntity videos, one page per entry, and hands each entity and its position
 * to VideoViewPagerHolder.bindData. Each holder gets the context and the listener at the moment it
 * is created.
 */
package com.ai.ecolor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.CommunityEntity

class VideoViewPagerAdapter(private var mContext: Context,private var videoUrl: MutableList<CommunityEntity>) : RecyclerView.Adapter<VideoViewPagerHolder>()  {

    var listener:VideoActionListener? = null


    interface VideoActionListener{
        fun onVideoSelected(position:Int,entity:CommunityEntity)

        fun onVideoAction(position: Int,entity: CommunityEntity)
    }




    override fun getItemCount(): Int {
        return videoUrl.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewPagerHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vp_video, parent, false)
        // The listener is passed by value here, so it must be set before the pages are first
        // created, or those holders keep null.
        val videoViewPagerHolder = VideoViewPagerHolder(mContext,listener,view)
        return videoViewPagerHolder
    }

    fun setCurrentPosition(position:Int){
        currentPosition = position
    }

    /**
     * currentPosition lives in the companion object, so every instance of this adapter shares one
     * value, and setCurrentPosition changes it for all of them.
     */
    companion object{
        var currentPosition: Int = 0
    }

    override fun onBindViewHolder(holder: VideoViewPagerHolder, position: Int) {
        holder.bindData(position, videoUrl[position])
    }
}
