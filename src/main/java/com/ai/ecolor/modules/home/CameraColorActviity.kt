/*
 * Samples the color at the center of the camera preview and lets the user save it. onPreviewFrame
 * is throttled, decodes the center pixel into colorHolder, stores it in currentColor and paints it
 * onto the colorset background on the UI thread. The save button applies currentColor on an io
 * thread only when its channels are spread and bright enough. An accepted save sets colorChanged,
 * so finish then posts a ColorChangeBean.
 */
package com.ai.ecolor.modules.home

import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ColorChangeBean
import kotlinx.android.synthetic.main.activity_camera_clor_optimize.*
import unnamed.ColorConverter
import io.reactivex.rxjava3.functions.Consumer
import unnamed.DebugFlags
import org.greenrobot.eventbus.EventBus
import unnamed.DataAnalytics
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.StatusBarUtil

class CameraColorActviity : BaseCameraColorActivity() {

    /**
     * Time in ms of the last accepted frame; starting at 0 lets the first frame through.
     */
    private var lastCaptureTime: Long = 0
    private var colorChanged = false

    /**
     * 当前颜色
     */
    private var currentColor: Int = 0

    override fun loadData() {

    }

    /**
     * Reused for every frame: decodeColor fills it and colorAt(0) is read back.
     */
    val colorHolder = ColorConverter.ColorEntry()

    override fun initView() {
        super.initView()
        StatusBarUtil.fitStatusBar(this, findViewById<ImageView>(R.id.back_img))
        DataAnalytics.reportEvent("CameraSupport", null)
    }

    override fun initListener() {
        tv_save.setOnClickListener {
            // For 0xFF3366CC, r is 0x33 (51), g is 0x66 (102) and b is 0xCC (204).
            val r = currentColor shr 16 and 0xFF
            val g = currentColor shr 8 and 0xFF
            val b = currentColor and 0xFF
            val rgbs = intArrayOf(r, g, b)
            val r_std = std(rgbs)
            // 标准差和平均值都足够大时才设置颜色
            if (r_std > 2.5 && average(rgbs) >= 35) {
                colorChanged = true
                // Errors go to logError; onSaveDone ignores the result.
                Observable.fromCallable { applyCurrentColor() }
                        .subscribeOn(Schedulers.io())
                        .subscribe(Consumer { t -> onSaveDone(t) }, Consumer { t -> logError(t) })
            } else {
                Log.i("CameraColorAc", "onClick:标准差 设置失败" + r_std)
            }

        }
    }

    private fun logError(t: Throwable) {
        Logger.error(t)
    }

    private fun onSaveDone(t: Unit?) {

    }

    private fun applyCurrentColor() {
        applyColor(currentColor)
    }

    fun showColor(color: Int) {
        try {
            // post runs the update on the view's UI thread, whatever thread calls showColor.
            colorset.post {
                updateColorBackground(color)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPreviewFrame(byteData: ByteArray) {
        val current = System.currentTimeMillis()

        // 限制取色频率
        if (current - lastCaptureTime <= 65L) {
            return
        }

        lastCaptureTime = current

        // With no camera view the frame is skipped, but lastCaptureTime is still advanced.
        getCameraView()?.let {

            // The sample point is half the preview width and height, the center of the frame.
            ColorConverter.decodeColor(byteData, it.cameraUtil.getPreviewWidth(),
                    it.cameraUtil.getPreviewHeight(),
                    it.cameraUtil.getPreviewWidth() / 2, it.cameraUtil.getPreviewHeight() / 2,
                    colorHolder, null)

            currentColor = colorHolder.colorAt(0)

            if (DebugFlags.isDebug()) {

                val r = currentColor shr 16 and 0xFF

                val g = currentColor shr 8 and 0xFF

                val b = currentColor and 0xFF
                Log.i("TAG", "color red: $r" + "green: $g" + "blue: $b")
            }
            showColor(currentColor)
        }
    }

    private fun updateColorBackground(color: Int) {
        val background = colorset.background
        // Only GradientDrawable backgrounds are recolored; any other background stays as it is.
        if (background is GradientDrawable) {
            background.setColor(color)
        }
    }

    /**
     * Population standard deviation (divides by count, not count − 1); an empty array gives NaN.
     */
    fun std(values: IntArray): Double {
        var sum = 0.0
        for (value in values) {
            sum += value
        }
        val count = values.size.toDouble()
        val mean = sum / count
        var variance = 0.0
        for (value in values) {
            variance += (value - mean) * (value - mean)
        }
        return Math.sqrt(variance / count)
    }

    /**
     * An empty array divides 0.0 by 0 and returns NaN.
     */
    fun average(values: IntArray): Double {
        var sum = 0.0
        for (value in values) {
            sum += value
        }
        return sum / values.size
    }

    override fun finish() {
        // Posted before super.finish, only if a save was accepted during this session.
        if (colorChanged) EventBus.getDefault().post(ColorChangeBean())
        super.finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_camera_clor_optimize
}
