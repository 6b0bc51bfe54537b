package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A base class that encapsulates the data and display logic of a single entity.
 */
abstract class BaseItemProvider2<T> {

    /**
     * Layout resource id of the item.
     */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Every hook defaults to doing nothing, so subclasses override only what they need.
     */
    open fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {

    }

    open fun onItemClick(helper: BaseViewHolder, view: View, item: T, position: Int) {

    }

    /**
     * Returning false reports the long click as not handled.
     */
    open fun onItemLongClick(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean {
        return false
    }

    open fun onItemChildClick(helper: BaseViewHolder, view: View, item: T, position: Int) {

    }

    open fun onItemChildLongClick(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean {
        return false
    }

    /**
     * Created lazily without synchronization, so first access must happen on a single thread.
     */
    private val clickIds by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    private val childClickIds by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    /**
     * Returns the live list, so callers add view ids to it directly.
     */
    val clickIdList: ArrayList<Int>
        get() = clickIds

    val childClickIdList: ArrayList<Int>
        get() = childClickIds

    open fun onViewDetached(holder: BaseViewHolder) {

    }

    open fun onViewAttached(holder: BaseViewHolder) {

    }


    /**
     * Binds item into helper on every full bind.
     */
    abstract fun convert(helper: BaseViewHolder, item: T)


    /**
     * Update self in cooperation with payloads
     * @param helper A fully viewHolder which can be update.
     */
    open fun convertPayloads(helper: BaseViewHolder, item: T, payloads: List<Any>) {
    }


    /**
     *  Create custom ViewHolder
     */
    open fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Builds the view from layoutId, so subclasses usually supply only layoutId.
        val view = getItemView(parent,layoutId)
        return BaseViewHolder( view)
    }

    fun setContext(context:Context){

    }
}
