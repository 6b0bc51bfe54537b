/*
 * Shows a grid of uploaded photos, each cell loading the entity's filex image center-cropped with
 * a placeholder and carrying a delete icon. The adapter inflates one layout per cell and passes
 * the same listener into every holder. bind stores the entity and its position in the holder, so
 * the click handlers set once in init report whichever item the holder shows at that moment. With
 * a null listener, taps do nothing.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.UploadEntity
import unnamed.ImageLoader
import unnamed.ImageScaleType

class ImageItemAdapter(
    private val photos: List<UploadEntity>,
    private val listener: OnImageActionListener?
) : RecyclerView.Adapter<ImageItemAdapter.ImageLatticeHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageLatticeHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_imagelattice_pt, parent, false)
        return ImageLatticeHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ImageLatticeHolder, position: Int) {
        holder.bind(photos[position], position)
    }

    override fun getItemCount() = photos.size

    class ImageLatticeHolder(
        view: View,
        private val listener: OnImageActionListener?
    ) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = view.findViewById(R.id.ivImg)
        private val deleteView: ImageView = view.findViewById(R.id.ivDelete)

        private var entity: UploadEntity? = null
        /**
         * Set by bind and read by both click handlers, so a click reports the position from the
         * last bind.
         */
        private var position: Int = 0

        init {
            // Nothing fires until bind has set entity, so taps on a holder that was never bound
            // are ignored.
            deleteView.setOnClickListener { view -> entity?.let { listener?.onDeleteClick(position, it) } }
            imageView.setOnClickListener { view -> entity?.let { listener?.onItemClick(position, it) } }
        }

        fun bind(entity: UploadEntity, position: Int) {
            this.entity = entity
            this.position = position
            ImageLoader.load(
                itemView.context,
                imageView,
                entity.filex,
                ImageScaleType.CENTERCROP,
                0,
                R.drawable.placeholder_photo,
                R.drawable.placeholder_photo
            )
        }
    }

    interface OnImageActionListener {
        fun onDeleteClick(position: Int, entity: UploadEntity)
        fun onItemClick(position: Int, entity: UploadEntity)
    }
}
