package com.ai.ecolor.modules.home

import android.os.Parcelable
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.Logger
import unnamed.NotConnectedException
import unnamed.ResponseListTimeoutException
import unnamed.ResponseTimeoutException
import unnamed.ToastUtil

abstract class BaseBleOperationActivity : BaseActivity() {
    val scope = MainScope()
    var mDevice: BDevice? = null

    fun getDevice() = mDevice

    override fun initView() {
        // The device arrives under the "mDevice" key; if it is missing or not a BDevice, mDevice
        // stays null.
        mDevice = intent.getParcelableExtra<Parcelable>("mDevice") as? BDevice
    }

    /** Stops every command still running for this screen. */
    override fun onRelease() {
        scope.cancel()
    }

    /**
     * 执行蓝牙指令
     * @param withLoading 是否需要Loading
     * @param canShowFailToast 是否给通知，默认为true，如果为false，则不给任何通知
     * @param isConnectCheck with true, a device that is not connected fails at once as NotConnectedException
     * @param exexCmd 执行指令
     */
    fun execCommand(
        withLoading: Boolean = true,
        canShowFailToast: Boolean = true,
        isConnectCheck: Boolean = false,
        exexCmd: suspend () -> Unit
    ) {
        // The command runs on the IO dispatcher, so every UI call below switches to Main first.
        scope.launch(Dispatchers.IO) {
            if (withLoading)
                withContext(Dispatchers.Main) { showLoading(getString(R.string.tip_loading)) }
            try {
                if (isConnectCheck && !BleProtocolService.getInstance().isDeviceConnected(mDevice?.mDevice)) {
                    throw NotConnectedException()
                }
                // 发送指令
                exexCmd()

                // Loading is hidden on success and in each caught branch, so none of the three
                // handled failures leaves it showing.
                withContext(Dispatchers.Main) { hideLoading() }
            } catch (e: NotConnectedException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // With canShowFailToast false the failure is only logged, with no toast.
                    if (canShowFailToast) ToastUtil.show(this@BaseBleOperationActivity, getString(R.string.tip_disconnect))
                }
            } catch (e: ResponseListTimeoutException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    if (canShowFailToast) ToastUtil.show(this@BaseBleOperationActivity, getString(R.string.tip_timout))
                    // Only a list-response timeout closes the link for this device, after the tip
                    // is shown; a single-response timeout leaves the connection open.
                    BleProtocolService.getInstance().close(mDevice?.mDevice)
                }
            } catch (e: ResponseTimeoutException) {
                Logger.e(e)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    if (canShowFailToast) ToastUtil.show(this@BaseBleOperationActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

}
