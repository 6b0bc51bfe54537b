/*
 * Shows the user's device groups as a three-section list and sends a group command when a group is
 * opened or deleted. GroupPresenter loads the data and calls back getGroupDataSuccess, which
 * refills groupItems, the same list the adapter received in initView. Adapter callbacks lead
 * either to openAddDevice or to onGroupItemClick. For BLE groups, GroupDeviceSelector first picks
 * a device, then the packet goes out through BleProtocolService on an IO coroutine. For Wi-Fi
 * groups, the packet is pushed to CommandQueue once per device topic. Every coroutine here runs in
 * scope, which onDestroy cancels.
 */
package com.ai.ecolor.modules.home.subfragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.ai.ecolor.R
import com.ai.ecolor.modules.account.LoginActivity
import com.ai.ecolor.modules.home.bean.BGroupBean
import com.ai.ecolor.modules.home.bean.BaseGroupBean
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.bean.GroupEmptyEntity
import com.ai.ecolor.modules.home.bean.GroupGetBean
import com.ai.ecolor.modules.home.bean.GroupTitltEntity
import com.ai.ecolor.modules.home.bean.WifiGroupBean
import com.ai.ecolor.modules.home.bean.WifiGroupDeviceBean
import com.ai.ecolor.modules.home.group.activity.GroupAddDeviceActivity
import com.ai.ecolor.modules.home.group.adapter.HomeGroupAdapter
import com.ai.ecolor.protocol.bean.GroupTimerBean
import com.clj.fastble.data.BleDevice
import kotlinx.android.synthetic.main.fragment_homegroup.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.UserManager
import unnamed.BleProtocolService
import unnamed.CommandPacket
import unnamed.DeviceTypeLabels
import unnamed.GroupDeviceSelector
import com.chad.library.adapter.base.entity.MultiItemEntity
import unnamed.GroupPresenter
import unnamed.GroupView
import unnamed.Logger
import unnamed.LoadingView
import unnamed.NotConnectedException
import unnamed.PacketBuilder
import unnamed.ResponseListTimeoutException
import unnamed.ResponseTimeoutException
import unnamed.SettingsStore
import unnamed.CommonLoadingView
import unnamed.ToastUtil
import unnamed.CommandQueue
import unnamed.TopicHelper

/**
 * Implements GroupView so the presenter can deliver group data and hide loading. firstLoad stays
 * true until lazyLoad runs, and until then onVisible defers to the base class.
 */
class HomeGroupFragment : BaseHomeAllFragment(), GroupView {

    private var presenter: GroupPresenter? = null
    private var adapter: HomeGroupAdapter? = null
    /**
     * Set in onDeviceSelected just before execCommand, then read by the BLE coroutine and the
     * list-timeout handler, so each new selection replaces the device those use.
     */
    private var bleDevice: BleDevice? = null
    var groupInfo: GroupGetBean? = null
    /**
     * This exact instance is held by the adapter, so it is cleared and refilled in place and never
     * reassigned, and every change must be followed by notifyDataSetChanged.
     */
    private val groupItems = mutableListOf<MultiItemEntity>()

    private val scope = MainScope() // 协程
    /**
     * Read once per fragment instance and passed as the first argument to buildGroupCommand, so
     * later changes to the stored value are not seen.
     */
    private val spanCount: Int by lazy { SettingsStore.getUserId(requireContext()) }
    private var firstLoad = true
    /**
     * Read once and used only when building Wi-Fi device topics in execCommand.
     */
    private val appKey: String by lazy { SettingsStore.getEmailMd5(requireContext()) }
    /**
     * These are the same strings addGroupSection uses as section titles, which lets openAddDevice
     * map a title handed back by the adapter to a group type.
     */
    private val funTitle: String by lazy { getString(R.string.basic_fun) }
    private val lightTitle: String by lazy { getString(R.string.basic_light) }
    private val wifiTitle: String by lazy { getString(R.string.basic_wifi) }
    /**
     * The same placeholder instances are added again on every rebuild.
     */
    private val funEmptyEntity: GroupEmptyEntity by lazy { GroupEmptyEntity(funTitle) }
    private val lightEmptyEntity: GroupEmptyEntity by lazy { GroupEmptyEntity(lightTitle) }
    private val wifiEmptyEntity: GroupEmptyEntity by lazy { GroupEmptyEntity(wifiTitle) }
    /**
     * Cleared and refilled on each getGroupDataSuccess, and their elements are then copied into
     * groupItems.
     */
    private val funList: MutableList<BGroupBean> by lazy { mutableListOf() }
    private val lightList: MutableList<BGroupBean> by lazy { mutableListOf() }
    /**
     * Attached to recyclerview on first access, so it must not be touched before the view exists;
     * retry reloads and passes this view in so the presenter can drive it.
     */
    private val loadingView: CommonLoadingView by lazy {
        val loadingView = CommonLoadingView(requireContext()).attach(recyclerview as ViewGroup) as CommonLoadingView
        loadingView.setOnRetryClickListener {
            refreshDevices(loadingView)
        }
        loadingView
    }

    /**
     * Built once and reused; each tap sets a new callback before start, replacing the previous
     * one.
     */
    private val deviceSelector: GroupDeviceSelector by lazy { GroupDeviceSelector(scope, null) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_homegroup
    }

    override fun initView() {
        presenter = GroupPresenter()
        presenter?.setView(this, "")
        adapter = HomeGroupAdapter(requireActivity(), groupItems, this)
        adapter?.attachToRecyclerView(recyclerview)
        adapter?.notifyDataSetChanged()
        // Open and delete share onGroupItemClick and differ only in the isDel flag, false for open
        // and true for delete.
        adapter?.listener = (object : HomeGroupAdapter.GroupActionListener {
            override fun onGroupAdded(groupName: String, title: String, groupId: Int) {
                // 添加群组
                Logger.log(tag, "添加群组 组名${groupName},groupId:$groupId")
                openAddDevice(groupName, title, groupId)
            }

            override fun onGroupOpen(groupBean: BaseGroupBean<out BaseGroupDevice>) {
                onGroupItemClick(groupBean, false)
            }

            override fun onGroupDelete(groupBean: BaseGroupBean<out BaseGroupDevice>) {
                onGroupItemClick(groupBean, true)
            }
        })

        cl_nologin_view.setOnClickListener {
            // Request code 0 is the one onActivityResult checks to reload after a successful
            // login.
            startActivityForResult(Intent(requireContext(), LoginActivity::class.java), 0)
        }
    }

    override fun onVisible() {
        if (!firstLoad) { // 不是第一次加载，在onVisible中刷新数据
            refreshDevices()
        } else {
            super.onVisible()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Reloads without a loading view and hides the login prompt views directly.
            presenter?.loadGroupData(requireContext())
            cl_nologin_view.visibility = View.GONE
            tv_login_tip.visibility = View.GONE
        }
    }

    /**
     * 刷新设备
     */
    private fun refreshDevices(loadingView: LoadingView? = null) {
        val isLogin = UserManager.instance.isLoggedIn()
        if (isLogin) {
            adapter?.setEditable(true)
            presenter?.loadGroupData(requireContext(), loadingView)
            cl_nologin_view.visibility = View.GONE
        } else {
            // When logged out the list is emptied, so groups fetched earlier stay hidden behind
            // the login prompt.
            groupItems.clear()
            adapter?.notifyDataSetChanged()
            cl_nologin_view.visibility = View.VISIBLE
        }
    }


    override fun hideLoading() {
        // Closes the same dialog that showDialog opens in execCommand and the selector callbacks.
        dismissDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending BLE sends, and coroutines launched after this start already
        // cancelled.
        scope.cancel()
    }

    override fun lazyLoad() {
        firstLoad = false
        refreshDevices(loadingView)
    }

    /**
     * Nothing is paused here; data is reloaded on the next onVisible.
     */
    override fun onInvisible() {

    }

    override fun reportEnter() {
        super.reportEnter()
        // Entering also reloads, following the same firstLoad rule as onVisible.
        onVisible()
    }

    /**
     * Rebuilds the whole list: BLE groups of type 1 go to the function section, type 2 to the light
     * section, and any other type is dropped; the Wi-Fi groups make the Wi-Fi section. A null group
     * list yields an empty section.
     */
    override fun getGroupDataSuccess(groupBean: GroupGetBean) {
        adapter?.setEditable(true)
        // May be null, and then both BLE sections get only their placeholder rows.
        val groupItemList = groupBean.group_ble_list
        groupInfo = groupBean
        groupItems.clear()
        // 按类型分配
        funList.clear()
        lightList.clear()
        groupItemList?.forEach {
            if (it.type == 1) {
                funList.add(it)
            } else if (it.type == 2) {
                lightList.add(it)
            }
        }

        // Section order is fixed, function, light, then Wi-Fi; each section is a title row followed
        // by either its groups or one empty placeholder row.
        addGroupSection(funList, funEmptyEntity, R.string.basic_fun)
        addGroupSection(lightList, lightEmptyEntity, R.string.basic_light)
        addGroupSection(groupBean.group_wifi_list, wifiEmptyEntity, R.string.basic_wifi)

        // Example: one type-1 group, no type-2 groups and two Wi-Fi groups give seven rows:
        // function title and its group, light title and its placeholder, Wi-Fi title and its two
        // groups.
        adapter?.notifyDataSetChanged()
        Logger.log(tag, "getGroupDataSuccess 获取群组数据完成")
    }

    /**
     * 添加群组分组
     */
    private fun addGroupSection(list: List<MultiItemEntity>?, entity: GroupEmptyEntity, strId: Int) {
        val isEmpty = list == null || list.isEmpty()
        // The title's flag is true only when the section has at least one group.
        groupItems.add(GroupTitltEntity(getString(strId), !isEmpty))
        if (isEmpty) {
            groupItems.add(entity)
        } else {
            // The null check is repeated because the compiler cannot carry it through the isEmpty
            // local to smart-cast list.
            if (list != null) {
                groupItems.addAll(list)
            }
        }
    }

    private fun openAddDevice(groupName: String, title: String, groupId: Int) {
        var type = 1 // 默认功能组
        // The title decides the type: the light title gives 2, the Wi-Fi title gives 3, and any
        // other text keeps 1.
        if (title == lightTitle) {
            type = 2
        } else if (title == wifiTitle) {
            type = 3
        }
        GroupAddDeviceActivity.start(requireContext(), type, groupId, groupName, false, true)
    }

    /**
     * 发送群组指令
     */
    fun execCommand(isgLoading: Boolean, isTimeOut: Boolean, reqacket: CommandPacket, isWifi: Boolean, list: List<BaseGroupDevice>?) {
        // The Wi-Fi branch runs on the calling thread, with the dialog shown and dismissed around
        // a loop that queues messages and waits for no reply.
        if (isWifi) {
            if (isgLoading) {
                showDialog(getString(R.string.tip_loading))
            }
            list?.forEach {
                // Devices of any other class are skipped, as is any device whose topic comes back
                // null.
                if (it !is WifiGroupDeviceBean) return@forEach
                val guid: String = TopicHelper.buildToDev(
                        DeviceTypeLabels.getDefaultLabel(), it.sku, appKey, it.guid) ?: return@forEach
                // Every device in the group receives the same packet bytes.
                CommandQueue.sendCommand(guid, reqacket.toByteArray())
            }
            if (isgLoading) {
                dismissDialog()
            }
        } else {
            // Sends to whichever device bleDevice holds when the block runs, then closes it.
            launchCoroutine(isgLoading, isTimeOut) {
                val protocolService = BleProtocolService.getInstance()
                protocolService.sendRequest(bleDevice, reqacket)
                protocolService.close(bleDevice)
            }
        }
    }

    private fun launchCoroutine(isgLoading: Boolean, isTimeOut: Boolean, block: suspend () -> Unit) {
        // Blocking BLE calls run on IO, and each dialog or toast step switches back to Main.
        scope.launch(Dispatchers.IO) {
            if (isgLoading) {
                withContext(Dispatchers.Main) {
                    showDialog(getString(R.string.tip_loading))
                }
            }
            try {
                block()
                withContext(Dispatchers.Main) {
                    dismissDialog()
                }
            } catch (e: NotConnectedException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    dismissDialog()
                }
            } catch (e: ResponseListTimeoutException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    dismissDialog()
                    if (isTimeOut) {
                        ToastUtil.show(requireContext(), getString(R.string.tip_timout))
                    }
                    BleProtocolService.getInstance().close(bleDevice)
                }
            } catch (e: ResponseTimeoutException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    dismissDialog()
                    if (isTimeOut) {
                        ToastUtil.show(requireContext(), getString(R.string.tip_timout))
                    }
                }
            }
        }
    }

    private fun onGroupItemClick(bean: BaseGroupBean<out BaseGroupDevice>, isDel: Boolean) {
        // BLE groups need a device chosen first; isTimeOut is false, so a timeout closes the
        // dialog without a toast.
        if (bean is BGroupBean) { // 功能 或 灯类型群组
            deviceSelector
                    .setCallback(object : GroupDeviceSelector.Callback {
                        override fun onStart() {
                            // The selector's dialog is shown with an empty message, and onFinish
                            // closes it.
                            showDialog("")
                        }

                        override fun onDeviceSelected(device: BleDevice, timerBean: GroupTimerBean?) {
                            this@HomeGroupFragment.bleDevice = device
                            execCommand(true, false,
                                    PacketBuilder
                                            .buildGroupCommand(spanCount, bean.group_id, isDel, false),
                                    false,
                                    null)
                        }

                        override fun onFinish(isSuccess: Boolean) {
                            dismissDialog()
                        }
                    })
            // The group's device list is handed to the selector as candidates to choose from.
            deviceSelector.start(bean.device_list_devices as MutableList<BaseGroupDevice>)
        } else if (bean is WifiGroupBean) { // Wifi灯类型群组
            // Wi-Fi groups skip selection: the command is built with its last flag true and sent
            // to every device in the group.
            execCommand(true, false,
                    PacketBuilder
                            .buildGroupCommand(spanCount, bean.group_id, isDel, true),
                    true,
                    bean.device_list_devices as MutableList<BaseGroupDevice>)
        }
    }
}
