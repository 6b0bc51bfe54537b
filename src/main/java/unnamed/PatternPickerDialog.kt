/*
 * A bottom dialog listing items in a RecyclerView. setItems fills the list and selectItem marks
 * one; a tap dismisses the dialog and reports the tapped item's id and name to the Listener.
 */
package unnamed

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.adapter.ComDialogRecycleViewAdapter
import com.ai.ecolor.net.bean.ComDialogRvEntity
import com.ai.ecolor.widget.dialog.CommonDialog

/** A list of patterns (dynamic effects) to pick one from; the pick is reported by its id and label. */
class PatternPickerDialog(context: Context) : CommonDialog(context, DialogStyle.PullFromBottonDialogStyle, 1f, -1f) {
    interface Listener {
        fun onPatternPicked(index: Int, label: String)
    }

    /**
     * Kept so that a title set before the views exist is applied in initViews.
     */
    private var title: CharSequence? = null
    private var listener: Listener? = null
    val items = mutableListOf<ComDialogRvEntity>()
    /**
     * items must be declared above adapter, which is built with it. The click handler reads
     * listener at click time, so setListener works at any point.
     */
    val adapter = ComDialogRecycleViewAdapter(context, items).also { a ->
        a.listener = object : ComDialogRecycleViewAdapter.SelectListener {
            override fun onItemClick(id: Int, name: String) {
                dismiss()
                listener?.onPatternPicked(id, name)
            }
            override fun onPreviousSelected(id: Int, name: String) {}
            override fun onNextSelected(id: Int, name: String) {}
        }
    }

    /**
     * This layout must contain tv_title and rv, or initViews fails on the !!.
     */
    override fun getLayoutRes(): Int = R.layout.dialog_recycleview

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tv_title)!!.text = title
        findViewById<RecyclerView>(R.id.rv)!!.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    override fun setTitle(title: CharSequence?) {
        this.title = title
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    fun setItems(list: List<ComDialogRvEntity>) {
        // Filled in place because items is the list the adapter was created with.
        items.clear()
        items.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Marks the pattern with this id as the current one. */
    fun selectItem(id: Int) {
        adapter.selectById(id)
    }
}
