/*
 * Builds a themed multi-select list dialog. The Builder copies the caller's items into a
 * RecyclerView adapter and inflates the layout. It puts that layout into the dialog and fixes the
 * window at 75% of screen width and 218 dp tall. Tapping a row flips that item's selected flag and
 * redraws every row. The confirm button hands the adapter's own list, with the current flags, to
 * the listener.
 */
package com.ai.ecolor.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import unnamed.DensityUtil
import unnamed.StatusBarUtil

class LightTypeChooseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    class LightTypeItem {
        var text: String? = null
        var selected: Boolean = false
    }

    interface OnConfirmListener {
        fun onConfirm(`object`: MutableList<LightTypeItem>?)
    }

    class Builder(context: Context) {
        private var dialog: LightTypeChooseDialog? = null
        private var listener: OnConfirmListener? = null
        private var recyclerView: RecyclerView? = null
        private val context: Context = context
        private var confirmButton: TextView? = null
        private var adapter: LightTypeChooseAdapter? = LightTypeChooseAdapter(context)

        /**
         * Only the list is copied; the item objects are shared, so toggling rows also flips
         * selected on the caller's objects.
         */
        fun setDataList(dataList: List<LightTypeItem>): Builder {
            adapter?.setItems(dataList)
            return this
        }

        //设置按钮监听
        fun setOnConfirmListener(listener: OnConfirmListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): LightTypeChooseDialog {
            // Repeated build calls reuse the same dialog instance but inflate a fresh layout each
            // time.
            dialog = dialog ?: LightTypeChooseDialog(context, R.style.InfoDialog)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_light_choose, null)
            recyclerView = layout.findViewById<RecyclerView>(R.id.lightChooseList)
            recyclerView!!.layoutManager = LinearLayoutManager(context)
            recyclerView!!.adapter = adapter
            confirmButton = layout.findViewById(R.id.lightChooseBt)
            // Confirm leaves the dialog open. The listener gets the adapter's internal list, so
            // changes it makes affect what the adapter shows.
            confirmButton?.setOnClickListener {
                if (listener != null && adapter != null) {
                    listener!!.onConfirm(adapter!!.getData())
                }
            }
            dialog!!.addContentView(
                layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            val dialogWindow = dialog!!.window!!
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            // For example, a 1080 px wide screen gives a width of 810 px.
            lp.width = (StatusBarUtil.getScreenWidth(context) * 0.75).toInt()
            lp.height = DensityUtil.dp2px(218)
            dialogWindow.attributes = lp
            dialog!!.setContentView(layout)
            return dialog!!
        }
    }

    class LightTypeChooseAdapter(val mContext: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = mutableListOf<LightTypeItem>()
        /**
         * Replaces the whole contents with the given items, so an empty list leaves the dialog
         * with no rows.
         */
        fun setItems(data: List<LightTypeItem>) {
            if (!items.isEmpty()) {
                items.clear()
            }
            items.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Returns the live backing list, not a copy.
         */
        fun getData(): MutableList<LightTypeItem> {
            return items
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A selected item shows the check icon, and an unselected one hides it with GONE so it
            // takes no space.
            if (holder is LightTypeViewHolder && items.size > 0) {
                val itemData = items.get(position)
                holder.run {
                    textView?.text = itemData.text
                    if (itemData.selected) {
                        imageView?.setImageResource(R.mipmap.icon_dui)
                        imageView?.visibility = View.VISIBLE
                    } else {
                        imageView?.visibility = View.GONE
                    }

                    itemLayout?.setOnClickListener {
                        // Toggles the bound item, e.g. selected false becomes true, then rebinds
                        // all rows so the check icon follows.
                        items[position].selected = !items[position].selected
                        notifyDataSetChanged()
                    }
                }

            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView =
                LayoutInflater.from(mContext).inflate(R.layout.item_light_choose_dialog, parent, false)
            return LightTypeViewHolder(itemView)
        }

        inner class LightTypeViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var textView: TextView? = null
            var imageView: ImageView? = null
            var itemLayout: ConstraintLayout? = null

            init {
                textView = itemView.findViewById(R.id.lightChooseTypeTv)
                imageView = itemView.findViewById(R.id.lightChooseImg)
                itemView.findViewById<TextView>(R.id.lightChooseBt)
                itemLayout = itemView.findViewById(R.id.lightChooseItemLayout)
            }
        }
    }
}
