package com.ai.ecolor.modules.home.group.fragment

import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.modules.home.group.activity.BaseGroupControlActivity
import com.ai.ecolor.modules.home.mode.scene.DefaultSceneFragment
import com.ai.ecolor.protocol.bean.GroupTimerBean
import unnamed.CommandPacket
import unnamed.Logger
import unnamed.SceneTitle

/**
 * Base for the group pages; each reads its ids and colour mode from the hosting
 * BaseGroupControlActivity and sends packets through it.
 */
abstract class BaseGroupFragment : BaseFragment() {


	companion object {
		@JvmField
		val FACTORY: Factory = Factory()
	}

	var mode: SceneTitle? = null
	private var storedUserId = 0
	private var groupId = 0
	private var activity: BaseGroupControlActivity? = null

	override fun initView() {
		// Null when the "title" argument is missing or is not a SceneTitle; onEnter then logs
		// "null".
		mode = this.getArguments()?.getSerializable("title") as? SceneTitle
		val context = this.getContext()
		activity = if (context is BaseGroupControlActivity) context else null
		// Values from the hosting activity win; the current ones stay when it has none
		storedUserId = activity?.storedUserId ?: storedUserId
		groupId = activity?.groupId ?: groupId
		colorMode = activity?.groupType ?: colorMode
	}

	var colorMode: Int = 1
	fun getGroupId(): Int {
		return groupId
	}

	fun getStoredUserId(): Int {
		return storedUserId
	}

	val isCustomMode: Boolean
		get() = colorMode == 3

	public override fun onVisible() {}
	public override fun onInvisible() {}
	open fun onEnter() {
		Logger.info(this.tag, "onEnter " + mode?.getTitle())
	}

	/**
	 * Does nothing when the fragment is not hosted by a BaseGroupControlActivity, so packets are
	 * dropped silently.
	 */
	fun execCommand(isGroup: Boolean = true, isNet: Boolean = true, reqPacket: CommandPacket, delay: Long = 0L) {
		if (this.activity != null) {
			this.activity!!.execCommand(isGroup, isNet, reqPacket, delay)
		}
	}

	open fun updateTimer(timerBean: GroupTimerBean) {
	}

	class Factory {
		// Picks the page fragment for the navigator item's type
		fun createFragment(item: SceneTitle): BaseFragment {
			// Types 0, 1 and 2 map to the music, colour and scene pages; any other type falls back
			// to DefaultSceneFragment.
			when (item.getSceneId()) {
				0 -> return GroupMusicFragment()
				1 -> return GroupColourFragment()
				2 -> return GroupSceneFragment()
				else -> return DefaultSceneFragment()
			}
		}
	}
}
