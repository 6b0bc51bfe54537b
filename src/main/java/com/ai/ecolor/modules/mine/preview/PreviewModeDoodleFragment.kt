/*
 * Shows a grid of doodle entries as a preview, with no device connected. `initView` fills
 * `entities` and binds them to a `CirculRvAdapter`; every tap or edit only shows a toast asking
 * the user to connect a device. Each time the fragment is shown again, `onHiddenChanged` reads the
 * graffiti id from `sceneBean` and marks the matching entity as selected. `selectedEntity` tracks
 * which item has its `isSelected` flag set.
 */
package com.ai.ecolor.modules.mine.preview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.CirculRvAdapter
import com.ai.ecolor.net.bean.DoodleEntity
import com.ai.ecolor.protocol.bean.DoodleBean
import unnamed.DoodleLoader
import unnamed.ToastUtil

class PreviewModeDoodleFragment : PreviewBaseSceneFragment() {

    private val entities = ArrayList<DoodleEntity>()
    private var adapter: CirculRvAdapter? = null

    private var selectedEntity: DoodleEntity? = null

    override fun getLayoutId(): Int = R.layout.fragment_mode_doodle

    override fun initView() {
        super.initView()
        // Cleared first, so a repeated `initView` does not add a second copy of the loaded
        // entries.
        entities.clear()
        DoodleLoader.load(requireContext(), "E4B66", entities)
        // The adapter stays null if the fragment has no context, which is why every later adapter
        // call uses safe calls.
        adapter = context?.let { CirculRvAdapter(entities, it) }
        adapter?.setListener(object : CirculRvAdapter.ItemActionListener {
            override fun onItemSelected(position: Int) {
                ToastUtil.show(requireContext(), "Please connect with your device to check more features." )
            }

            override fun onEdit(position: Int) {
                ToastUtil.show(requireContext(), "Please connect with your device to check more features." )
            }

        })

        val gridLayoutManager = GridLayoutManager(context, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items of view type 1 fill the whole row of 4 spans; every other item takes one
                // cell, so four of them fit per row.
                val viewType = adapter?.getItemViewType(position)
                return if (viewType == 1) gridLayoutManager.spanCount else 1
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Selection is synced only when the fragment becomes visible again, not in `initView`.
        if (!hidden) {
            syncSelectionFromBean()
        }
    }

    /**
     * Does nothing unless `sceneBean` is a `DoodleBean`.
     */
    fun syncSelectionFromBean() {
        val doodleBean = sceneBean as? DoodleBean ?: return
        selectByGraffitiId(doodleBean.graffitiId)
    }

    fun selectByGraffitiId(graffitiId: Int) {
        // An id with no matching entity leaves the selection and the bean unchanged.
        val target = entities.firstOrNull { it.graffitiId == graffitiId } ?: return
        // Reselecting the current item returns early and skips the full list refresh.
        if (target == selectedEntity) return
        // Only one entity is flagged at a time: with id 5 selected, choosing id 3 clears 5's flag,
        // sets 3's and writes 3 back into the bean.
        selectedEntity?.isSelected = false
        selectedEntity = target
        target.isSelected = true
        (sceneBean as? DoodleBean)?.graffitiId = graffitiId
        adapter?.notifyDataSetChanged()
    }

    override fun onSceneStop() {}

    override fun onSceneDestroy() {}
}
