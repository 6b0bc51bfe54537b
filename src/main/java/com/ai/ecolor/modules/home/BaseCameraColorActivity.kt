/*
 * Drives the legacy-camera CameraSurfaceView for subclasses. It registers as the view's YUV
 * listener, opens the camera on resume, stops it on pause, and passes every frame through
 * handleFrame to onPreviewFrame. applyColor sends a colour to the base class's device over BLE.
 */
package com.ai.ecolor.modules.home

import android.graphics.Color
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.widget.CameraSurfaceView
import unnamed.BleProtocolService
import unnamed.Logger
import unnamed.YuvFrameListener

/**
 * A camera screen on the legacy camera: the layout's CameraSurfaceView (R.id.cameraView) runs
 * the preview while the screen is resumed, and each frame (NV21, the view's cameraUtil preview
 * size) reaches [onPreviewFrame] on the main thread.
 */
abstract class BaseCameraColorActivity : BaseCamera2ColorActivity(), YuvFrameListener {

    companion object {
        /** Asks for the camera permission, then opens [clazz] for [device]. */
        fun startWithCameraPermission(context: BaseActivity, device: BDevice?, clazz: Class<out BaseCameraColorActivity>) =
            BaseCamera2ColorActivity.start(context, device, clazz)
    }

    abstract fun onPreviewFrame(byteData: ByteArray)

    fun getCameraView(): CameraSurfaceView? = findViewById(R.id.cameraView)

    override fun handleFrame(frame: ByteArray) = onPreviewFrame(frame)

    /**
     * Frames go through handleFrame, so subclasses receive them the same way as in
     * Camera2ColorActivity.
     */
    override fun onYuvData(data: ByteArray) = handleFrame(data)

    override fun initView() {
        super.initView()
        getCameraView()?.setCameraYUVDataListener(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            getCameraView()?.openCamera(true)
        } catch (e: RuntimeException) {
            // no camera here (or it is in use): the screen stays without a preview
            Logger.e(e)
        }
    }

    override fun onPause() {
        // The camera is stopped before the base class's onPause runs.
        getCameraView()?.stopCamera()
        super.onPause()
    }

    /** Sets the lamp to [color] (as the colour tab does); blocks until the lamp answers, so off the main thread. */
    fun applyColor(color: Int) {
        // Without a device, nothing is sent.
        val device = device ?: return
        // Color.red, green and blue split the ARGB int into its channels; alpha is not sent.
        BleProtocolService.getInstance().writeSceneString(device.mDevice, device.sku, Color.red(color), Color.green(color), Color.blue(color), 0, 0)
    }
}
