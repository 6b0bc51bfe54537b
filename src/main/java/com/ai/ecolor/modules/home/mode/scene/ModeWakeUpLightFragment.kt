/*
 * Runs the wake-up light scene panel, which switches between an alarm-display layout and an
 * alarm-setup layout. Each time the fragment becomes visible, it resets to the setup layout and
 * rebinds the set and exit buttons. The set button opens AlarmClockActivity for the device. The
 * exit button runs a command through execCommand and then returns to the setup layout on the main
 * thread.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.AlarmClockActivity
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import kotlinx.android.synthetic.main.fragment_mode_wake_up.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModeWakeUpLightFragment : BaseSceneFragment() {

    companion object {}

    override fun getLayoutId() = R.layout.fragment_mode_wake_up

    override fun onSceneShow() {
    }

    override fun onSceneHide() {
    }

    override fun onPrepare() {
    }

    override fun onVisible() {
        // Runs on every visibility change, and setOnClickListener replaces the previous handlers
        // rather than adding more.
        showAlarmPanel(false)

        tv_goto_set.setOnClickListener { onSetClick(it) }
        btn_exit.setOnClickListener { onExitClick(it) }
    }

    override fun onInvisible() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    private fun onSetClick(view: View) {
        AlarmClockActivity.start(requireContext(), device)
    }

    private fun onExitClick(view: View) {
        execCommand(true, false) {
            // View changes must happen on the main thread, so the panel switch inside this suspend
            // block is moved to Dispatchers.Main.
            withContext(Dispatchers.Main) {
                showAlarmPanel(false)
            }
        }
    }

    /**
     * Keeps exactly one layout visible: true shows the alarm display and false shows the setup,
     * and GONE frees the hidden layout's space.
     */
    fun showAlarmPanel(showAlarm: Boolean) {
        if (showAlarm) {
            cl_alarm_show.visibility = View.VISIBLE
            cl_alarm_set.visibility = View.GONE
        } else {
            cl_alarm_show.visibility = View.GONE
            cl_alarm_set.visibility = View.VISIBLE
        }
    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {
    }
}
