/*
 * Row holder for a single string with a select action and a delete action. Both click listeners
 * are attached once in init and read the text field at click time, so a recycled holder reports
 * the string it was bound to last.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import unnamed.DeleteItemListener

class DeleteItemViewHolder(
    view: View,
    val listener: DeleteItemListener?
) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    /**
     * Null until bindText runs, so clicks before the first bind do nothing.
     */
    var text: String? = null
        private set
    val nameText: TextView = rootView.findViewById(R.id.tvName)
    val deleteIcon: ImageView = rootView.findViewById(R.id.ivDelete)

    init {
        deleteIcon.setOnClickListener { onDeleteClick(it) }
        itemView.setOnClickListener { onItemClick(it) }
    }

    private fun onDeleteClick(v: View) {
        text?.let { listener?.onDelete(it) }
    }

    private fun onItemClick(view: View) {
        text?.let { listener?.onSelect(it) }
    }

    fun bindText(string: String, p: Int) {
        text = string
        nameText.text = string
    }
}
