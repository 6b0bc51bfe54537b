/*
 * Shows a grid of photos given as path or URL strings and loads each one into its cell with Glide.
 * A tap on a photo calls onPhotoClick, and a tap on the close icon calls onPhotoDelete, but only
 * when showClose is true; otherwise the icon is hidden. getData exposes the backing list so that
 * owners can refill it and then call notifyDataSetChanged.
 */
package com.ai.ecolor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

class ImageLatticeAdapter(private val mContext: Context, private var photo:MutableList<String>, private var showClose: Boolean):RecyclerView.Adapter<ImageLatticeAdapter.ImageLatticeHolder>() {

    private var listener:PhotoListener? = null

    interface PhotoListener{
        fun onPhotoClick(position:Int,photoString:String)

        fun onPhotoDelete(position: Int,photoString: String)
    }

    /**
     * Replaces the callback, and null turns off both click callbacks.
     */
    fun setSPhotoListener(listener: PhotoListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = photo.size


    override fun onBindViewHolder(holder: ImageLatticeHolder, position: Int) {
        val photoString = photo[position]
        val file = File(photo[position])
        val options = RequestOptions().centerCrop().placeholder(R.drawable.placeholder_photo)
        // The string itself is the Glide model. Images are center-cropped, with a placeholder
        // shown while they load.
        val request = Glide.with(mContext)
            .load(photoString)
        request.apply(options)
        request.into(holder.addPhotoView)

        if (showClose){
            holder.closeView.setOnClickListener {
                // The position comes from this bind, while the string is read from the list when
                // the click happens.
                listener?.onPhotoDelete(position,photo[position])
            }
        }else{
            holder.closeView.visibility = View.GONE
        }

        holder.addPhotoView.setOnClickListener {
            listener?.onPhotoClick(position, photo[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageLatticeHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_imagelattice, parent, false)
        return ImageLatticeHolder(view)
    }

    /**
     * Returns the same list the adapter reads from rather than a copy, so changes show after a
     * notify call.
     */
    fun getData(): MutableList<String> {
        return photo
    }

    class ImageLatticeHolder(view: View):RecyclerView.ViewHolder(view) {
        var addPhotoView: ImageView = view.findViewById(R.id.iv_addPhoto)
        var closeView: ImageView = view.findViewById(R.id.iv_close)

    }
}
