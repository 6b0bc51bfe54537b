/*
 * Shows a vertical list of ComDialogRvEntity rows and passes the adapter's selection events to a
 * single outside ItemListener. initView builds the adapter from the items list, wires a
 * SelectListener into it, and then attaches the adapter to the rv_com RecyclerView. Each adapter
 * callback first stores the row position in selectedIndex and then reports to the listener. A
 * click is reported through onItemClick, while a previous or next selection is reported through
 * onItemChange.
 */
package com.ai.ecolor.modules.home.mode.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.adapter.ComDialogRecycleViewAdapter
import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.net.bean.ComDialogRvEntity

class ComRvFragment : BaseFragment() {
    val items = arrayListOf<ComDialogRvEntity>()
    var adapter: ComDialogRecycleViewAdapter? = null
    /**
     * Stays null until setItemListener is called; while it is null, selectedIndex still updates
     * but no event is reported.
     */
    private var listener: ItemListener? = null
    fun setItemListener(listener: ItemListener?) {
        this.listener = listener
    }
    var selectedIndex = 0
    interface ItemListener {
        fun onItemClick(position: Int, text: String?)
        fun onItemChange(position: Int, text: String?)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_comrv
    }

    override fun onInvisible() {
     }

    override fun onVisible() {
    }

    override fun initView() {
        // The adapter exists only once initView has run, so adapter is null before that point.
        adapter = ComDialogRecycleViewAdapter(context, items)
        adapter?.listener = object : ComDialogRecycleViewAdapter.SelectListener {
            override fun onItemClick(position: Int, text: String) {
                selectedIndex = position
                // The fragment's own id is passed where ItemListener declares a position, so one
                // listener can tell which fragment sent the event; the row index is kept in
                // selectedIndex.
                listener?.onItemClick(getId(), text)
            }

            override fun onPreviousSelected(position: Int, text: String) {
                selectedIndex = position
                listener?.onItemChange(getId(), text)
            }

            override fun onNextSelected(position: Int, text: String) {
                selectedIndex = position
                listener?.onItemChange(getId(), text)
            }
        }
        // The layout manager is set before the adapter, and both calls do nothing if the view has
        // not been created.
        view?.findViewById<RecyclerView>(R.id.rv_com)?.layoutManager =
            LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rv_com)?.adapter = adapter
    }

}
