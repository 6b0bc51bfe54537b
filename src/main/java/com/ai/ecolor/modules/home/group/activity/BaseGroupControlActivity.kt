/*
 * Base screen for controlling one device group: it reads the group's id, type and name from the
 * launching intent, looks the group up in the home group fragment's data, and shows a device list
 * header above a tabbed pager. Subclasses supply the content, the command execution and the
 * reactions to device changes and deletion. Turn on and turn off from the device list build a
 * packet and pass it to execCommand. Results from the edit screen, sent with request code 0,
 * either close the screen, reload the group or report that it was deleted.
 */
package com.ai.ecolor.modules.home.group.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.bean.BaseGroupBean
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.group.adapter.FragmenGroupPagerAdapter
import com.ai.ecolor.modules.home.subfragment.BaseHomeAllFragment
import com.ai.ecolor.protocol.bean.GroupTimerBean
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleConfirmDialog
import com.ai.ecolor.widget.group.GroupDeviceListView
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import unnamed.CommandPacket
import unnamed.GroupViewModel
import unnamed.PacketBuilder
import unnamed.SceneTitle
import unnamed.SettingsStore
import unnamed.TitleAdapter
import java.util.ArrayList

/**
 * Registered in initDeviceList as the device list view's listener, so that view's callbacks land
 * in the overrides below.
 */
abstract class BaseGroupControlActivity : BaseActivity(), GroupDeviceListView.OnGroupDeviceListener {
    /**
     * Defaults are used only when the intent lacks the matching extra.
     */
    var groupId = 1
    var groupType = 1
    var groupName: String? = "组"
    var storedUserId = 0
    val viewModel: GroupViewModel by lazy {
        GroupViewModel.get(this, "default")
    }
    /**
     * One list instance is shared by the title adapter, the pager adapter built in selectTab and
     * TabSelectListener, so all of them see the same tabs.
     */
    val tabs: MutableList<SceneTitle> = ArrayList()
    val tabSelectListener: TabSelectListener by lazy {
        TabSelectListener(
            activity = this
        )
    }
    val navigator: CommonNavigator by lazy {
        CommonNavigator(this).apply {
            setAdjustMode(true)
            adapter = TitleAdapter(this, tabs, tabSelectListener)
        }
    }
    var deviceListView: GroupDeviceListView? = null
    var mCurrentGroup: BaseGroupBean<out BaseGroupDevice>? = null
    /**
     * Cleared and refilled in place, never reassigned, so the list bound to deviceListView stays
     * the same object.
     */
    var groupDevices: MutableList<BaseGroupDevice> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_group_control
    }

    override fun initView() {
        groupId = intent.getIntExtra("groupId", groupId)
        groupType = intent.getIntExtra("groupType", groupType)
        // This has no fallback, so a missing extra sets groupName to null and the default is lost.
        groupName = intent.getStringExtra("groupName")
        // The stored user id is later passed as the first argument of every on/off packet.
        storedUserId = SettingsStore.getUserId(this)

        setTitle(getString(BaseGroupBean.getShowTitleName(groupType)))
        setMenuIconSize(R.drawable.set_up, R.dimen.pt_66, R.dimen.pt_66) { openGroupSettings() }
        setBackListener(object : BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })

        // Loading the group first fills groupDevices before initDeviceList binds it; bindTabs must
        // run before selectTab because its return value is the starting page, and initContent runs
        // last, after the pager exists.
        loadCurrentGroup()
        initDeviceList()
        val startPage =
            viewModel.bindTabs(groupType, tabs, findViewById(R.id.miContentTitle), navigator)
        selectTab(startPage)
        initContent()
    }

    override fun initListener() {

    }

    open fun openGroupSettings() {
        // Nothing opens if the group lookup in loadCurrentGroup found nothing.
        mCurrentGroup?.let {
            GroupSettingActivity.start(this, it, getCurrentDevice(), 0)
        }
    }

    open fun getCurrentDevice(): BDevice? {
        return null
    }

    abstract fun initContent()

    fun initDeviceList() {
        // Added at index 0 of ll_group_root, so it sits above the root's other children.
        deviceListView = GroupDeviceListView(this, null)
        deviceListView?.bindGroup(groupName, groupDevices)
        deviceListView?.setOnGroupDeviceListViewListener(this)
        findViewById<LinearLayout>(R.id.ll_group_root).addView(deviceListView, 0)
    }

    open fun loadCurrentGroup() {
        // If the static fragment is null or has no group of this type and id, mCurrentGroup
        // becomes null and groupDevices keeps its old contents.
        val fragment = BaseHomeAllFragment.homeGroupFragment
        mCurrentGroup = fragment?.groupInfo?.getGroupBeanByType(groupType, groupId)
        mCurrentGroup?.let { group ->
            val list = group.device_list_devices
            if (list != null) {
                groupDevices.clear()
                groupDevices.addAll(list)
                onGroupDevicesChanged(groupDevices)
            }
        }
    }

    abstract fun onGroupDeleted()

    open fun onGroupDevicesChanged(groupList: List<BaseGroupDevice>) {
    }

    fun isWifiGroup(): Boolean {
        // group type 3 is a Wi-Fi group
        return groupType == 3
    }

    fun onGroupTimerUpdate(data: GroupTimerBean?) {
    }

    abstract fun onDevicesUpdated()

    fun selectTab(page: Int) {
        // A new adapter is built on each call; setting the offscreen limit to tabs.size keeps
        // every page alive, for example three tabs give a limit of three.
        findViewById<ViewPager>(R.id.vp_homeall).adapter =
            FragmenGroupPagerAdapter(tabs, supportFragmentManager, findViewById<NoSwipeViewPager>(R.id.vp_homeall))
        findViewById<NoSwipeViewPager>(R.id.vp_homeall).offscreenPageLimit = tabs.size
        ViewPagerHelper.bind(
            findViewById(R.id.miContentTitle),
            findViewById<NoSwipeViewPager>(R.id.vp_homeall)
        )
        findViewById<MagicIndicator>(R.id.miContentTitle).onPageSelected(page)
        findViewById<NoSwipeViewPager>(R.id.vp_homeall).currentItem = page
        // With one tab the title strip is hidden, because there is nothing to switch between.
        if (tabs.size == 1) {
            findViewById<MagicIndicator>(R.id.miContentTitle).visibility = View.GONE
        }
    }

    abstract fun execCommand(
        bool: Boolean = true,
        bool2: Boolean = true,
        packet: CommandPacket,
        int: Long = 0L
    )

    override fun onTurnOn() {
        // Turning on and turning off make the same call and differ only in the on flag passed to
        // build.
        execCommand(
            true,
            false,
            PacketBuilder.Builder.build(storedUserId, groupId, true, isWifiGroup()),
            0L
        )
    }

    override fun onTurnOff() {
        execCommand(
            true,
            false,
            PacketBuilder.Builder.build(storedUserId, groupId, false, isWifiGroup()),
            0L
        )
    }

    override fun onEditClicked() {
        // Request code 0 is the branch handled in onActivityResult.
        GroupAddDeviceActivity.startForResult(this, mCurrentGroup, true, 0)
    }

    override fun loadData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                when (resultCode) {
                    // Result code 100 closes this screen, RESULT_OK reloads the group and 101
                    // reports deletion; any other code is ignored.
                    100 -> {
                        finish()
                    }

                    Activity.RESULT_OK -> {
                        loadCurrentGroup()
                        // Read after the reload, so a group that can no longer be found leaves
                        // groupName null.
                        groupName = mCurrentGroup?.group_name

                        // An emptied group shows a dialog: confirming opens the add-device screen
                        // without a result request, and cancelling closes this screen.
                        if (groupDevices.size == 0) {
                            SimpleConfirmDialog(this,
                                message = getString(R.string.group_no_devices),
                                listener = object : CommonDialog.OnResultListener {
                                    override fun onResult(status: Boolean) {
                                        if (status) {
                                            GroupAddDeviceActivity.start(this@BaseGroupControlActivity, mCurrentGroup, false)
                                        } else {
                                            finish()
                                        }
                                    }
                                }).show()
                        } else {
                            // Rebinding passes the same groupDevices list, now refilled by
                            // loadCurrentGroup.
                            deviceListView?.bindGroup(groupName, groupDevices)
                            onGroupDevicesChanged(groupDevices)
                            onDevicesUpdated()
                        }
                    }

                    101 -> {
                        onGroupDeleted()
                    }
                }
            }
        }
    }

    companion object {
        fun start(context: Context, groupBean: BaseGroupBean<out BaseGroupDevice>) {
            // Type 3 opens the Wi-Fi subclass and every other type opens the BLE one; the extra
            // keys match the ones read in initView.
            val target = if (groupBean.type == 3) {
                WifiGroupControlActivity::class.java
            } else {
                BleGroupControlActivity::class.java
            }
            val intent = Intent(context, target)
            intent.putExtra("groupType", groupBean.type)
            intent.putExtra("groupId", groupBean.group_id)
            intent.putExtra("groupName", groupBean.group_name)
            context.startActivity(intent)
        }
    }
}
