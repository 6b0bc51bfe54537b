/*
 * Shows the doodle entries saved for the current device in a four-column grid and keeps one of
 * them marked as selected. initView loads the entries into a list shared with the adapter. A tap
 * sends a select command over BLE and then marks the item on the main thread. An edit first reads
 * the device's current scene, then opens the editor. Selection can also come from the scene bean
 * when the fragment is shown again, or from incoming scene updates. An EventBus subscription,
 * registered in initView and removed in onDestroy, refreshes an edited entry's title and icon.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.annotation.SuppressLint
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.CirculRvAdapter
import com.ai.ecolor.modules.home.doodle.DoodleActivity
import com.ai.ecolor.modules.home.doodle.bean.DoodleBitmapChange
import com.ai.ecolor.net.bean.DoodleEntity
import com.ai.ecolor.protocol.bean.DoodleBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BleProtocolService
import unnamed.CommandBuilder
import unnamed.DoodleLoader
import unnamed.DoodleFileStore
import unnamed.Logger

class ModeDoodleFragment : BaseSceneFragment() {
    /**
     * The adapter is built on this same list instance, so every change to it is made in place and
     * then announced with notifyDataSetChanged.
     */
    private val entities: MutableList<DoodleEntity> = ArrayList()
    private var adapter: CirculRvAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_mode_doodle
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        super.initView()
        // Clearing first keeps a repeated initView from loading the entries twice.
        entities.clear()
        DoodleLoader.load(requireContext(), device?.bleAdvName, entities)
        // With no attached context the adapter stays null, and every later adapter?. call does
        // nothing.
        adapter = context?.let { CirculRvAdapter(entities, it) }
        adapter?.setListener(object : CirculRvAdapter.ItemActionListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onItemSelected(index: Int) {
                execCommand {
                    val item = entities[index]
                    BleProtocolService.getInstance()
                        .sendRequest(device?.mDevice, CommandBuilder.selectGraffiti(item.graffitiId))
                    // Selection changes the shared list and redraws the adapter, so it is moved to
                    // the main thread after the BLE send.
                    withContext(Dispatchers.Main) {
                        selectGraffitiById(item.graffitiId)
                    }
                }
            }

            override fun onEdit(index: Int) {
                execCommand {
                    val doodleEntity = entities[index]
                    // Only a DoodleBean result is stored on the entity. Any other result leaves
                    // its previous doodleBean in place before the editor opens.
                    val mode = BleProtocolService.getInstance()
                        .readBaseScene(
                            device?.mDevice,
                            0
                        )
                    if (mode is DoodleBean) {
                        doodleEntity.doodleBean = mode
                    }
                    withContext(Dispatchers.Main) {
                        DoodleActivity.start(requireContext(), doodleEntity, device)
                    }
                }

            }
        })
        val gridLayoutManager = GridLayoutManager(context, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With 4 spans, an item of view type 1 returns 4 and fills a whole row, while every
            // other item returns 1, so four fit in each row.
            override fun getSpanSize(position: Int): Int {
                val itemViewType = adapter?.getItemViewType(position)
                //类型为1的item占满一行
                return if (itemViewType == 1) {
                    gridLayoutManager.spanCount
                } else 1
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rvList).layoutManager = gridLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        EventBus.getDefault().register(this)
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyModeEvent(modeEvent: DoodleBitmapChange) {
        Logger.log("BaseSceneFragment", "notify mode ${modeEvent.graffitiId}")
        // An event whose graffitiId matches no entry changes nothing, but the list is still
        // redrawn.
        entities.find { it.graffitiId == modeEvent.graffitiId }?.let {
            it.title = modeEvent.title
            it.icon =
                DoodleFileStore.getFile(requireContext(), device?.bleAdvName, "doodle", modeEvent.fileName)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Holds the highlighted entry so that only it needs clearing when the selection moves; it is
     * null until the first selection.
     */
    private var selectedItem: DoodleEntity? = null

    override fun onPrepare() {
    }

    override fun onInvisible() {
    }

    override fun onVisible() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            syncSelection()
        }
    }

    fun syncSelection() {
        (sceneBean as? DoodleBean)?.let {
            selectGraffitiById(it.graffitiId)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectGraffitiById(graffitiId: Int) {
        val newItem = entities.find { it.graffitiId == graffitiId }
        // An unknown id or the already selected entry returns early, so the adapter is not redrawn
        // needlessly.
        if (newItem != null && newItem != selectedItem) {
            selectedItem?.isSelected = false
            selectedItem = newItem
            selectedItem?.isSelected = true
            (sceneBean as? DoodleBean)?.graffitiId = graffitiId
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onSceneShow() {
    }

    override fun onSceneHide() {
    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {
        // getOrNull guards short data. For example, data of 0x05, 0x01, 3 selects graffitiId 3,
        // while any other first two values or a missing third value are ignored.
        if (mode.data.getOrNull(0)?.toInt() == 0x05) {
            if (mode.data.getOrNull(1)?.toInt() == 0x01) {
                mode.data.getOrNull(2)?.toInt()
                    ?.let { selectGraffitiById(it) }
            }
        }
    }

}
