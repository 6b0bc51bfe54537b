/*
 * Shows a full-width, title-less, cancellable dialog that lists entries in a RecyclerView and
 * reports the entry the user taps. The views, adapter and tap handler are all built in the
 * constructor, so setTitle, addItems, setListener and selectIndex work right after construction. A
 * tap stores the position, passes the position and value to the listener, and closes the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.adapter.ComDialogRecycleViewAdapter
import com.ai.ecolor.net.bean.ComDialogRvEntity

class ChoiceDialog(context: Context) : Dialog(context) {
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ComDialogRecycleViewAdapter? = null
    /**
     * Grows with each addItems call; nothing in this class removes entries.
     */
    private val items: MutableList<ComDialogRvEntity> = ArrayList()
    /**
     * Stays -1 until an entry is tapped or selectIndex is called.
     */
    private var selectedIndex = -1 // 记录用户选择的索引

    // 定义回调接口
    interface OnItemChosenListener {
        fun onItemChosen(index: Int, item: String)
    }

    // 回调监听器
    private var listener: OnItemChosenListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        // Runs before setContentView, because window features can only be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(R.color.transparent)
        val layoutParams = window!!.attributes
        // MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the screen width and
        // size itself to its content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(layoutParams)

        val view = View.inflate(context, R.layout.dialog_recycleview, null)
        setContentView(view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val clRoot = view.findViewById<ConstraintLayout>(R.id.cl_root)
        titleView = view.findViewById(R.id.tv_title)
        recyclerView = view.findViewById(R.id.rv)
        val layoutManager = LinearLayoutManager(context)
        adapter = ComDialogRecycleViewAdapter(context, items)
        adapter!!.listener = object : ComDialogRecycleViewAdapter.SelectListener {
            override fun onItemClick(position: Int, value: String) {
                selectedIndex = position // 记录用户选择的索引
                // The listener is optional; with none set, the tap is still recorded and the
                // dialog still closes.
                listener?.onItemChosen(selectedIndex, value) // 通知监听器
                dismiss()
            }

            override fun onPreviousSelected(position: Int, previousDelete: String) {
            }

            override fun onNextSelected(position: Int, delete: String) {
            }
        }


        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
    }

    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence), so
     * the text goes into the layout's title view instead of the removed window title.
     */
    fun setTitle(title: String) {
        if (titleView != null) {
            titleView!!.setText(title)
        }
    }

    fun addItems(rvLists: List<ComDialogRvEntity>) {
        items.addAll(rvLists)
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    // 设置回调监听器
    fun setListener(listener: OnItemChosenListener) {
        this.listener = listener
    }
    /**
     * The index is stored even when the adapter is missing; in that case the call logs and returns
     * without highlighting or scrolling.
     */
    fun selectIndex(index:Int) {
        selectedIndex = index
        // 获取适配器
        val adapter = adapter
        // 高亮当前选中的项
        if (adapter == null) {
            Logger.log("setIndexChoose", "setIndexChoose adapter为null")
            return
        }
        adapter.selectPosition(index)
        // 滚动到选中的项
        if (adapter.getItemCount()>=index) {
            recyclerView?.scrollToPosition(index)
        }
    }
}
