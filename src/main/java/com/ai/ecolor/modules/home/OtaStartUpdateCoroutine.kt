/*
 * Prepares the device for an OTA update, computes the file CRC, picks an MTU from a register flag,
 * and requests it with an OtaMtuCallback that then performs the transfer.
 */
package com.ai.ecolor.modules.home

import java.io.FileInputStream
import java.io.InputStream
import kotlin.jvm.internal.Ref
import unnamed.BleProtocolService
import unnamed.Logger
import unnamed.OtaUpdateDialog

class OtaStartUpdateCoroutine(
    private val activity: OtaActivity,
    private val mtuSize: Ref.IntRef,
    private val chunkSize: Ref.IntRef,
    private val fileSize: Long,
    private val inputStream: InputStream,
    private val fileStream: FileInputStream,
    private val builder: OtaUpdateDialog.Builder,
    private val dialog: OtaUpdateDialog
) {
    fun run() {
        BleProtocolService.getInstance().prepareForUpdate(OtaActivity.getBleDevice(activity))
        val file = OtaActivity.getOtaFile(activity)
        val crc = activity.calcCrc(file)
        Logger.log("CRC", Integer.toHexString(crc))
        val powerFlag = BleProtocolService.getInstance()
            .readRegisterFlag(OtaActivity.getBleDevice(activity))
        // Flag 0 requests 247 and any other value requests 512; if granted as asked, the
        // callback's 12-byte deduction gives chunks of 235 or 500 bytes.
        mtuSize.element = if (powerFlag == 0) 247 else 512
        // chunkSize stays unset until the callback's onMtuChanged runs, since only that method
        // writes it.
        BleProtocolService.getInstance().requestWithCallback(
            OtaActivity.getBleDevice(activity),
            mtuSize.element,
            OtaMtuCallback(
                chunkSize = chunkSize,
                activity = activity,
                powerFlag = powerFlag,
                fileSize = fileSize,
                inputStream = inputStream,
                fileStream = fileStream,
                crc = crc,
                builder = builder,
                dialog = dialog
            )
        )
    }
}
