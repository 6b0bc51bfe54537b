/*
 * Shows the game scene: a three-tab mode picker, an icon for the chosen mode, and either a start
 * button or an in-game layout. initView builds the tabs, but their selection listener is first
 * attached by updateGameUi. updateGameUi runs each time the fragment is unhidden and syncs the
 * tab, icon and start/in-game state from the scene's GameBean. Later tab taps go through
 * TabSelectionListener; the start button sends its own packet and then switches to the in-game
 * layout.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.modules.web.WebActivity
import com.ai.ecolor.protocol.bean.GameBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.CommandPacket
import unnamed.UrlHelper

class ModeGameFragment : BaseSceneFragment() {

    override fun getLayoutId() = R.layout.fragment_mode_game

    override fun initView() {
        super.initView()

        // An indicator height of 0 hides the selection underline; the tab strip is the TabLayout's
        // first child, a LinearLayout, which gets a vertical line drawn between tabs.
        requireView().findViewById<TabLayout>(R.id.gameModeTabLayout).let { tab ->
            tab.setSelectedTabIndicatorHeight(0)
            (tab.getChildAt(0) as LinearLayout).let { group ->
                group.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                group.dividerDrawable =
                    activity?.resources?.getDrawable(R.drawable.bg_line_ver)
            }
            // Tab order fixes positions 0, 1 and 2, which updateGameUi maps from gameMode and
            // TabSelectionListener maps to its command byte.
            tab.addTab(tab.newTab().setText("Zombie"))
            tab.addTab(tab.newTab().setText("Big turntable"))
            tab.addTab(tab.newTab().setText("Big turntable(single)"))
        }

        requireView().findViewById<ImageView>(R.id.gameModeRulesTip).setOnClickListener(::onRulesTipClick)
        requireView().findViewById<Button>(R.id.gameModeStartBt).setOnClickListener(::onStartClick)

    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // A scene bean that is not a GameBean arrives as null, which selects the first tab and
            // shows the start button.
            updateGameUi(sceneBean as? GameBean)
        }
    }

    override fun onPrepare() {}

    override fun onVisible() {}

    override fun onInvisible() {}

    /**
     * Leaving the scene always returns to the not-playing state, whatever the device last
     * reported.
     */
    override fun onLeave() {
        super.onLeave()
        requireView().findViewById<Button>(R.id.gameModeStartBt).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.gameModeIsGamingLayout).visibility = View.GONE
    }

    override fun onSceneShow() {}

    override fun onSceneHide() {}

    private fun onRulesTipClick(view: View) {
        val context = activity ?: return
        val title = context.getString(R.string.tip_help) ?: return
        WebActivity.start(context, UrlHelper.getUrl("camping_lamp"), title)
    }

    private fun onStartClick(view: View) {
        execCommand {
            BleProtocolService.getInstance()
                .sendRequest(device?.mDevice, CommandPacket.create().apply { data = byteArrayOf() })
            // View changes go through Dispatchers.Main so they run on the UI thread wherever
            // execCommand runs the block, and only after sendRequest returns.
            withContext(Dispatchers.Main) {
                requireView().findViewById<Button>(R.id.gameModeStartBt)
                    .visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.gameModeIsGamingLayout)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Lazy, so the same instance is removed and re-added in updateGameUi; a new listener each time
     * would never be removed and would stack, sending duplicate commands.
     */
    val tabListener: TabSelectionListener by lazy {
        TabSelectionListener(this)
    }

    fun updateGameUi(bean: GameBean?) {
        val tab = requireView().findViewById<TabLayout>(R.id.gameModeTabLayout)
        // Detached while resetting the selection so that no command is sent for it
        tab.removeOnTabSelectedListener(tabListener)
        // A null bean or gameMode selects tab 0; for example, gameMode 2 selects "Big
        // turntable(single)".
        tab.selectTab(tab.getTabAt(bean?.gameMode ?: 0))
        tab.addOnTabSelectedListener(tabListener)
        // Null or values outside 0..2 leave the icon unchanged.
        when (bean?.gameMode) {
            0 -> requireView().findViewById<ImageView>(R.id.gameModeIcon)
                .setImageResource(R.drawable.zombie)

            1 -> requireView().findViewById<ImageView>(R.id.gameModeIcon)
                .setImageResource(R.drawable.linkage)

            2 -> requireView().findViewById<ImageView>(R.id.gameModeIcon)
                .setImageResource(R.drawable.stand_alone)
        }
        // A null bean counts as not gaming, so the start button shows.
        if (bean != null && bean.isGaming) {
            requireView().findViewById<Button>(R.id.gameModeStartBt)
                .visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.gameModeIsGamingLayout)
                .visibility = View.VISIBLE

        } else {
            requireView().findViewById<Button>(R.id.gameModeStartBt)
                .visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.gameModeIsGamingLayout)
                .visibility = View.GONE
        }
    }

}
