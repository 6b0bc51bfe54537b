/*
 * Shows the scenes available for the current sku in a four-column grid. The adapter is built over
 * the fragment's own scenes list. loadScenes refills that same list in place and notifies the
 * adapter, so the grid reflects whatever SettingsStore returns.
 */
package com.ai.ecolor.modules.mine.preview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ComCirculRvAdapter
import com.ai.ecolor.net.bean.ChangjingModeEntity
import unnamed.SettingsStore

class PreviewModeScenesFragment : PreviewBaseSceneFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mode_scenes

    /**
     * The adapter keeps this exact list, so it must be changed in place and never reassigned.
     */
    private val scenes = mutableListOf<ChangjingModeEntity>()

    var adapter: ComCirculRvAdapter? = null

    override fun initView() {
        super.initView()

        // Stays null when the fragment has no context, and the list is then left without an
        // adapter.
        adapter = context?.let { ComCirculRvAdapter(scenes, it) }
        adapter?.setListener(ScenesItemCallback())
        requireView().findViewById<RecyclerView>(R.id.modeScenesList).apply {
            layoutManager = GridLayoutManager(this@PreviewModeScenesFragment.context, 4)
            adapter = this@PreviewModeScenesFragment.adapter
        }

        loadScenes()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    private fun loadScenes() {
        // Passes the scene indices 0 to 25 in ascending order.
        val scenesPriority =
            listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25)
        scenes.clear()
        // If there is no skuBean or sku, or the store returns null, the list stays empty after the
        // clear.
        this.skuBean?.sku?.let {
            SettingsStore.buildChangjingModesForSku(requireContext(), scenesPriority, it)?.let {
                scenes.addAll(it)
            }
        }
        // Needed because the list was mutated in place, which the adapter cannot detect on its
        // own.
        adapter?.notifyDataSetChanged()
    }

    override fun onSceneShown() {

    }

    override fun onSceneHidden() {

    }
}
