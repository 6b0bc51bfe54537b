/*
 * Reuses the timer-sleep dialog with the hourglass texts; setStatus swaps the message as the lamp
 * reports its countdown state.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.R

/**
 * Full-screen notice while the hourglass countdown of a camping lamp runs (status 1); other
 * statuses the lamp reports keep the dialog with its title only.
 */
class HourglassDialog(context: Context, themeResId: Int, onExit: () -> Unit, onStop: () -> Unit) :
    TimerSleepDialog(context, themeResId, onExit, onStop, R.string.hourglass_countdown, R.string.hourglass_countdown_has_begun) {
    fun setStatus(status: Int) {
        // Any status other than 1, including a stop, shows the title string in place of the "has
        // begun" message.
        messageView.setText(if (status == 1) R.string.hourglass_countdown_has_begun else R.string.hourglass_countdown)
    }
}
