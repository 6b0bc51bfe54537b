/*
 * Lets the user choose which devices belong to a group, then commits that choice. loadData reads
 * the intent extras and takes a clone() of the home fragment's group info. It may add a new group
 * entry, then fills the list with a title followed by eligible devices, with devices already in
 * the group shown checked. The menu button calls submitChanges: WiFi groups (type 3) are edited
 * and uploaded at once, while Bluetooth groups are first configured through
 * GroupCenterBleController, with progress shown in statusDialog. Once the user confirms, only
 * devices with status 2 are applied to the copy, which GroupPresenter uploads; on success
 * finishWithResult gives the copy back to the home fragment.
 */
package com.ai.ecolor.modules.home.group.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.dialog.GroupAddStatusDialog
import com.ai.ecolor.dialog.GroupConfirmConfigTipDialog
import com.ai.ecolor.modules.home.BaseBleOperationActivity
import com.ai.ecolor.modules.home.adapter.GroupDeviceAddAdapter
import com.ai.ecolor.modules.home.bean.BGroupBean
import com.ai.ecolor.modules.home.bean.BGroupDeviceBean
import com.ai.ecolor.modules.home.bean.BaseGroupBean
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.bean.GroupEmptyEntity
import com.ai.ecolor.modules.home.bean.GroupGetBean
import com.ai.ecolor.modules.home.bean.GroupTitltEntity
import com.ai.ecolor.modules.home.bean.WifiGroupBean
import com.ai.ecolor.modules.home.bean.WifiGroupDeviceBean
import com.ai.ecolor.modules.home.subfragment.BaseHomeAllFragment
import com.ai.ecolor.protocol.bean.ModeBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.clj.fastble.data.BleDevice
import unnamed.BleProtocolService
import unnamed.CoroutineScopes
import unnamed.GroupCenterBleController
import unnamed.GroupPresenter
import unnamed.LogRecorder
import unnamed.Logger
import unnamed.ModelUtils
import unnamed.bindToActivity
import unnamed.ToastUtil

class GroupAddDeviceActivity : BaseBleOperationActivity() {
    /**
     * Read from the "type" extra: 1 and 2 are Bluetooth groups with different allowed SKU sets,
     * and 3 is a WiFi group; populateDeviceList adds no devices for any other value.
     */
    private var groupType: Int = 0
    /**
     * Decides whether a successful finish returns RESULT_OK or opens the group control screen, and
     * whether a failed confirm goes back or shows a failure toast.
     */
    private var editMode: Boolean = false
    private var groupId = 0
    private var groupName = "组"
    private var adapter: GroupDeviceAddAdapter? = null
    private var groupHelper: GroupCenterBleController? = null
    private var apiService: GroupPresenter? = null
    /**
     * Comes from clone() of the home fragment's group info and is handed back to that fragment
     * only in finishWithResult, so edits made here reach it only after a successful upload.
     */
    private var groupData: GroupGetBean? = null
    /**
     * Backing list of the adapter: the title entity first, then either device beans or a single
     * GroupEmptyEntity.
     */
    private val items: MutableList<MultiItemEntity> = ArrayList()
    /**
     * Checked Bluetooth devices to configure into the group; rebuilt on each submitChanges.
     */
    private val selectedDevices: MutableList<BGroupDeviceBean> = ArrayList()
    /**
     * Bluetooth devices that were in the group but are now unchecked, so they are to be removed;
     * rebuilt together with selectedDevices.
     */
    private val oldSelectedDevices: MutableList<BGroupDeviceBean> = ArrayList()
    private val coroutineScope = CoroutineScopes.create()
    /**
     * Created on first use; confirming leads to checkAndShowConfirmTip, tapping a row reports that
     * device's failure to the controller, and dismissing stops the controller's scan.
     */
    private val statusDialog: GroupAddStatusDialog by lazy {
        GroupAddStatusDialog(this).apply {
            setListener(object: GroupAddStatusDialog.Listener {
                override fun onConfirm() {
                    checkAndShowConfirmTip()
                }

                override fun onItemClick(bean: BGroupDeviceBean) {
                    groupHelper?.reportDeviceFailure(bean)
                }
            })
            setOnDismissListener { groupHelper?.stopScan() }
        }
    }

    /**
     * Passes true only for the first id requested in a submit pass (i still -1) and false
     * afterwards; callers must have groupData set, which submitChanges checks before the loop.
     */
    private fun nextDeviceId(i: Int): Int {
        return if (i == -1) groupData!!.getNextGroupDeviceId(true) else groupData!!.getNextGroupDeviceId(
            false
        )
    }

    /**
     * Status 2 counts as configured. Example: statuses [2, 0] give allConfigured=false and
     * noneConfigured=false, so a tip dialog is shown and confirming commits the one success; [0,
     * 0] give noneConfigured=true, so confirming takes the cancel path. Empty lists leave both
     * flags true and commit directly.
     */
    private fun checkAndShowConfirmTip() {
        // 没有任何设备配置成功
        var noneConfigured = true
        var allConfigured = true
        for (gd in selectedDevices + oldSelectedDevices) {
            if (gd.status != 2) {
                allConfigured = false
            } else {
                noneConfigured = false
            }
        }
        if (allConfigured) {
            onConfirmDone(false)
        } else {
            GroupConfirmConfigTipDialog(this) { z -> if (z) onConfirmDone(noneConfigured) }.show()
        }
    }

    /**
     * In edit mode this goes back with result 101 through onBackPressed; otherwise it shows a
     * failure toast and finishes with no result set.
     */
    private fun handleBackOrFail() {
        if (this.editMode) {
            onBackPressed()
        } else {
            ToastUtil.show(this, this.getString(R.string.add_group_fail))
            finish()
        }
    }

    /**
     * Always finishes. Edit mode only sets RESULT_OK, while create mode opens the control screen
     * for the group, found by type and id, when it exists.
     */
    private fun finishWithResult() {
        val homeGroupFragment = BaseHomeAllFragment.homeGroupFragment
        homeGroupFragment?.groupInfo = groupData
        val tag1: String?
        if (editMode) {
            tag1 = "APP411 [grouptype:$groupType,groupid:$groupId]"
            LogRecorder.record(tag1)
            setResult(Activity.RESULT_OK)
        } else {
            tag1 = "APP410 [grouptype:$groupType,groupid:$groupId]"
            LogRecorder.record(tag1)
            val bean = groupData?.getGroupBeanByType(this.groupType, this.groupId)
            bean?.let {
                BaseGroupControlActivity.start(this, it)
            }
        }
        finish()
    }

    private fun saveWifiGroup() {
        val bGroupBean = groupData?.getGroupBeanByType(
            this.groupType, this.groupId
        )
        // The nullable type check also passes when no group is found; the safe calls then skip
        // every change, but the upload still runs.
        if (bGroupBean is WifiGroupBean?) {
            for (item in items) {
                (item as? WifiGroupDeviceBean)?.also {
                    // A checked device is added; an unchecked device that was in the group is
                    // removed; devices never in the group are left alone.
                    if (it.select) {
                        bGroupBean?.addDeviceToGroup(it, groupData)
                    } else if (it.isOldSelect) {
                        bGroupBean?.deleteDeviceFromGroup(it, groupData)
                    }
                }
            }
        }
        val presenter = apiService
        val request = presenter?.requestGroup(this, groupData)
        if (request != null) {
            val subscription = request.bindToActivity(this, this)
            // Success goes through onSaveDone; an error is toasted and the screen stays open.
            subscription?.subscribe({ onSaveDone() }) { onSaveError(it) }
        }
    }

    /**
     * Does nothing until groupData is loaded. Bluetooth groups first sort the items into add and
     * remove lists, then start device configuration, and the commit happens later in
     * onConfirmDone.
     */
    private fun submitChanges() {
        if (groupData == null) {
            return
        }
        if (groupType == 3) {
            // WiFi 组，直接保存
            saveWifiGroup()
        } else {
            // 蓝牙组，配置流程
            // 1、先找到未添加和要删除的地址
            selectedDevices.clear()
            oldSelectedDevices.clear()
            // -1 means no id has been allocated yet in this pass. Example: two devices without ids
            // call nextDeviceId(-1) and then nextDeviceId with the first result, so only the first
            // call passes true.
            var i = -1
            for (item in items) {
                (item as? BGroupDeviceBean)?.also {
                    // A checked device goes to the add list even if it was already in the group;
                    // unchecked devices that were never in the group are skipped.
                    if (it.select) {
                        // 重置状态，便于重新配置
                        it.resetStatus()
                        if (it.device_id == -1) {
                            i = nextDeviceId(i)
                            Logger.log(tag, "nextGroupDeviceId:$i")
                            it.device_id = i
                            it.isNewAdd = true
                        } else {
                            it.isNewAdd = false
                        }
                        selectedDevices.add(it)
                    } else if (it.isOldSelect) {
                        // 重置状态，便于重新配置
                        it.resetStatus()
                        if (it.device_id == -1) {
                            i = nextDeviceId(i)
                            Logger.log(tag, "nextGroupDeviceId:$i")
                            it.device_id = i
                            it.isNewAdd = true
                        } else {
                            it.isNewAdd = false
                        }
                        oldSelectedDevices.add(it)
                    }
                }
            }

            // Runs only when this pass allocated an id above 0.
            if (i > 0) {
                // 保存所有临时任务的最大ID
                groupData?.saveCurrentMaxDeviceId()
            }

            // 2、开始配置
            val devices: MutableList<BGroupDeviceBean> = ArrayList<BGroupDeviceBean>()
            devices.addAll(selectedDevices)
            devices.addAll(oldSelectedDevices)
            // The combined list keeps add devices ahead of remove devices; the two separate lists
            // are passed as well so the controller can tell them apart.
            groupHelper?.startConfig(devices, selectedDevices, oldSelectedDevices,
                object : GroupCenterBleController.ConfigStateListener {
                    // Confirm stays disabled while configuration runs; the dialog is filled and
                    // shown only when the controller passes true.
                    override fun configStart(z: Boolean) {
                        // 开始状态
                        statusDialog.setConfirmEnabled(false)
                        if (z) {
                            statusDialog.updateGroups(selectedDevices, oldSelectedDevices)
                            statusDialog.show()
                        }
                    }

                    override fun onConfigSuccess(str: String?) {
                        // 配置成功
                        onBleEvent(null)
                        statusDialog.refreshAdapter()
                    }

                    override fun onConfigFail(str: String?) {
                        // 配置失败
                        onBleEvent(null)
                        statusDialog.refreshAdapter()
                    }

                    // Re-enabling confirm is what lets the user reach checkAndShowConfirmTip after
                    // the run.
                    override fun configEnd2() {
                        // 结束
                        statusDialog.refreshAdapter()
                        statusDialog.setConfirmEnabled(true)
                    }
                })
        }
    }

    /**
     * Used by the Bluetooth path, which must close the status dialog first; the WiFi path never
     * shows it and uses onSaveDone.
     */
    private fun onSaveSuccess() {
        statusDialog.dismiss()
        finishWithResult()
    }

    private fun onSaveDone() {
        finishWithResult()
    }

    private fun onSaveError(e: Throwable) {
        Logger.e(e)
        ToastUtil.show(this, e.message)
    }

    /**
     * true takes the cancel path; false applies only the status-2 devices to the copy. As in
     * saveWifiGroup, the nullable type check passes when no group is found, and the upload still
     * runs.
     */
    private fun onConfirmDone(z: Boolean) {
        if (z) {
            // 取消：如果编辑模式，返回到组列表
            handleBackOrFail()
        } else {
            // 完成: 重新修改组信息列表
            val bGroupBean = groupData?.getGroupBeanByType(
                this.groupType,
                this.groupId
            )
            if (bGroupBean is BGroupBean?) {
                bGroupBean?.let {
                    for (bDevice in selectedDevices) {
                        if (bDevice.status == 2) {
                            // 添加未完成，配置成功本地才加入
                            it.addDeviceToGroup(bDevice, groupData)
                        }
                    }
                    for (bDevice in oldSelectedDevices) {
                        if (bDevice.status == 2) {
                            // 删除未完成，配置成功本地才删除
                            it.deleteDeviceFromGroup(bDevice, groupData)
                        }
                    }
                }
            }
            val presenter = apiService
            val request = presenter?.requestGroup(this, groupData)
            if (request != null) {
                val subscription = request.bindToActivity(
                    this, statusDialog
                )
                // The request is bound to statusDialog rather than the activity; an error is only
                // logged, so the dialog stays open.
                subscription?.subscribe({ onSaveSuccess() }) { Logger.e(it) }
            }
        }
    }

    /**
     * Order matters: groupData must be cloned before the new group is added and before
     * populateDeviceList reads its device lists, and the menu button exists only when at least one
     * device row was added.
     */
    override fun loadData() {
        setBackListener(object: BaseActivity.BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })
        setTitle(getString(R.string.add_device))
        groupType = intent.getIntExtra("type", 0)
        editMode = intent.getBooleanExtra("isEdit", false)
        val isNeedAddGroup = intent.getBooleanExtra("isNeedAddGroup", false)
        // Defaults to 1 when the extra is missing.
        groupId = intent.getIntExtra("groupId", 1)
        groupName = intent.getStringExtra("groupName").toString()

        groupData = BaseHomeAllFragment.homeGroupFragment?.groupInfo?.clone()
        // Only createIntent called with an explicit flag sets this; the start and startForResult
        // overloads that take a group bean leave it false.
        if (isNeedAddGroup) {
            // 如果界面为新建或创建APP组合组时，需要添加组信息
            val group = when (groupType) {
                2 -> BGroupBean(2, groupId, groupName)
                3 -> WifiGroupBean(3, groupId, groupName)
                else -> BGroupBean(1, groupId, groupName)
            }
            groupData?.addGroupBean(group)
        }

        // 1. 加入名称 2、加入当前分组所有选中的 3、加入现有所有未选择的蓝牙设备
        items.add(GroupTitltEntity(getString(BaseGroupBean.getShowTitleName(groupType))))
        populateDeviceList()
        apiService = GroupPresenter()
        // Only the title is present, meaning no eligible devices, so a placeholder is shown and no
        // confirm button is added.
        if (items.size == 1) {
            items.add(GroupEmptyEntity(""))
        } else {
            setMenuIconSize(R.drawable.selector_icon_selected, R.dimen.pt_66, R.dimen.pt_66) { submitChanges() }
            updateConfirmButton()
        }

        adapter = GroupDeviceAddAdapter(this, items)
        adapter?.listener = object: GroupDeviceAddAdapter.OnDeviceSelectListener {
            override fun onDeviceSelected(data: BaseGroupDevice) {
                updateConfirmButton()
            }

        }
        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        groupHelper = GroupCenterBleController(this, coroutineScope, groupId)
    }

    /**
     * Devices come from the home fragment's getChecked() and are filtered by the SKU set for the
     * group type. A device already in this group, matched by bleAdvName, reuses its stored bean
     * marked select and isOldSelect; any other device gets a new unchecked bean. Group members
     * missing from the checked list are not shown.
     */
    private fun populateDeviceList() {
        // 新的全部设备
        val bluetoothDevices = BaseHomeAllFragment.homeFragment?.getChecked()

        if (groupType == 1 || groupType == 2) {
            // 已加入分组的设备
            val currentDevices = groupData?.group_ble_list?.find { it.group_id == groupId }
                ?.device_list_devices ?: mutableListOf()
            val ableModels = if (groupType == 1) ModelUtils.getGroupType1Skus() else ModelUtils.getGroupType2Skus()
            bluetoothDevices?.filter { device -> ableModels.contains(device.sku) }?.forEach { device ->
                if (currentDevices.isNotEmpty()) {
                    // 若设备当前组已被选中,则直接更新选中状态并添加到列表中
                    currentDevices.find { it.bleAdvName == device.bleAdvName }?.let {
                        // 已配置，直接显示，并勾选上去
                        it.select = true
                        it.isOldSelect = true
                        items.add(it)
                    } ?: addBleDevice(device)
                } else {
                    // 若未选中过,则转换设备类型并添加到列表中
                    addBleDevice(device)
                }
            }
        } else if (groupType == 3) {
            // 已加入分组的设备
            val currentDevices = groupData?.group_wifi_list?.find { it.group_id == groupId }
                ?.device_list_devices ?: mutableListOf()
            bluetoothDevices?.filter { device -> ModelUtils.getWifiGroupSkus().contains(device.sku) }?.forEach { device ->
                if (currentDevices.isNotEmpty()) {
                    // 若设备当前组已被选中,则直接更新选中状态并添加到列表中
                    currentDevices.find { it.bleAdvName == device.bleAdvName }?.let {
                        // 已配置，直接显示，并勾选上去
                        it.select = true
                        it.isOldSelect = true
                        items.add(it)
                    } ?: addWifiDevice(device)
                } else {
                    // 若未选中过,则转换设备类型并添加到列表中
                    addWifiDevice(device)
                }
            }
        }
    }

    /**
     * Reuses the device_id stored in device_ble_list for the same bleAdvName; -1 makes
     * submitChanges allocate one.
     */
    private fun addBleDevice(device: BDevice) {
        // 已存在的设备沿用原有 device_id，否则为 -1
        val deviceId = groupData?.device_ble_list?.find { it.bleAdvName == device.bleAdvName }?.device_id ?: -1
        items.add(BGroupDeviceBean(deviceId, device.sku, device.showName, device.bleAdvName, device.iconUrl, false))
    }

    /**
     * WiFi beans are built from guid and need no id allocation.
     */
    private fun addWifiDevice(device: BDevice) {
        items.add(
            WifiGroupDeviceBean(
                device.guid, device.sku, device.showName,
                device.bleAdvName, device.iconUrl, false
            )
        )
    }

    override fun initListener() {
    }

    /**
     * Cancels the scope shared with groupHelper, so no configuration work outlives the screen.
     */
    override fun onRelease() {
        BleProtocolService.getInstance().releaseConnection()
        BleProtocolService.getInstance().close(null as BleDevice?)
        CoroutineScopes.cancel(coroutineScope)
    }

    override fun onBackPressed() {
        // 101 differs from both RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
        // back press apart from success.
        setResult(101)
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_adddevice
    }

    fun onBleEvent(event: ModeBean?) {
    }

    /**
     * Runs at load time and on every toggle; the menu image is enabled only while at least one
     * device row is checked.
     */
    private fun updateConfirmButton() {
        val selected = items.find { (it as? BaseGroupDevice)?.select == true }
        getMenuImage()?.isEnabled = selected != null
    }

    companion object {
        /**
         * These extra keys must match the ones read in loadData.
         */
        fun createIntent(
            context: Context, type: Int,
            groupId: Int, groupName: String?, isEdit: Boolean, isNeedAddGroup: Boolean = false
        ): Intent {
            return Intent(context, GroupAddDeviceActivity::class.java).apply {
                putExtra("type", type)
                putExtra("isEdit", isEdit)
                putExtra("groupId", groupId)
                putExtra("groupName", groupName)
                putExtra("isNeedAddGroup", isNeedAddGroup)
            }
        }

        fun start(
            context: Context, type: Int,
            groupId: Int, groupName: String?, isEdit: Boolean, isNeedAddGroup: Boolean
        ) {
            context.startActivity(createIntent(context, type, groupId, groupName, isEdit, isNeedAddGroup))
        }

        /**
         * Does nothing when info is null.
         */
        fun start(context: Context, info: BaseGroupBean<out BaseGroupDevice>?, z: Boolean) {
            info?.let {
                val intent =
                    createIntent(context, it.type, it.group_id, it.group_name, z)
                context.startActivity(intent)
            }
        }

        fun startForResult(
            activity: Activity,
            info: BaseGroupBean<out BaseGroupDevice>?,
            z: Boolean,
            requestCode: Int?
        ) {
            info?.let {
                val intent =
                    createIntent(activity, it.type, it.group_id, it.group_name, z)
                // With no request code, the activity is started normally and no result comes back
                // to the caller.
                requestCode?.let {
                    activity.startActivityForResult(intent, it)
                } ?: activity.startActivity(intent)
            }
        }

        /**
         * Log tag used by the id allocation messages in submitChanges.
         */
        var tag = "GroupAddDeviceActivity"
    }
}
