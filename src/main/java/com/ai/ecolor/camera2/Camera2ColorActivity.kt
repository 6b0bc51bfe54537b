/*
 * Runs a Camera2 preview of the back camera into the AutoFitFrameLayout, plus a second YUV_420_888
 * ImageReader stream that is converted to RGBA bytes for subclasses. The camera thread starts in
 * onResume and stops in onPause. openCamera is tried from both onResume and onSurfaceAvailable and
 * goes on only when the handler and the preview surface both exist, so whichever comes last opens
 * the camera. Once the device opens, startSession builds one repeating request that feeds both
 * surfaces and keeps its builder in request, so setTargetIso can resend it with new exposure
 * settings. onImage converts each reader image and passes it to handleFrame.
 */
package com.ai.ecolor.camera2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.BaseCamera2ColorActivity
import unnamed.Logger
import unnamed.SettingsStore
import unnamed.SurfaceAvailableListener

/**
 * A camera screen on Camera2: the back camera shows in the layout's AutoFitFrameLayout
 * (R.id.cameraSurfaceView) and each frame reaches [onPreviewFrame] on the camera thread as
 * RGBA_8888 bytes (4 a pixel, rows of width * 4; width x height = the view's ratioWidth x
 * ratioHeight). The sensitivity (ISO) can be fixed with [setTargetIso]; the last one chosen is kept
 * in SettingsStore's TvConfigIso.
 */
abstract class Camera2ColorActivity : BaseCamera2ColorActivity(), SurfaceAvailableListener {
    private var cameraThread: HandlerThread? = null
    private var cameraHandler: Handler? = null
    private var cameraDevice: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    private var request: CaptureRequest.Builder? = null
    /**
     * This output buffer is reallocated only when the frame size changes. Every frame of one size
     * is written into the same array, so a receiver that keeps it past onPreviewFrame sees it
     * overwritten by the next frame.
     */
    private var frame = ByteArray(0)
    /**
     * A value of 0 or less means auto exposure; openCamera reloads it from SettingsStore each time
     * it runs.
     */
    private var targetIso = 0

    /** The frame of the camera, RGBA_8888 bytes; called on the camera thread. */
    abstract fun onPreviewFrame(bgraData: ByteArray)

    /** The camera's ISO range once it is open, and the ISO to show (the kept one, else the lowest). */
    open fun onCompensationRangeChanged(compensationRange: Range<Int>?, defaultIso: Int) {}

    override fun handleFrame(frame: ByteArray) = onPreviewFrame(frame)

    private fun cameraView(): AutoFitFrameLayout? = findViewById(R.id.cameraSurfaceView)

    override fun initView() {
        super.initView()
        cameraView()?.surfaceListener = this
    }

    override fun onResume() {
        super.onResume()
        cameraThread = HandlerThread("camera2").also { it.start() }
        // This handler's looper runs every camera callback, reader image and repeating request of
        // this screen.
        cameraHandler = Handler(cameraThread!!.looper)
        openCamera()
    }

    override fun onPause() {
        // The camera is closed before the thread quits, so the reader close that closeCamera posts
        // to the handler still runs; quitSafely lets messages that are already queued finish.
        closeCamera()
        cameraThread?.quitSafely()
        cameraThread = null
        cameraHandler = null
        super.onPause()
    }

    override fun onSurfaceAvailable(surface: Surface) {
        openCamera()
    }

    /** Fixes the sensor sensitivity (auto exposure off, 1/60 s); 0 or less gives auto exposure back. */
    fun setTargetIso(iso: Int) {
        targetIso = iso
        // Before a session exists only the value is kept; startSession applies it through
        // applyExposure when it builds the request.
        val builder = request ?: return
        applyExposure(builder)
        try {
            session?.setRepeatingRequest(builder.build(), null, cameraHandler)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun applyExposure(builder: CaptureRequest.Builder) {
        if (targetIso > 0) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
            builder.set(CaptureRequest.SENSOR_SENSITIVITY, targetIso)
            // SENSOR_EXPOSURE_TIME is in nanoseconds: 1,000,000,000 / 60 = 16,666,666 ns.
            builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, 1_000_000_000L / 60)
        } else {
            // With auto exposure back on, the camera picks sensitivity and exposure time itself,
            // so the manual values left in the builder are not used.
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
        }
    }

    /** Opens the back camera once both the screen is resumed and the preview surface is there. */
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        val view = cameraView() ?: return
        val handler = cameraHandler ?: return
        // A held device means the camera is already open; without a preview surface the session
        // could not be built.
        if (cameraDevice != null || view.getSurface() == null) return
        try {
            val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            // Falls back to the first camera of any facing, and gives up when the list is empty.
            val id = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
            } ?: manager.cameraIdList.firstOrNull() ?: return
            val characteristics = manager.getCameraCharacteristics(id)
            val size = chooseSize(characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(ImageFormat.YUV_420_888)) ?: return
            // This also sets the preview texture's buffer to the reader's size, so the preview and
            // the converted frames share one size and the view's scal maps between them.
            view.setAspectRatio(size.width, size.height)
            // The reader holds at most two images. acquireLatestImage drops older queued images,
            // so a slow conversion skips frames instead of stalling the reader.
            imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, 2).apply {
                setOnImageAvailableListener({ reader -> reader.acquireLatestImage()?.let { onImage(it) } }, handler)
            }
            val isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
            targetIso = SettingsStore.getTvConfigIso(0)
            // Example: with no stored ISO (0) and a range of 100..3200, subclasses get 100 and
            // exposure stays automatic.
            onCompensationRangeChanged(isoRange, if (targetIso > 0) targetIso else isoRange?.lower ?: 0)
            manager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    // The device is stored before startSession so that the session callback's
                    // cameraDevice check passes.
                    cameraDevice = camera
                    startSession(camera)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    cameraDevice = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    Logger.e("Camera2ColorActivity", "camera error $error")
                    camera.close()
                    cameraDevice = null
                }
            }, handler)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun startSession(camera: CameraDevice) {
        val preview = cameraView()?.getSurface() ?: return
        val reader = imageReader ?: return
        try {
            val builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(preview)
                addTarget(reader.surface)
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
            }
            applyExposure(builder)
            request = builder
            camera.createCaptureSession(listOf(preview, reader.surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(captureSession: CameraCaptureSession) {
                    // If closeCamera cleared cameraDevice before configuration finished, the
                    // session is not kept and no request is sent.
                    if (cameraDevice == null) return
                    session = captureSession
                    try {
                        captureSession.setRepeatingRequest(builder.build(), null, cameraHandler)
                    } catch (e: Exception) {
                        Logger.e(e)
                    }
                }

                override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                    Logger.e("Camera2ColorActivity", "session configure failed")
                }
            }, cameraHandler)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun closeCamera() {
        try {
            session?.close()
            cameraDevice?.close()
            val reader = imageReader
            // The reader is closed on the camera thread, after any onImage already queued there,
            // so a conversion never reads from a closed reader. With no handler it is closed at
            // once.
            cameraHandler?.post { reader?.close() } ?: reader?.close()
        } catch (e: Exception) {
            Logger.e(e)
        }
        // These fields are cleared even if a close threw, so the next openCamera starts over.
        session = null
        cameraDevice = null
        imageReader = null
        request = null
    }

    /** The YUV_420_888 image converted to RGBA_8888 in [frame], then handed on. */
    private fun onImage(image: Image) {
        try {
            val width = image.width
            val height = image.height
            if (frame.size != width * height * 4) frame = ByteArray(width * height * 4)
            val (yPlane, uPlane, vPlane) = image.planes
            val yBuf = yPlane.buffer
            val uBuf = uPlane.buffer
            val vBuf = vPlane.buffer
            var o = 0
            for (row in 0 until height) {
                for (col in 0 until width) {
                    // Masking with 0xFF reads the byte as unsigned.
                    val luma = (yBuf.get(row * yPlane.rowStride + col * yPlane.pixelStride).toInt() and 0xFF)
                    // Chroma is sampled once per 2 x 2 block: pixel (row, col) reads U and V at
                    // (row / 2, col / 2). Each plane's rowStride and pixelStride place the byte,
                    // so both planar and interleaved layouts work. Subtracting 128 centres U and V
                    // on zero.
                    val u = (uBuf.get((row / 2) * uPlane.rowStride + (col / 2) * uPlane.pixelStride).toInt() and 0xFF) - 128
                    val v = (vBuf.get((row / 2) * vPlane.rowStride + (col / 2) * vPlane.pixelStride).toInt() and 0xFF) - 128
                    // Example: luma 100, U 0 and V 50 give R 170, G 64 and B 100; each channel is
                    // clamped to 0..255 before it is stored.
                    frame[o] = (luma + 1.402f * v).toInt().coerceIn(0, 255).toByte()
                    frame[o + 1] = (luma - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255).toByte()
                    frame[o + 2] = (luma + 1.772f * u).toInt().coerceIn(0, 255).toByte()
                    // -1 is the byte 0xFF, a fully opaque alpha.
                    frame[o + 3] = -1
                    o += 4
                }
            }
        } finally {
            // The image goes back to the reader even when the conversion throws, which frees one
            // of its two slots.
            image.close()
        }
        handleFrame(frame)
    }

    /** A frame size for sampling: the largest up to 960 x 720, 16:9 sizes first (a TV picture). */
    private fun chooseSize(sizes: Array<Size>?): Size? {
        if (sizes.isNullOrEmpty()) return null
        val small = sizes.filter { it.width <= 960 && it.height <= 720 }
        // Example: from 1920 x 1080, 960 x 540 and 640 x 480, the last two are small enough and
        // only 960 x 540 is 16:9, so it is chosen. When no size fits within 960 x 720, the
        // smallest size of all is used.
        return (small.filter { it.width * 9 == it.height * 16 }.ifEmpty { small })
            .maxByOrNull { it.width * it.height } ?: sizes.minByOrNull { it.width * it.height }
    }
}
