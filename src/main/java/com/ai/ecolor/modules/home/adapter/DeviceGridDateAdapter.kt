/*
 * Shows the SKUs of one product type as icon tiles in a RecyclerView. setData replaces the list
 * and clears any choice, setSingleChoice turns on keeping one tile marked, and the listener hears
 * every tap. Each tile loads its remote icon with Glide, using the app's own drawable named after
 * the SKU while the icon loads, fails or has no URL.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.Locale

/**
 * The products of one type on the add-device screen, as icon tiles. In single-choice mode the
 * tapped tile stays selected.
 */
class DeviceGridDateAdapter(private val context: Context) : RecyclerView.Adapter<DeviceGridDateAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: DeviceSkuEntity.ProductBean.SkuListBean)
    }

    /**
     * Replaced whole by setData.
     */
    private var skus: List<DeviceSkuEntity.ProductBean.SkuListBean> = emptyList()
    private var listener: OnItemClickListener? = null
    private var singleChoice = false
    /**
     * Adapter position of the selected tile; -1 means none.
     */
    private var chosen = -1

    fun setData(skus: List<DeviceSkuEntity.ProductBean.SkuListBean>) {
        this.skus = skus
        // A new list starts with no tile selected; setData itself does not notify the adapter.
        chosen = -1
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setSingleChoice(singleChoice: Boolean) {
        this.singleChoice = singleChoice
    }

    override fun getItemCount() = skus.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scan_device_csv, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sku = skus[position]
        holder.name.text = sku.info
        // Only marked in single-choice mode, so with singleChoice off no tile is ever selected.
        holder.itemView.isSelected = singleChoice && position == chosen
        // The bundled drawable named after the SKU stands in while the icon loads or when it can't.
        val local = context.resources.getIdentifier(sku.sku.orEmpty().lowercase(Locale.ROOT), "drawable", context.packageName)
        Glide.with(context).load(sku.icon)
            .apply(RequestOptions().placeholder(local).error(local).fallback(local))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
            .into(holder.icon)
        holder.itemView.setOnClickListener {
            if (singleChoice) {
                // The holder's current position is used rather than the captured one, since rows
                // may have moved since binding.
                chosen = holder.bindingAdapterPosition
                // Rebinds every tile so the old selection clears and the new one lights up.
                notifyDataSetChanged()
            }
            // The listener is called in both modes, after the selection has been updated.
            listener?.onItemClick(holder.bindingAdapterPosition, sku)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.search_device_icon)
        val name: TextView = itemView.findViewById(R.id.search_device_name)
    }
}
