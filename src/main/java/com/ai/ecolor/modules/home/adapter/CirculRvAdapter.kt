/*
 * Shows a list of DoodleEntity scenes followed by one extra tip row. The adapter counts one row
 * more than the list, gives the last position view type 1, and inflates a tip layout for it that
 * is never bound. Each other row shows its title and selection state. It loads the entity's icon
 * as a circle-cropped bitmap when the icon exists, and otherwise shows a fallback colour. Row and
 * edit-icon taps go to an ItemActionListener registered through setListener.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.DoodleEntity
import com.ai.feed.all.widget.customview.ShadowImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/**
 * The list and context are kept as given, so entity fields such as isSelected are read from the
 * caller's objects on every bind.
 */
class CirculRvAdapter(mChangJing: List<DoodleEntity>, mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context
    private var listener: ItemActionListener? = null
    private var items: List<DoodleEntity>
    override fun getItemCount(): Int {
        // The count includes the trailing tip row; for example, 3 entities give 4 rows, and
        // position 3 is the tip.
        return items.size + 1
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // Only the position just past the last entity gets type 1; every entity row keeps the
        // default type from super.
        return if (position == items.size) {
            1
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The tip row has no data to bind.
        if (position == items.size) {
            // tip
            return
        }

        if (holder is ViewHolder) {
            val entity = items[position]
            val isChoosed = entity.isSelected
            // The edit icon appears only on the selected row. INVISIBLE keeps its space, so
            // unselected rows keep the same layout width.
            if (isChoosed) {
                holder.editView.visibility = View.VISIBLE
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.main_app_blue_color))
            } else {
                holder.editView.visibility = View.INVISIBLE
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            holder.nameView.text = entity.title
            val icon = entity.icon
            // The icon is loaded through Glide only when it is non-null and exists; otherwise the
            // ShadowImageView gets the entity's default colour instead.
            if (icon != null && icon.exists()) {
                val request: RequestBuilder<Bitmap> = Glide.with(context).asBitmap()
                request.load(entity.icon)
                request.apply(RequestOptions.bitmapTransform(CircleCrop()))
                request.into(holder.iconView)
            } else {
                holder.iconView.colorInt = entity.defaultColor
            }
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white))
            // Click handlers are attached only if a listener was set before this bind. A listener
            // set later takes effect after the rows are bound again.
            if (listener != null) {
                // The lambdas capture the position at bind time and check the listener again when
                // clicked.
                holder.itemView.setOnClickListener { v: View? ->
                    if (null != listener) {
                        listener!!.onItemSelected(position)
                    }
                }
                holder.editView.setOnClickListener { v: View? ->
                    if (null != listener) {
                        listener!!.onEdit(position)
                    }
                }
            }
            // The selected state on the root layout lets state-dependent backgrounds follow
            // entity.isSelected.
            holder.layoutView.isSelected = entity.isSelected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 comes only from getItemViewType for the tip position.
        return if (viewType == 1) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_mode_changjing_tip, parent, false)
            TipViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_mode_changjing, parent, false)
            ViewHolder(v)
        }
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does no further lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iconView: ShadowImageView
        var nameView: TextView
        var editView: ImageView
        var layoutView: ConstraintLayout

        init {
            iconView = view.findViewById(R.id.mode_changjing_icon)
            nameView = view.findViewById(R.id.mode_changjing_name)
            editView = view.findViewById(R.id.iv_edit)
            layoutView = view.findViewById(R.id.modeChangJingItemLayout)
        }
    }

    class TipViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    interface ItemActionListener {
        fun onItemSelected(pos: Int)
        fun onEdit(pos: Int)
    }

    init {
        items = mChangJing
        context = mContext
    }
}
