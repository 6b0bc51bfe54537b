/*
 * Samples a 4 by 4 grid of colors from each preview frame into a byte frame and sends that frame
 * to the device. initView gives pixelColors to the preview box and writes the header into
 * frameBuffer. Each onPreviewFrame maps the box into preview coordinates, lets
 * ColorGridSampler.fillGridRows fill pixelColors and frameBuffer from per-point samples, passes
 * frameBuffer to sendCommand and redraws the box. sendColorToDevice encodes frameBuffer rather
 * than the data it receives.
 */
package com.ai.ecolor.modules.home

import android.util.Log
import com.ai.ecolor.R
import com.ai.ecolor.camera2.AutoFitFrameLayout
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.widget.DragMultistagePreviewBox
import unnamed.BleProtocolService
import unnamed.ColorConverter
import unnamed.ColorConverter.ColorList
import unnamed.ColorGridSampler
import unnamed.DebugFlags
import unnamed.Encoder

class TvGlowCameraColorActivity : TvDragCamera2ColorActivity() {
    private val gridCols: Int = 4
    private val gridRows: Int = 4
    private var pixelCount = ColorGridSampler.computeOffset(gridCols, gridRows)

    /**
     * The buffer holds a 6-byte header followed by 3 bytes per grid point, and fillGridRows writes
     * from offset 6, just past the header.
     */
    private val frameBuffer = ByteArray(pixelCount * 3 + 6)
    private val pixelColors = IntArray(pixelCount)
    private val gridState = ColorList(pixelCount)
    /**
     * The Encoder is created on first use and reused for every later frame.
     */
    private val encoderLazy = lazy { Encoder() }
    private val encoder get() = encoderLazy.value


    override fun initView() {
        super.initView()
        // pixelColors is handed to the box only once here, and onPreviewFrame refills it and calls
        // postInvalidate instead of passing new colors.
        findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).setColors(pixelColors)
        ColorGridSampler.writeHeader(frameBuffer, pixelCount)
    }

    override fun showDebugInfo() {}

    override fun sendColorToDevice(device: BDevice, deviceIndex: Int, data: ByteArray?) {
        if (data != null) {
            // The data argument only decides whether to send, and the encoded payload is always
            // frameBuffer.
            encoder.encode(frameBuffer)
            BleProtocolService.getInstance().sendRequest(device.getmDevice(), encoder)
        }
    }

    override fun resetColorChange() {
    }

    override fun onPreviewFrame(byteData: ByteArray) {
        val camera = findViewById<AutoFitFrameLayout>(R.id.cameraSurfaceView) ?: return
        if (DebugFlags.isDebug()) {
            Log.e("CameraColorAc"," --> start   onPreviewFrame")
        }
        // Box coordinates are divided by scal to reach preview coordinates unless scal is 0.01 or
        // less; for example, top 300 at scal 1.5 gives 200.
        val offsetX = (if (camera.scal > 0.01) {
            (findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect.left / camera.scal)
        } else {
            findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect.left
        }).toInt()
        val offsetY = (if (camera.scal > 0.01) {
            (findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect.top / camera.scal)
        } else {
            findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect.top
        }).toInt()
        val width = (if (camera.scal > 0.01) {
            (findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect.width() / camera.scal)
        } else {
            findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect.width()
        }).toInt()
        val height = (if (camera.scal > 0.01) {
            (findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect.height() / camera.scal)
        } else {
            findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect.height()
        }).toInt()
        // The lambda samples each grid point from the raw frame at the camera's ratio size, and
        // lightLevel and the negated quickModel flag are passed through to the sampler.
        ColorGridSampler.fillGridRows(
            offsetX, offsetY, width, height,
            colorSample, colorParams, gridState, frameBuffer, 6, pixelColors,
            gridCols, gridRows, lightLevel, !quickModel
        ) { x, y, buffers ->
            ColorConverter.sample(
                byteData, camera.ratioWidth, camera.ratioHeight, x, y, buffers.colorA, buffers.colorB
            )
        }
        sendCommand(colorSample.outputColor, frameBuffer)
        DebugFlags.isDebug()
        // postInvalidate schedules the redraw and may be called from a non-UI thread.
        findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).postInvalidate()

    }
}
