/*
 * Builds the shared base dialog: it picks a theme from a style enum, then sets up the window's
 * title feature, gravity and size while the dialog is still being constructed. On creation it sets
 * the content from a preset view or from a layout the subclass supplies, then calls initViews and
 * initListeners in that order. It also acts as a LifecycleOwner whose registry follows onStart and
 * onStop. Subclasses override getLayoutRes and the hooks rather than onCreate.
 */
package com.ai.ecolor.widget.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.ai.lib.base.R
import unnamed.Logger

open class CommonDialog(context: Context, dialogType: DialogStyle, widthRatio: Float, heightRatio: Float)
    : AppCompatDialog(context, resolveStyle(dialogType)), LifecycleOwner {

    enum class DialogStyle {
        PullFromBottonDialogStyle,
        CenterDialogStyle,
        CenterDialogStyleShowSoft,
        CenterDialogStyleNoAnimation;
    }

    fun interface OnResultListener {
        fun onResult(result: Boolean)
    }

    fun interface OnResultWithDataListener {
        fun onResult(result: Boolean, data: Any?)
    }

    var dialogView: View? = null

    /**
     * Declared above the init block so the registry already exists when construction reaches
     * setupWindow.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun onStart() {
        super.onStart()
        // Jumping from INITIALIZED straight to RESUMED dispatches ON_CREATE, ON_START and
        // ON_RESUME in one step, so observers treat a started dialog as resumed.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onStop() {
        // Lowered before super.onStop so observers see CREATED while the dialog is still stopping.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onStop()
    }

    /** The single registry that follows the dialog's start and stop. */
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    companion object {
        /**
         * Called in the superclass constructor argument, where no instance exists yet, so it lives
         * in the companion object.
         */
        fun resolveStyle(dialogType: DialogStyle) : Int = when(dialogType) {
            DialogStyle.PullFromBottonDialogStyle -> R.style.PullFromBottonDialogStyle
            DialogStyle.CenterDialogStyle -> R.style.CenterDialogStyle
            DialogStyle.CenterDialogStyleShowSoft -> R.style.CenterDialogStyleShowSoft
            DialogStyle.CenterDialogStyleNoAnimation -> R.style.CenterDialogStyleNoAnimation
        }
    }

    init {
        // Runs during construction, so an onConfigureParams override executes before the
        // subclass's own properties are initialized.
        setupWindow(context, dialogType, widthRatio, heightRatio)
    }

    fun setupWindow(context: Context, dialogType: DialogStyle, widthRatio: Float, heightRatio: Float) {
        // 设置是否能取消,点击屏幕之外是否能取消
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Requested here, before onCreate calls setContentView, because window features must be
        // requested before any content is set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        //在window里设置位置
        when(dialogType) {
            DialogStyle.PullFromBottonDialogStyle -> {
                window!!.run {
                    setGravity(Gravity.BOTTOM)
                    //如果希望dialog宽度占满整个屏幕，去掉PullFromBottonDialogStyle 中p adding值,此处设置
                    decorView.setPadding(0, 0, 0, 0)
                }
            }
            else -> {
                window!!.setGravity(Gravity.CENTER)
            }
        }
        val lp = window!!.attributes
        // Sizing happens only for an Activity context; with any other context both ratios are
        // ignored, the window keeps its theme size and onConfigureParams is not called.
        if (context is Activity) {
            val windowManager = context.windowManager
            val display = windowManager.defaultDisplay
            val dm = DisplayMetrics().also {
                display.getMetrics(it)
            }
            // A ratio above zero scales the screen size, e.g. 0.8 × 1080 px gives a width of 864.
            // Zero or negative, such as the -1f that subclasses pass, means WRAP_CONTENT.
            if (widthRatio > 0) {
                lp.width = (dm.widthPixels * widthRatio).toInt()
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            }
            if (heightRatio > 0) {
                lp.height = (dm.heightPixels * heightRatio).toInt()
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            Logger.log("tagg", " lp.width:${lp.width},lp.height:${lp.height}")
            // Subclasses get the computed params last and can change them before they are written
            // back to the window.
            onConfigureParams(lp)
            window!!.attributes = lp
        }
    }

    @LayoutRes
    open fun getLayoutRes() : Int = throw IllegalArgumentException("dialog layout illegal err")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != dialogView) {
            setContentView(dialogView!!)
        } else {
            setContentView(getLayoutRes())
            // After inflating, dialogView holds the window's decor view, not the inflated layout
            // root.
            dialogView = window?.decorView
        }

        // Content is already set at this point, so findViewById in these hooks can find the
        // layout's views.
        initViews()
        initListeners()
    }

    open fun onConfigureParams(lp: WindowManager.LayoutParams) {

    }

    open fun initViews() {

    }

    open fun initListeners() {

    }
}
