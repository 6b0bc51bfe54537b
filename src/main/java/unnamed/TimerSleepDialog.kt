/*
 * Builds the sleep-countdown dialog's layout in code: a back icon, title, message and cancel
 * button stacked vertically on white, with both taps passed to the caller's callbacks.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ai.ecolor.R

/**
 * Full-screen notice while the lamp's sleep countdown runs: the back arrow leaves the screen
 * ([onExit]), the button cancels the countdown ([onStop]). It can't be dismissed otherwise.
 */
open class TimerSleepDialog(
    context: Context,
    themeResId: Int,
    private val onExit: () -> Unit,
    private val onStop: () -> Unit,
    titleRes: Int = R.string.sleep_mode,
    messageRes: Int = R.string.tip_timer_sleep
) : Dialog(context, themeResId) {
    /**
     * Declared before init, so it already exists when the layout adds it. It is protected, so
     * subclasses can change the message.
     */
    protected val messageView = TextView(context).apply { setText(messageRes); gravity = Gravity.CENTER; setPadding(48, 24, 48, 48) }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(ImageView(context).apply {
                // The back icon gets the ivBack id, so it can be found with findViewById.
                id = R.id.ivBack
                setImageResource(android.R.drawable.ic_menu_revert)
                setOnClickListener { onExit() }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.START })
            addView(TextView(context).apply { setText(titleRes); textSize = 20f; gravity = Gravity.CENTER; setPadding(48, 96, 48, 24) })
            addView(messageView)
            // Neither tap closes the dialog itself, so onExit and onStop must dismiss it when
            // needed.
            addView(Button(context).apply { setText(R.string.cancel); setOnClickListener { onStop.invoke() } })
        })
        // Together these keep the dialog open on back presses and outside touches.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
