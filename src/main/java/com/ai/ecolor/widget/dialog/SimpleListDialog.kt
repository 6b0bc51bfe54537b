/*
 * Shows a titled, centered list dialog whose rows come from a list of SelectableItem beans.
 * initViews sets the title and wires a RecyclerView to ListAdatper. The adapter inflates
 * itemLayout for each row and passes each bean to ListViewHolder.bind. A row tap goes from the
 * holder's click handler to the adapter's ItemClickListener, which marks the bean selected and
 * then forwards it, with the dialog, to the optional ItemSelectListener. The dialog never
 * dismisses itself and never clears other beans' selection here; that is left to the listener.
 */
package com.ai.ecolor.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.lib.base.R

class SimpleListDialog<T : SimpleListDialog.SelectableItem>(
    context: Context,
    private val title: String,
    private val list: List<T>,
    @LayoutRes private val itemLayout: Int = R.layout.item_name_select,
    val listener: ItemSelectListener<T>?,
) : CommonDialog(
    context,
    DialogStyle.CenterDialogStyle,
    -1f,
    -1f
) {
    override fun getLayoutRes(): Int {
        return R.layout.dialog_simple_list
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle)!!.text = title
        findViewById<RecyclerView>(R.id.rvList)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvList)!!.adapter = ListAdatper(list, itemLayout, object : ListAdatper.ItemClickListener<T> {
            override fun onItemClick(bean: T) {
                // The bean is flagged before the listener runs, so the listener already sees it as
                // selected; every other item keeps its own flag.
                bean.setSelected(true)
                listener?.onItemSelected(this@SimpleListDialog, bean)
            }
        })
    }

    interface ItemSelectListener<T : SelectableItem> {
        fun onItemSelected(dialog: CommonDialog, bean: T)
    }

    class ListAdatper<T : SelectableItem>(
        private val list: List<T>,
        @LayoutRes private val itemLayout: Int,
        private val listener: ItemClickListener<T>?,
    ) : RecyclerView.Adapter<ListViewHolder<T>>() {
        override fun onBindViewHolder(holder: ListViewHolder<T>, position: Int) {
            val bean = list[position]
            holder.bind(bean, this.listener)
        }

        override fun getItemCount(): Int {
            return this.list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder<T> {
            val view = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
            return ListViewHolder<T>(view)
        }

        interface ItemClickListener<T : SelectableItem> {
            fun onItemClick(bean: T)
        }

    }

    class ListViewHolder<T : SelectableItem>(val item: View) : RecyclerView.ViewHolder(item) {

        /**
         * The three views are looked up without !!, so an itemLayout lacking tvName, ivSelect or
         * ivLeft still binds; the safe calls in bind skip the missing view.
         */
        val nameText = itemView.findViewById<TextView>(R.id.tvName)
        val selectIcon = itemView.findViewById<ImageView>(R.id.ivSelect)
        val leftIcon = itemView.findViewById<ImageView>(R.id.ivLeft)

        fun bind(bean: T, listener: ListAdatper.ItemClickListener<T>?) {
            nameText?.text = bean.getLabel()
            selectIcon?.isSelected = bean.isSelected()

            // 处理左侧图标可见性
            val iconRes = bean.getIconRes()
            // A null icon resource hides the left icon with GONE so it takes no space. Otherwise
            // the image is set and the view is made visible again, which matters because a
            // recycled holder may have been hidden for an earlier bean.
            if (iconRes == null) {
                leftIcon?.visibility = View.GONE
            } else {
                leftIcon?.setImageResource(iconRes)
                leftIcon?.visibility = View.VISIBLE
            }

            // With a null listener no click handler is attached, and the recycled view keeps any
            // handler from an earlier bind.
            if (listener != null) {
                item.setOnClickListener {
                    listener.onItemClick(bean)
                }
            }
        }

    }

    /**
     * Contract for list beans: the selection state drives the ivSelect icon and is written on tap,
     * the label fills tvName, and a null icon resource means no left icon.
     */
    interface SelectableItem {

        fun isSelected(): Boolean

        fun setSelected(selected: Boolean)

        fun getLabel(): String

        fun getIconRes(): Int?
    }
}
