/*
 * Serves as the base for per-type item providers that bind a list item of type T to a view holder
 * of type VH. Subclasses must implement convert and onCreateViewHolder. The click, long-click,
 * payload and attach hooks default to doing nothing, and the long-click hooks return false. Child
 * view ids for click handling are kept in two lazily created lists that callers fill in place.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseItemProvider<T, VH : BaseViewHolder> {

    /**
     * Created on first read without synchronisation (LazyThreadSafetyMode.NONE), so it must be
     * touched from one thread only.
     */
    private val childClickIds: Lazy<ArrayList<Int>> = lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf<Int>()
    }
    private val childLongClickIds: Lazy<ArrayList<Int>> = lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf<Int>()
    }

    /**
     * Returns the same live list on every read; ids are registered by adding to it.
     */
    val clickViewIds: ArrayList<Int>
        get() = childClickIds.value

    val longClickViewIds: ArrayList<Int>
        get() = childLongClickIds.value

    fun getChildClickViewIds(): ArrayList<Int> = clickViewIds

    fun getChildLongClickViewIds(): ArrayList<Int> = longClickViewIds


    abstract fun convert(helper: VH, item: T)

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    open fun onItemClick(helper: VH, view: View, data: T, position: Int) {}

    open fun onItemChildClick(helper: VH, view: View, data: T, position: Int) {}

    /**
     * Returning false by default leaves the long click unconsumed.
     */
    open fun onItemLongClick(helper: VH, view: View, data: T, position: Int): Boolean = false

    open fun onItemChildLongClick(helper: VH, view: View, data: T, position: Int): Boolean = false

    open fun convertPayloads(helper: VH, item: T, payloads: List<Any>) {}

    open fun onViewAttached(holder: VH) {}


    open fun onViewDetached(holder: VH) {}

    fun onAttachedToContext(context: Context?) {}

    open fun onFailedToRecycleView(holder: VH): Boolean = false


}
