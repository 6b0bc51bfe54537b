/*
 * A full-screen dialog that cannot be cancelled and shows the current mask scene. Byte 3 of the
 * scene data chooses the icon and tip, and the exit button passes the current scene to the
 * registered listener. The constructor stores the scene and builds the view. updateMask replaces
 * the scene and refreshes the icon, and updateStatus enables the exit button only when given 1.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.MaskSceneBean

/**
 * 全屏唤醒对话框，点击退出按钮时回调当前模式
 *
 */
class WakeUpDialog(
        context: Context,
    themeResId: Int,
    mode: MaskSceneBean
) : Dialog(context, themeResId) {

    /**
     * This is set from the constructor in init; while it is null, clicking exit does nothing.
     */
    var mode: MaskSceneBean? = null

    var onItemClickListener: OnItemClickListener? = null
        private set

    fun setOnItemClick(onItemClick: OnItemClickListener) {
        onItemClickListener = onItemClick
    }


    private fun initView(context: Context) {
        val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_wake_up_fullscreen, null)

        val buttonClose = view.findViewById<Button>(R.id.btn_exit)
        buttonClose.setOnClickListener {
            // The listener is read at click time, so it may be registered after construction.
            mode?.let {
                onItemClickListener?.onItemClick(it)
            }
        }

        setContentView(view)

        /**
         * 设置点击外部对话框不会消失
         */
        setCanceledOnTouchOutside(false)
        // Neither the back key nor an outside touch closes the dialog, so closing is left to the
        // listener or other callers.
        setCancelable(false)

        // Masking with 0xff maps a signed byte to 0..255 (for example, -1 becomes 255), and
        // missing data gives 0.
        updateIcon(mode?.data?.getOrNull(3)?.toInt()?.and(0xff) ?: 0)

    }

    /**
     * 更新中间图标
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateIcon(index: Int) {
        // Values outside 1 to 4 leave the layout's current icon and tip unchanged.
        when (index) {
            1 -> {
                findViewById<ImageView>(R.id.iv_awaken_icon).setImageDrawable(context.getDrawable(R.drawable.wakeup_sun))
                findViewById<TextView>(R.id.tv_awaken_tip).setText(context.getString(R.string.awaken_mode_sun))
            }

            2 -> {
                findViewById<ImageView>(R.id.iv_awaken_icon).setImageDrawable(context.getDrawable(R.drawable.wakeup_night))
                findViewById<TextView>(R.id.tv_awaken_tip).setText(context.getString(R.string.awaken_mode_sleep))
            }

            3, 4 -> {
                findViewById<ImageView>(R.id.iv_awaken_icon).setImageDrawable(context.getDrawable(R.drawable.wakeup_alarm))
                findViewById<TextView>(R.id.tv_awaken_tip).setText(context.getString(R.string.awaken_mode_alarm))
            }
        }
    }

    /** A new mask push: its alarm type (byte 3) picks the icon. */
    fun updateMask(mode: MaskSceneBean) {
        this.mode = mode
        updateIcon(mode.data.getOrNull(3)?.toInt()?.and(0xff) ?: 0)
    }

    /** The mask's open flag (byte 4): the exit button works while the mask is on (1). */
    fun updateStatus(status: Int) {
        findViewById<Button>(R.id.btn_exit).isEnabled = status == 1
    }

    interface OnItemClickListener {
        fun onItemClick(mode: MaskSceneBean)
    }

    companion object {}



    /**
     * This runs after the property initializers above, so mode set here is not reset to null.
     */
    init {
        this.mode = mode
        initView(getContext())
    }
}
