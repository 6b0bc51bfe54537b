/*
 * Builds the mode tabs of a group's control screen. A caller gets the shared instance with get,
 * hands its own tab list to bindTabs, which rebuilds that list in place and attaches the
 * navigator, and then opens the page at the returned index.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * The group control screen's tabs: which modes a group type offers. One per activity and key.
 */
class GroupViewModel : ViewModel() {
    /**
     * Fills [tabs] for [groupType] (1 function group: colour only; 2 light group and 3 Wi-Fi group:
     * colour, scene and music), hands [navigator] to [indicator] and returns the page to open (colour).
     */
    fun bindTabs(groupType: Int, tabs: MutableList<SceneTitle>, indicator: MagicIndicator?, navigator: CommonNavigator): Int {
        // The list is rebuilt from empty, so a second call never duplicates tabs; any type other
        // than 2 or 3 gets the single first tab.
        tabs.clear()
        tabs.add(SceneTitle(1))
        if (groupType == 2 || groupType == 3) {
            tabs.add(SceneTitle(2))
            tabs.add(SceneTitle(0))
        }
        indicator?.navigator = navigator
        // The colour tab is always added first, so this always yields 0.
        return tabs.indexOfFirst { it.getSceneId() == 1 }
    }

    companion object {
        /**
         * The instance is scoped to the activity and the key, so every caller in one activity that
         * uses the same key gets the same tabs logic.
         */
        fun get(activity: FragmentActivity, key: String): GroupViewModel =
            ViewModelProvider(activity).get(key, GroupViewModel::class.java)
    }
}
