/*
 * Sends the on/off command once the BLE service reports a ready connection, then reports the
 * result to the user. DevicesAdapter.connectDevice creates this callback in its onConnected
 * handler and passes it to connectWithCallback. onSuccess starts an IO coroutine in a new
 * MainScope stored on the adapter, performs the write, and switches to Main to close the link,
 * clear the adapter's connectedDevice and show a toast. The adapter's connectedDevice and scope
 * fields are the shared state, and the adapter's release() cancels that scope and closes that
 * device.
 */
package com.ai.ecolor.modules.home.adapter

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.protocol.bean.DeviceGetTopic
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.IgnoredResponseException
import unnamed.Logger
import unnamed.ToastUtil

/**
 * Sends the on/off command once the connection to [device] is ready and
 * reports the result to the user.
 */
class ConnectCallback(
    private val adapter: DevicesAdapter,
    private val device: BleDevice?,
    private val bDevice: BDevice,
    private val isWifi: Boolean,
    private val topic: DeviceGetTopic?
) : unnamed.ConnectCallback {

    /**
     * Only hides the loading dialog and shows the failure toast. The cast requires the adapter's
     * context to be a BaseActivity, or a ClassCastException is thrown.
     */
    override fun onFailure(exception: BleException?) {
        (adapter.context as BaseActivity).hideLoading()
        ToastUtil.show(
            adapter.context,
            adapter.context.getString(R.string.tip_control_failure_please_try_again)
        )
    }

    override fun onSuccess() {
        // This is set before the write so that adapter.release() can still close the link if the
        // screen is torn down while the command is in flight.
        adapter.connectedDevice = device
        // The scope is stored on the adapter so that release() can cancel this pending write.
        adapter.scope = MainScope().also { scope ->
            scope.launch(Dispatchers.IO) {
                try {
                    // All four entries equal isWifi, so every channel gets the same state; for
                    // example, isWifi = true gives [true, true, true, true].
                    val presetChannels = listOf(isWifi, isWifi, isWifi, isWifi)
                    // E0303 devices take one value per channel
                    val resultCheckPreset = bDevice.sku.contains("E0303")
                    // SKUs containing that substring go through writeCGear, and every other SKU
                    // goes through writeOnOff; both pass false as their last argument.
                    if (resultCheckPreset) {
                        val writeSuccess = BleProtocolService.getInstance()
                            .writeCGear(device, isWifi, presetChannels, false)
                        // When the write returns false the link is closed and the failure toast is
                        // shown.
                        if (writeSuccess) {
                            // UI and adapter state are changed on the main thread. The link is
                            // closed before connectedDevice is cleared, so release() never sees a
                            // device that was already closed here.
                            withContext(Dispatchers.Main) {
                                (adapter.context as BaseActivity).hideLoading()
                                // The topic is cleared only on the success path of each branch.
                                topic?.clean()
                                BleProtocolService.getInstance().close(device)
                                adapter.connectedDevice = null
                                (adapter.context as BaseActivity).hideLoading()
                                ToastUtil.show(
                                    adapter.context,
                                    adapter.context.getString(R.string.tip_control_success)
                                )
                            }
                        } else {
                            showFailure()
                        }
                    } else {
                        val writeSuccess = BleProtocolService.getInstance()
                            .writeOnOff(device, isWifi, false)
                        if (writeSuccess) {
                            withContext(Dispatchers.Main) {
                                (adapter.context as BaseActivity).hideLoading()
                                topic?.clean()
                                Logger.log("tagg", "closeService.....")
                                BleProtocolService.getInstance().close(device)
                                adapter.connectedDevice = null
                                (adapter.context as BaseActivity).hideLoading()
                                ToastUtil.show(
                                    adapter.context,
                                    adapter.context.getString(R.string.tip_control_success)
                                )
                            }
                        } else {
                            showFailure()
                        }
                    }
                } catch (e: IgnoredResponseException) {
                    // This exception is logged only: there is no toast, no close and no
                    // hideLoading call.
                    Logger.logError(e)
                } catch (e: Exception) {
                    // Any other exception thrown by the write ends the same way as a write that
                    // returns false.
                    Logger.logError(e)
                    showFailure()
                }
            }
        }
    }

    /**
     * Closes the link, clears connectedDevice and shows the failure toast; topic is not cleared on
     * this path.
     */
    private suspend fun showFailure() {
        // This is called from the IO coroutine, so it switches to Main before touching views or
        // adapter fields.
        withContext(Dispatchers.Main) {
            (adapter.context as BaseActivity).hideLoading()
            BleProtocolService.getInstance().close(device)
            adapter.connectedDevice = null
            (adapter.context as BaseActivity).hideLoading()
            ToastUtil.show(
                adapter.context,
                adapter.context.getString(R.string.tip_control_failure_please_try_again)
            )
        }
    }
}
