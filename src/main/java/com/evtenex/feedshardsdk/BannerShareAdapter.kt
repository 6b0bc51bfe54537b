/*
 * Binds banner pages for a share card. Each page shows the same code bitmap, device name and
 * device icon over its own background drawable, which is taken from the list of resource ids. The
 * Banner library calls onCreateHolder to inflate item_share_image and then calls onBindView for
 * each position.
 */
package com.evtenex.feedshardsdk

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.bumptech.glide.Glide

class BannerShareAdapter(mBgImageList: List<Int> , val context: Context, private val codeBitmap: Bitmap, private val deviceName:String, private val mode:Int, deviceSku:String, private val deviceIconUrl:String) : BannerAdapter<Int, BannerShareAdapter.BannerViewHolder>(mBgImageList) {

    /**
     * Same list that is passed to the base class. onBindView indexes it by position, so every
     * position must lie within its size.
     */
    private val bgImages = mBgImageList
    inner class BannerViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        var deviceIcon = view.findViewById<ImageView>(R.id.itemShareDeviceIcon)
        var codeIcon = view.findViewById<ImageView>(R.id.itemShareCodeIcon)
        var deviceName = view.findViewById<TextView>(R.id.itemShareDeviceName)
        val modeName = view.findViewById<TextView>(R.id.itemShareMode)
        var bgImage = view.findViewById<ImageView>(R.id.itemShareBg)
    }

    override fun onBindView(holder: BannerViewHolder?, data: Int?, position: Int, size: Int) {
        holder?.codeIcon?.setImageBitmap(codeBitmap)
        holder?.deviceName?.text = deviceName
        // The background is picked by position, not by the data argument. Both come from the same
        // list, so for page 2 the drawable is bgImages[2].
        holder?.bgImage?.background = context.resources.getDrawable(bgImages[position])

        holder?.deviceIcon?.let {
            // Glide loads the icon from deviceIconUrl asynchronously and sets it on the view when
            // it arrives.
            Glide.with(context).load(deviceIconUrl).into(it)
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_share_image,parent,false)
        return BannerViewHolder(itemView)
    }
}
