/*
 * Lists strings in rows that report selection or deletion through a shared DeleteItemListener. One
 * listener is given to every holder at creation, and binding only sets the holder's text, so the
 * listener learns from the holder which string was clicked.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import unnamed.DeleteItemListener

class DeleteItemHistoryAdapter(var items: MutableList<String>, private var listener: DeleteItemListener?) :
    RecyclerView.Adapter<DeleteItemViewHolder>() {
    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: DeleteItemViewHolder, position: Int) {
        holder.bindText(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): DeleteItemViewHolder =
        DeleteItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_auto_search, parent, false), listener
        )
}
