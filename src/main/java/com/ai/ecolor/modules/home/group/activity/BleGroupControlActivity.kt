/*
 * Drives a group of Bluetooth devices from one screen. initContent builds a GroupController whose
 * callback reports connecting, connected and failed states. On success the callback records the
 * link in currentDevice, passes the timer to the colour page and re-enters the visible page.
 * Commands from the base screen go through execCommand, which sends on an IO coroutine in this
 * screen's MainScope and handles each failure kind differently. A failure while paused is held in
 * pendingMessage until onResume, and isBackClick silences failures after the user deliberately
 * leaves.
 */
package com.ai.ecolor.modules.home.group.activity

import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.dialog.GroupDeviceDisconnectDialog
import com.ai.ecolor.modules.home.group.adapter.FragmenGroupPagerAdapter
import com.ai.ecolor.modules.home.group.fragment.GroupColourFragment
import com.ai.ecolor.protocol.bean.BleDisconnectEvent
import com.ai.ecolor.protocol.bean.GroupTimerBean
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.BleProtocolService
import unnamed.CommandPacket
import unnamed.ConnectCallback
import unnamed.GroupController
import unnamed.Logger
import unnamed.NotConnectedException
import unnamed.ResponseListTimeoutException
import unnamed.ResponseTimeoutException
import unnamed.ToastUtil

/**
 * 蓝牙控制界面
 */
class BleGroupControlActivity : BaseGroupControlActivity() {

    /**
     * Every coroutine launched by execCommand, and the one handed to GroupController, uses this
     * scope; onRelease cancels it together with pending command work.
     */
    private val scope = MainScope()
    private var groupController: GroupController? = null
    /**
     * Null until the first successful connection and set back to null on failure; execCommand
     * always sends to its mDevice, so it sends to a null device while no link exists.
     */
    private var currentDevice: BDevice? = null

    override fun getCurrentDevice(): BDevice? = currentDevice

    override fun onGroupDeleted() {
        onDevicesUpdated()
    }

    override fun onDevicesUpdated() {
        groupController?.updateDevices(groupDevices)
    }

    override fun initContent() = initGroupController()

    private fun initGroupController() {
        // The controller is built once; later calls, such as a retry from the disconnect dialog,
        // reuse it and only push the current group devices again.
        if (groupController == null) {
            groupController = GroupController(
                scope,
                groupId,
                groupType,
                object : GroupController.Callback {
                    override fun onConnecting() = showLoading("")

                    override fun onConnected(bleDevice: BleDevice, bean: GroupTimerBean?) {
                        Logger.log(
                            "BaseActivity",
                            "ble connect Sucess"
                        )
                        clearCallback(null)
                        val device = currentDevice
                        // An existing BDevice is kept across reconnects, so only its mac and
                        // underlying BleDevice are replaced and its other fields survive.
                        if (device == null) {
                            currentDevice = BDevice().apply {
                                mac = bleDevice.mac
                                mDevice = bleDevice
                            }
                        } else {
                            device.mac = bleDevice.mac
                            device.mDevice = bleDevice
                        }
                        hideLoading()
                        onGroupTimerUpdate(bean)
                        // The timer goes only to the page with id 1 and only if that page is a
                        // GroupColourFragment; a null bean skips this but still reaches
                        // onGroupTimerUpdate, and the visible page gets onEnter in both cases.
                        if (bean != null) {
                            (findViewById<NoSwipeViewPager>(R.id.vp_homeall).adapter as? FragmenGroupPagerAdapter)?.getFragmentById(
                                1L
                            )?.let {
                                if (it is GroupColourFragment) {
                                    it.updateTimer(bean)
                                }
                            }
                        }
                        (findViewById<NoSwipeViewPager>(R.id.vp_homeall).adapter as? FragmenGroupPagerAdapter)?.getFragmentAt(
                            findViewById<NoSwipeViewPager>(R.id.vp_homeall).currentItem
                        )?.onEnter()
                    }

                    override fun onConnectFailed(isScanFail: Boolean) {
                        clearCallback(null)
                        Logger.log(
                            "BaseActivity",
                            "ble connect fail,isBackClick:$isBackClick"
                        )
                        // The name is read before currentDevice is cleared, so the
                        // BleDisconnectEvent can still name the lost device.
                        val lostAdvName = currentDevice?.mDevice?.name
                        currentDevice = null
                        hideLoading()
                        BleProtocolService.getInstance().close(null)
                        // After back, edit or release the failure is expected: the link is already
                        // closed above, and no event or dialog follows.
                        if (isBackClick) return
                        val content:String = if (isScanFail) {
                            getString(R.string.group_device_onoff)
                        } else {
                            getString(R.string.group_device_disconnect)
                        }
                        EventBus.getDefault()
                            .post(BleDisconnectEvent(lostAdvName))
                        // While paused the text is only stored, and onResume shows it once; a
                        // second failure before resuming overwrites the first text.
                        if (isPaused) {
                            pendingMessage = content
                        } else {
                            pendingMessage = null
                            showDisconnectDialog(content)
                        }
                    }
                })
        }
        groupController?.updateDevices(groupDevices)
    }

    /**
     * Set by back press, edit and release, and cleared in onResume; while true, connection
     * failures end without an event or dialog.
     */
    var isBackClick = false
        private set
    private var disconnectDialog: GroupDeviceDisconnectDialog? = null

    /**
     * isBackClick is set before the connection is released, so any failure reported afterwards
     * counts as a deliberate exit and shows no dialog.
     */
    private fun resetState() {
        isBackClick = true
        BleProtocolService.getInstance().releaseConnection()
        BleProtocolService.getInstance().close(null)
    }

    var pendingMessage: String? = null
    private fun showDisconnectDialog(content: String) {
        // A single dialog is created and reused, and later failures only change its text; confirm
        // retries through initContent, cancel finishes the screen.
        if (disconnectDialog == null) {
            disconnectDialog = GroupDeviceDisconnectDialog(
                this@BleGroupControlActivity,
                content,
                object : CommonDialog.OnResultListener {
                    override fun onResult(isConfirm: Boolean) {
                        if (isConfirm) {
                            initContent()
                        } else {
                            finish()
                        }
                    }

                })
        } else if (disconnectDialog != null) {
            disconnectDialog?.setContent(content)
        }
        disconnectDialog?.show()
    }

    override fun onEditClicked() {
        resetState()
        super.onEditClicked()
    }

    /**
     * The scope is cancelled before the link is released, so command coroutines stop instead of
     * sending on a closing connection.
     */
    override fun onRelease() {
        scope.cancel()
        resetState()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super, which may already have begun finishing the screen, so failures reported
        // from then on stay silent.
        isBackClick = true
    }

    var isPaused = false
        private set
    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // Coming back re-enables failure dialogs, so a back press that did not leave the screen
        // does not silence later drops.
        isBackClick = false
        pendingMessage?.let {
            showDisconnectDialog(it)
            pendingMessage = null
        }
    }

    fun clearCallback(callback: ConnectCallback?) {
    }

    override fun onGroupDevicesChanged(groupList: List<BaseGroupDevice>) {
        // The online flags are forced after super runs, so the base class handles the list with
        // the flags it was given.
        super.onGroupDevicesChanged(groupList)
        //所有绑定的设备状态都改为在线
        for (group in groupList) {
            group.isOnLine = true
        }
    }

    override fun execCommand(
        withLoading: Boolean,
        withTimeoutTip: Boolean,
        reqacket: CommandPacket,
        delay: Long
    ) {
        // A positive delay keeps the coroutine, and with it the loading indicator, alive that many
        // milliseconds after the packet is sent, e.g. 500 holds it half a second.
        execCommand(withLoading, withTimeoutTip) {
            BleProtocolService.getInstance().sendRequest(currentDevice?.mDevice, reqacket)
            if (delay > 0) {
                delay(delay)
            }
        }
    }

    /**
     * block runs on IO, and all UI work switches to Main. NotConnectedException closes the link
     * silently. ResponseListTimeoutException toasts when withTimeoutTip is set and closes the
     * link. ResponseTimeoutException only toasts and keeps the link open.
     */
    fun execCommand(withLoading: Boolean, withTimeoutTip: Boolean, block: suspend () -> Unit) {
        scope.launch(Dispatchers.IO) {
            if (withLoading) withContext(Dispatchers.Main) {
                showLoading(getString(R.string.tip_loading))
            }
            try {
                block()
                // hideLoading runs even when withLoading was false, so a loader shown elsewhere is
                // hidden too.
                withContext(Dispatchers.Main) {
                    hideLoading()
                }
            } catch (e: NotConnectedException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    BleProtocolService.getInstance().close(currentDevice?.mDevice)
                }
            } catch (e: ResponseListTimeoutException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    if (withTimeoutTip) ToastUtil.show(
                        this@BleGroupControlActivity,
                        getString(R.string.tip_timout)
                    )
                    BleProtocolService.getInstance().close(currentDevice?.mDevice)
                }
            } catch (e: ResponseTimeoutException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    if (withTimeoutTip) ToastUtil.show(
                        this@BleGroupControlActivity,
                        getString(R.string.tip_timout)
                    )
                }
            }
        }
    }
}
