/*
 * Shows a four-column grid of scene entries built for ids 0 to 10, and a tap sends a buildScene
 * packet with the entry's hardIndex. loadScenes fills the shared list and marks its first entry,
 * and onEnter resends whichever entry is marked. The sends use execCommand's default isNet of
 * true.
 */
package com.ai.ecolor.modules.home.group.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ComCirculRvAdapter
import com.ai.ecolor.net.bean.ChangjingModeEntity
import unnamed.FragmentCallback
import unnamed.PacketBuilder
import unnamed.SettingsStore

class GroupSceneFragment : BaseGroupFragment(), FragmentCallback {
	public override fun getLayoutId(): Int {
		return R.layout.fragment_mode_scenes
	}

	private var sceneAdapter: ComCirculRvAdapter? = null
	private val sceneList: MutableList<ChangjingModeEntity> = ArrayList<ChangjingModeEntity>()
	override fun initView() {
		super.initView()
		// The adapter holds the same sceneList object that loadScenes fills later, so it sees the
		// entries before it is attached to the grid; without a context it stays null.
		sceneAdapter = this.getContext()?.let { ComCirculRvAdapter(sceneList, it) }
		if (sceneAdapter != null) sceneAdapter!!.setListener(object : ComCirculRvAdapter.ItemActionListener {
			override fun onEdit(position: Int) {
			}

			// The position indexes sceneList directly, the same list the adapter shows.
			override fun onItemSelected(position: Int) {
				execCommand(
					reqPacket = PacketBuilder.builder.buildScene(
						getStoredUserId(), getGroupId(),
						sceneList.get(position).hardIndex, isCustomMode
					), isGroup = true
				)
			}
		})
		loadScenes()
		this.requireView().findViewById<RecyclerView>(R.id.modeScenesList)
			.setLayoutManager(GridLayoutManager(this.getContext(), 4))
		this.requireView().findViewById<RecyclerView>(R.id.modeScenesList)
			.setAdapter(sceneAdapter)
	}

	override fun onEnter() {
		super.onEnter()
		// Nothing is sent when no entry is marked, for example when loadScenes produced an empty
		// list.
		val selected = sceneList.firstOrNull(ChangjingModeEntity::isChoose)
		if (selected != null) {
			execCommand(
				reqPacket = PacketBuilder.builder.buildScene(
					getStoredUserId(), getGroupId(),
					selected.hardIndex, isCustomMode
				), isGroup = true
			)
		}
	}

	/**
	 * Clears the list first so that repeated calls do not add duplicates, then marks the first
	 * entry as chosen if there is one.
	 */
	fun loadScenes() {
		val ids = listOf<Int>(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
		sceneList.clear()
		sceneList.addAll(SettingsStore.buildChangjingModesByIds(this.requireContext(), ids))
		val latestItem = sceneList.getOrNull(0)
		if (latestItem != null) {
			latestItem.isChoose = true
		}
	}
}
