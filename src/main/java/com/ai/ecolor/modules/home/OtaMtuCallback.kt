/*
 * Streams an OTA update file to a BLE device once the MTU request completes. onMtuChanged derives
 * the chunk size from the granted MTU and stores it in the shared Ref.IntRef. It then launches an
 * IO coroutine that issues one writeSceneById per 4096-byte page, sends the stream chunk by chunk
 * through readRegister, and pushes progress to the dialog on Main. It finishes with writeLong
 * carrying the CRC and file size. Success, a device-ready signal during polling,
 * NotConnectedException, ResponseTimeoutException and onFailure each dismiss the dialog, report
 * Update_Status and show a toast.
 */
package com.ai.ecolor.modules.home

import android.util.Log
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.clj.fastble.exception.BleException
import java.io.FileInputStream
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.DataAnalytics
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.ResponseCallback
import unnamed.ResponseTimeoutException
import unnamed.ToastUtil
import unnamed.OtaUpdateDialog
import unnamed.XLogger

/**
 * chunkSize arrives as a Ref.IntRef, so the value written in onMtuChanged is also seen by whoever
 * created the Ref, such as OtaStartUpdateCoroutine.
 */
class OtaMtuCallback(
    private val chunkSize: Ref.IntRef,
    private val activity: OtaActivity,
    private val powerFlag: Int,
    private val fileSize: Long,
    private val inputStream: InputStream,
    private val fileStream: FileInputStream,
    private val crc: Int,
    private val builder: OtaUpdateDialog.Builder,
    private val dialog: OtaUpdateDialog
) : ResponseCallback {
    override fun onMtuChanged(mtu: Int) {
        // Payload per write is the negotiated MTU minus 12 bytes
        chunkSize.element = mtu - 12
        // All BLE and stream work runs on Dispatchers.IO in the activity's scope, and every
        // dialog, toast or navigation call is switched to Main with withContext.
        OtaActivity.getScope(activity).launch(Dispatchers.IO) {
            val protocol = BleProtocolService.getInstance()
            val device = OtaActivity.getBleDevice(activity)
            try {
                // currentPosition starts at the value readTimestamp returns for powerFlag and
                // grows by each chunk's length; it is the address passed with every readRegister
                // call.
                var currentPosition = protocol.readTimestamp(device, powerFlag)
                // Walk the target area in 4096-byte pages
                val totalPages = (fileSize / 4096) + if (fileSize % 4096 != 0L) 1 else 0
                var currentAddress = currentPosition
                for (i in 0 until totalPages) {
                    // The address moves on only when writeSceneById returns true, so a false
                    // result reuses the same address on the next pass, while the loop still runs
                    // exactly totalPages times.
                    if (protocol.writeSceneById(device, currentAddress)) {
                        currentAddress += 4096
                    }
                }

                val bytesRead = Ref.IntRef()
                var totalWritten = 0
                // The buffer is sized after chunkSize was set above, so an MTU of 247 limits each
                // read to 235 bytes.
                val buffer = ByteArray(chunkSize.element)
                var bytesReadInChunk = 0
                var times = 0
                var totalBytesWritten = 0

                while (true) {
                    // read returns -1 at end of stream, which breaks the loop, and a short read is
                    // sent with its actual length.
                    bytesRead.element = inputStream.read(buffer, 0, chunkSize.element)
                    bytesReadInChunk = if (bytesRead.element != -1) {
                        // Only the value returned for the last chunk survives the loop and is used
                        // in the check below.
                        totalBytesWritten =
                            protocol.readRegister(device, currentPosition, buffer, bytesRead.element)
                        currentPosition += bytesRead.element
                        totalWritten += bytesRead.element
                        times++
                        Log.d("TAG", "times$times count:" + bytesRead.element)
                        withContext(Dispatchers.Main) {
                            // The product is taken as a Long before dividing, so large files do
                            // not overflow Int; 5000 of 10000 bytes gives 50.
                            builder.setProgress((totalWritten * 100L / fileSize).toInt())
                        }
                        // bytesReadInChunk ends up holding the last chunk's length, so
                        // currentPosition minus it is that chunk's start address, which is the
                        // value compared at the poll below.
                        bytesRead.element
                    } else {
                        break
                    }
                }

                // Poll until the last chunk is confirmed or the device signals failure
                while (true) {
                    if (totalBytesWritten == currentPosition - bytesReadInChunk) {
                        // Sends the CRC and size, closes both streams, and waits 5 seconds before
                        // the success path reports and navigates.
                        protocol.writeLong(device, crc, fileSize)
                        fileStream.close()
                        inputStream.close()
                        delay(5000)
                        break
                    }
                    if (protocol.isDeviceReady(device)) {
                        withContext(Dispatchers.Main) {
                            dialog.dismiss()
                            DataAnalytics.reportKeyValue("OTA", "Update_Status", "error")
                            ToastUtil.show(activity, activity.getString(R.string.tip_update_failure))
                        }
                        fileStream.close()
                        inputStream.close()
                        return@launch
                    }
                }

                withContext(Dispatchers.Main) {
                    XLogger.write("APP111 [updateScheduled:3,version:" + OtaActivity.getVersion(activity) + "]")
                    dialog.dismiss()
                    DataAnalytics.reportKeyValue("OTA", "Update_Status", "success")
                    ToastUtil.show(activity, activity.getString(R.string.tip_update_success))
                    Navigator.getInstance().navigateTo(ModeControlActivity::class.java)
                    Navigator.getInstance().finishTo(activity)
                }
            } catch (e: NotConnectedException) {
                withContext(Dispatchers.Main) {
                    XLogger.write("APP111 [updateScheduled:5]")
                    activity.clearUpdateState()
                    // The !! throws if getBleDevice returns null here.
                    BleProtocolService.getInstance().close(OtaActivity.getBleDevice(activity)!!)
                    dialog.dismiss()
                    DataAnalytics.reportKeyValue("OTA", "Update_Status", "error")
                    ToastUtil.show(activity, activity.getString(R.string.tip_update_failure))
                    if (OtaActivity.getShouldReturn(activity)) {
                        Navigator.getInstance().navigateTo(ModeControlActivity::class.java)
                    }
                    Navigator.getInstance().finishTo(activity)
                }
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    XLogger.write("APP111 [updateScheduled:5]")
                    activity.clearUpdateState()
                    BleProtocolService.getInstance().close(OtaActivity.getBleDevice(activity)!!)
                    dialog.dismiss()
                    DataAnalytics.reportKeyValue("OTA", "Update_Status", "error")
                    ToastUtil.show(activity, activity.getString(R.string.tip_update_failure))
                    if (OtaActivity.getShouldReturn(activity)) {
                        Navigator.getInstance().navigateTo(ModeControlActivity::class.java)
                    }
                    Navigator.getInstance().finishTo(activity)
                }
            }
        }
    }

    /**
     * On a failed MTU request the dialog is dismissed and the error is reported, but the
     * connection, update state and navigation are left untouched.
     */
    override fun onFailure(exception: BleException?) {
        XLogger.write("APP111 [updateScheduled:5]")
        dialog.dismiss()
        DataAnalytics.reportKeyValue("OTA", "Update_Status", "error")
        ToastUtil.show(activity, activity.getString(R.string.tip_update_failure))
    }
}
