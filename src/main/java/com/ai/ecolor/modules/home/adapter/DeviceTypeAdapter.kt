/*
 * Lists product types in a RecyclerView, marking as selected the one whose isChoose flag is set. A
 * tap moves that flag onto the tapped product, clearing it on all others, rebinds the list and
 * then tells the listener. The selection lives in the product beans themselves, so it persists
 * across rebinds and is visible to whoever owns the list.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.DeviceSkuEntity

/** The product types of the add-device screen; the chosen one is shown selected. */
class DeviceTypeAdapter(private val context: Context) : RecyclerView.Adapter<DeviceTypeAdapter.ViewHolder>() {

    interface OnTypeClickListener {
        fun onItemClick(position: Int, data: DeviceSkuEntity.ProductBean)
    }

    private var products: List<DeviceSkuEntity.ProductBean> = emptyList()
    private var listener: OnTypeClickListener? = null

    fun setProducts(products: List<DeviceSkuEntity.ProductBean>) {
        // Does not notify; the caller refreshes the view after setting a new list.
        this.products = products
    }

    fun setListener(listener: OnTypeClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_mode_type, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position]
        holder.name.text = product.skuType
        holder.name.isSelected = product.isChoose
        holder.itemView.setOnClickListener {
            val clicked = holder.bindingAdapterPosition
            // Compares by identity, so exactly one bean ends up chosen even if two products are
            // equal by value.
            products.forEach { it.isChoose = it === product }
            notifyDataSetChanged()
            // The listener runs after the flags are updated, so it sees the new choice.
            listener?.onItemClick(clicked, product)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.item_choose_type_tv)
    }
}
