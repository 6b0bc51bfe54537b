/*
 * Shows a lamp's current and offered firmware versions, downloads the firmware file, checks it
 * against its md5 and hands it to OtaStartUpdateCoroutine under a non-cancellable OtaUpdateDialog.
 * Other screens open it through start, which packs the device into a Bundle and the version and
 * check beans into JSON extras; loadData unpacks them and fills the screen. The download runs on
 * Dispatchers.IO inside the activity's MainScope, and any failure resets the screen on the main
 * thread. The updating flag blocks a second start until clearUpdateState runs, and onRelease
 * cancels the scope so an unfinished transfer stops with the screen.
 */
package com.ai.ecolor.modules.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.CheckFwVersionEntity
import com.ai.ecolor.protocol.bean.VersionBean
import com.clj.fastble.data.BleDevice
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import unnamed.BleProtocolService
import unnamed.DataAnalytics
import unnamed.ImageLoader
import unnamed.ImageScaleType
import unnamed.OtaUpdateDialog
import unnamed.RetrofitClient
import unnamed.TipDialog
import unnamed.ToastUtil
import unnamed.XLogger
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.CRC32
import kotlin.jvm.internal.Ref

/**
 * Firmware update of a BLE lamp: shows the versions, downloads the file that fw-version-check named
 * (checked against its md5), then runs the transfer (OtaStartUpdateCoroutine, OtaMtuCallback) under
 * the progress dialog. A forced update starts at once; an optional one on the update button.
 */
class OtaActivity : BaseActivity() {
    /**
     * Read from the "BDevice" Bundle extra; its mDevice is the BLE connection the update is sent
     * over.
     */
    private var device: BDevice? = null
    private var versionBean: VersionBean? = null
    private var newVersion = ""
    /**
     * Result of the firmware version check, giving the download url, its md5 and the description
     * text.
     */
    private var check: CheckFwVersionEntity? = null
    /**
     * When true, the update button asks for confirmation in a TipDialog before starting.
     */
    private var needConfirm = false
    private var forceOta = false
    /**
     * The downloaded image, kept so code outside the class can reach it through getOtaFile.
     */
    private var otaFile: File? = null
    /**
     * Set by startUpdate and cleared only by clearUpdateState, so a second tap or a repeated
     * forced start cannot begin another transfer.
     */
    private var updating = false
    /**
     * Owns the download and transfer coroutines; it is cancelled in onRelease.
     */
    private val scope = MainScope()

    override fun getLayoutId(): Int = R.layout.activity_ota

    override fun initView() {
        setTitleRes(R.string.device_update)
    }

    override fun initListener() {
        findViewById<Button>(R.id.ota_update_bt).setOnClickListener {
            // Taps are ignored while a transfer is running.
            if (updating) return@setOnClickListener
            if (needConfirm) {
                TipDialog.Builder(this).setMessage(getString(R.string.ble_ota_update_version_tip))
                    .setPositiveButton(getString(R.string.update), object : TipDialog.OnClickListener {
                        override fun onClick(dialog: DialogInterface) = startUpdate()
                    }).build().show()
            } else {
                startUpdate()
            }
        }
    }

    override fun loadData() {
        val gson = Gson()
        device = intent.getBundleExtra("BDevice")?.getParcelable("BDevice")
        // Each bean arrives as a JSON string, mirroring the Gson.toJson calls in start; a missing
        // extra leaves the bean null.
        versionBean = intent.getStringExtra("version")?.let { gson.fromJson(it, VersionBean::class.java) }
        check = intent.getStringExtra("check")?.let { gson.fromJson(it, CheckFwVersionEntity::class.java) }
        // The explicit extra wins, then the check's swVersion, then an empty string.
        newVersion = intent.getStringExtra("newVersion") ?: check?.swVersion ?: ""
        needConfirm = intent.getBooleanExtra("needConfirm", false)
        forceOta = intent.getBooleanExtra("forceOta", false)
        findViewById<TextView>(R.id.ota_device_name).text = device?.alias ?: device?.bleAdvName
        ImageLoader.load(this, findViewById<ImageView>(R.id.ota_device_icon), device?.iconUrl, ImageScaleType.CENTERCROP)
        // Shows the current version (the version bean without prefix, else the stored device
        // version) next to newVersion.
        findViewById<TextView>(R.id.ota_device_tip).text =
            getString(R.string.ble_ota_version_tip, versionBean?.swVersionNoPrefix ?: device?.swVersion ?: "", newVersion)
        // An empty or missing info text falls back to the generic upgrade description.
        findViewById<TextView>(R.id.ota_device_describe).text = check?.info?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.ble_ota_upgrade_des)
        // A forced update begins on opening, with no confirmation even if needConfirm is set.
        if (forceOta) startUpdate()
    }

    /** Downloads the file (off the main thread), then hands it to the transfer. */
    private fun startUpdate() {
        val url = check?.url
        // Fails with a toast when a transfer is already running, there is no BLE device, or the
        // check gave no url.
        if (updating || device?.mDevice == null || url.isNullOrEmpty()) {
            ToastUtil.show(this, getString(R.string.tip_update_failure))
            return
        }
        updating = true
        // Log marker for the scheduled update; the failure path below writes step 5.
        XLogger.write("APP111 [updateScheduled:1,version:$newVersion]")
        val builder = OtaUpdateDialog.Builder(this)
        val dialog = builder.build()
        // The dialog cannot be dismissed by the user; only the failure path or the transfer closes
        // it.
        dialog.setCancelable(false)
        dialog.show()
        scope.launch(Dispatchers.IO) {
            try {
                // Blocks on this IO thread; an HTTP error or md5 mismatch throws and lands in the
                // catch below.
                val file = download(url, check?.md5)
                otaFile = file
                val fileStream = FileInputStream(file)
                // The two IntRef counters start at 0, and the same builder and dialog are passed
                // so the transfer can update and close the progress display.
                OtaStartUpdateCoroutine(
                    this@OtaActivity, Ref.IntRef(), Ref.IntRef(), file.length(),
                    BufferedInputStream(fileStream), fileStream, builder, dialog
                ).run()
            } catch (e: Exception) {
                // UI work and the flag reset must happen on the main thread, not on the IO thread
                // the failure was raised on.
                withContext(Dispatchers.Main) {
                    XLogger.write("APP111 [updateScheduled:5]")
                    // Runs before the dialog closes, so the link leaves update mode even when the
                    // download failed.
                    clearUpdateState()
                    dialog.dismiss()
                    DataAnalytics.reportKeyValue("OTA", "Update_Status", "error")
                    ToastUtil.show(this@OtaActivity, getString(R.string.tip_update_failure))
                }
            }
        }
    }

    private fun download(url: String, md5: String?): File {
        // Saved as "<sku>-<version>.bin" in cacheDir/ota, or "fw-<version>.bin" without a SKU; a
        // later download of the same version overwrites it.
        val file = File(File(cacheDir, "ota").apply { mkdirs() }, "${device?.sku ?: "fw"}-$newVersion.bin")
        // A synchronous call, so it must stay off the main thread; use closes the response.
        RetrofitClient.fileClient.newCall(Request.Builder().url(url).build()).execute().use { resp ->
            val body = resp.body
            if (!resp.isSuccessful || body == null) throw IOException("download failed: HTTP ${resp.code}")
            // The body is streamed straight to disk, not held in memory.
            file.outputStream().use { out -> body.byteStream().copyTo(out) }
        }
        if (!md5.isNullOrEmpty()) {
            // The whole file is read into memory to hash it.
            val digest = MessageDigest.getInstance("MD5").digest(file.readBytes())
                .joinToString("") { "%02x".format(it) }
            // Compared ignoring case, so an uppercase md5 from the server still matches. With no
            // md5 given, the file is accepted without a check.
            if (!digest.equals(md5, true)) throw IOException("md5 mismatch: $digest")
        }
        return file
    }

    /** CRC-32 of the whole image, sent with its size at the end of the transfer. */
    fun calcCrc(file: File?): Int {
        val crc = CRC32()
        // A null file skips reading, giving the CRC of empty input, which is 0.
        file?.inputStream()?.use { input ->
            val buffer = ByteArray(4096)
            while (true) {
                val n = input.read(buffer)
                // read returns -1 at end of stream; only the n bytes actually read are fed to the
                // CRC.
                if (n < 0) break
                crc.update(buffer, 0, n)
            }
        }
        // CRC32.value is an unsigned 32-bit number held in a Long; toInt keeps the same 32 bits,
        // so values above 0x7FFFFFFF come out negative.
        return crc.value.toInt()
    }

    /** Takes the link out of update mode (raw frames, update service notifications). */
    fun clearUpdateState() {
        // The flag makes this idempotent: finishUpdate runs at most once per started update, even
        // if both the failure path and onRelease call it.
        if (updating) {
            updating = false
            BleProtocolService.getInstance().finishUpdate(device?.mDevice)
        }
    }

    override fun onRelease() {
        // The link is restored first, then the scope cancel stops any download or transfer still
        // running.
        clearUpdateState()
        scope.cancel()
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context, device: BDevice?, version: VersionBean?, mNewVersionString: String,
            check: CheckFwVersionEntity?, needConfirm: Boolean, forceOta: Boolean
        ) {
            // Beans travel as JSON strings and the device as a Parcelable in a Bundle; loadData
            // reads them back under the same keys.
            val gson = Gson()
            val intent = Intent(context, OtaActivity::class.java).apply {
                putExtra("BDevice", android.os.Bundle().apply { putParcelable("BDevice", device) })
                putExtra("version", version?.let { gson.toJson(it) })
                putExtra("check", check?.let { gson.toJson(it) })
                putExtra("newVersion", mNewVersionString)
                putExtra("needConfirm", needConfirm)
                putExtra("forceOta", forceOta)
            }
            context.startActivity(intent)
        }

        /**
         * These accessors expose the activity's private state to code outside the class.
         */
        @JvmStatic fun getBleDevice(activity: OtaActivity): BleDevice? = activity.device?.mDevice
        @JvmStatic fun getOtaFile(activity: OtaActivity): File? = activity.otaFile
        @JvmStatic fun getScope(activity: OtaActivity): CoroutineScope = activity.scope
        @JvmStatic fun getVersion(activity: OtaActivity): String = activity.newVersion
        /** After a failure, an optional update goes back to the control screen; a forced one only closes. */
        @JvmStatic fun getShouldReturn(activity: OtaActivity): Boolean = !activity.forceOta
    }
}
