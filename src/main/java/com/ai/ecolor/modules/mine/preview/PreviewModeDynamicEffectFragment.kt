/*
 * Previews the dynamic-effect mode by listing the effects read from the bundled
 * `dynamic_effect.json` asset in a four-column grid. The list is rebuilt in `initView` and again
 * each time the fragment is shown, with every item reset to not chosen. Taps are routed to a
 * listener that does nothing, so the preview cannot change any choice.
 */
package com.ai.ecolor.modules.mine.preview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ModeDynamicAdapter
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** dynamic_effect.json 列表，预览页默认全部非选中。 */
class PreviewModeDynamicEffectFragment : PreviewBaseSceneFragment() {

    /**
     * This same list instance is handed to the adapter, so it is refilled in place instead of
     * being reassigned.
     */
    private var items: MutableList<DynamicEffectItemBean> = ArrayList()
    private var adapter: ModeDynamicAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_mode_dynamic_effect

    override fun initView() {
        super.initView()
        adapter = context?.let { ModeDynamicAdapter(items, it) }
        // Passes the adapter's maximum count to `onItemEdit` before any items are loaded.
        adapter?.onItemEdit(ModeDynamicAdapter.getMaxCount())
        adapter?.setListener(EmptyEffectItemClickListener())

        val layoutManager = GridLayoutManager(context, 4)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter?.getItemViewType(position)
                // Items of view type 1 span the full row of 4; all others take one cell.
                return if (viewType == 1) layoutManager.spanCount else 1
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_dynamiceffect).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_dynamiceffect).adapter = adapter
        // Loading runs after the adapter is attached, so its `notifyDataSetChanged` refreshes the
        // list on screen.
        loadEffectsFromAssets()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadEffectsFromAssets()
        }
    }

    fun loadEffectsFromAssets() {
        items.clear()
        // `use` closes the reader once the whole file has been read into one string.
        val dyff = requireContext().applicationContext.assets?.open("dynamic_effect.json")?.bufferedReader()
            .use { reader -> reader?.readText() }
        val list: List<DynamicEffectItemBean> =
            Gson().fromJson(dyff!!, object : TypeToken<List<DynamicEffectItemBean>>() {}.type)
        items.addAll(list)
        // Clears any choice flag stored in the JSON, so the preview always opens with nothing
        // chosen.
        items.forEach { it.isChoose = false }
        adapter?.notifyDataSetChanged()
    }

    override fun onSceneStop() {}

    override fun onSceneDestroy() {}

    private class EmptyEffectItemClickListener : ModeDynamicAdapter.ItemActionListener {
        override fun onItemConfirmed(index: Int) {}

        override fun onItemTapped(index: Int) {}
    }
}
