/*
 * Shows one switch per default group name in a four-column grid, all on at first. It maps the
 * adapter's change types onto the preview's power state and its power UI.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.modules.home.adapter.LightSwitchGroupAdapter
import com.ai.ecolor.protocol.bean.SwitchGroupBean

/**
 * Preview of E0303 (four light groups A-D): the group switches change only local state, and as on
 * the real lamp (SwitchGroupPresenter) turning every group off switches the preview off.
 */
class PreviewE0303 : PreviewModeController() {
    /**
     * Computed once, on first use; the number of groups follows its size.
     */
    val switchGroupNames: List<String> by lazy(DefaultGroupNames)
    var adapter: LightSwitchGroupAdapter? = null

    override fun onBindModeList(modeLightGroupList: RecyclerView) {
        modeLightGroupList.visibility = View.VISIBLE
        adapter = LightSwitchGroupAdapter(modeLightGroupList.context).apply {
            groupBean = SwitchGroupBean().apply {
                switchGroupName = switchGroupNames
                switchList = MutableList(switchGroupNames.size) { true }
                // The switch panel starts in the preview's current power state.
                isOnOff = activity.isPowerOn()
            }
        }
        modeLightGroupList.adapter = adapter
        modeLightGroupList.layoutManager = GridLayoutManager(modeLightGroupList.context, 4)
        // Any type other than 0, 1 or 2 changes nothing and skips the UI refresh.
        adapter?.itemCheckListener = object : LightSwitchGroupAdapter.ItemCheckListener {
            override fun onItemCheckChanged(items: MutableList<Boolean>, type: Int) {
                // 0 first group on and 2 one more on: the lamp is on; 1 last group off: the lamp is off.
                when (type) {
                    0, 2 -> activity.setPowerOn(true)
                    1 -> activity.setPowerOn(false)
                    else -> return
                }
                // updatePowerUi runs after setPowerOn so that it shows the new state.
                activity.updatePowerUi()
            }
        }
    }
}
