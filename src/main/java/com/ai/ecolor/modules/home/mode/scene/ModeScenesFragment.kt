/*
 * Shows the device's scenes in a four-column grid and writes the tapped scene's hardware index to
 * the device through BleProtocolService. Each time the fragment is unhidden, loadScenes rebuilds
 * the shared entities list from SettingsStore for the device's sku and the activity's light group
 * ids. It then marks the entry matching the current sceneBean and refreshes the adapter. Incoming
 * scene updates move the selection through the adapter by hard index, not by list position.
 */
package com.ai.ecolor.modules.home.mode.scene

import androidx.recyclerview.widget.GridLayoutManager
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ComCirculRvAdapter
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.net.bean.ChangjingModeEntity
import com.ai.ecolor.protocol.bean.ChangJingBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import kotlinx.android.synthetic.main.fragment_mode_scenes.*
import unnamed.BleProtocolService
import unnamed.SettingsStore

class ModeScenesFragment : BaseSceneFragment() {

    /**
     * Refilled in place by loadScenes rather than replaced, because this same list object is
     * handed to the adapter and indexed by the item listener.
     */
    private val entities = mutableListOf<ChangjingModeEntity>()
    private var adapter: ComCirculRvAdapter? = null

    override fun getLayoutId() = R.layout.fragment_mode_scenes

    override fun initView() {
        super.initView()
        // Stays null when the fragment has no context, and then no listener is set and the grid
        // gets no adapter.
        adapter = context?.run {
            ComCirculRvAdapter(entities, this)
        }
        adapter?.setListener(object : ComCirculRvAdapter.ItemActionListener {
            override fun onItemSelected(position: Int) {
                execCommand(promptProgress = true) {
                    // The adapter position indexes entities, but the device receives that entry's
                    // hardIndex.
                    BleProtocolService.getInstance().writeSceneIndex(device?.mDevice, entities[position].hardIndex)
                }
            }
            override fun onEdit(position: Int) {
            }
        })
        modeScenesList.layoutManager = GridLayoutManager(context,4)
        modeScenesList.adapter = adapter
    }

    override fun onSceneShow() {
    }

    override fun onSceneHide() {
    }

    override fun onPrepare() {
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment turns visible, so the list follows the current device's
        // sku each time it is shown.
        if (!hidden) {
            loadScenes()
        }
    }

    private fun loadScenes() {
        entities.clear()
        // If the activity or the sku is null, the list is null and entities stays empty after the
        // clear.
        val list = activity?.let { context ->
            device?.sku?.let { sku ->
                SettingsStore.buildChangjingModesForSku(
                    context,
                    (activity as? ModeControlActivity)?.lightGroupIds,
                    sku
                )
            }
        }
        list?.let {
            entities.addAll(it)
        }
        val sceneBean = sceneBean as ChangJingBean
        for (e in entities) {
            // Marks every entry whose hardIndex equals subMode; for example, with subMode 3, only
            // entries with hardIndex 3 are chosen.
            e.isChoose = e.hardIndex == sceneBean.subMode
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {
        // Only updates whose first data byte is 0x02 are handled, and the second byte is passed as
        // the hard index to select.
        if (mode.data[0] == (0x02).toByte()) {
            adapter?.selectByHardIndex(mode.data[1].toInt())
        }
    }
}
