package com.ai.ecolor.modules.home.mode.sku

import android.content.DialogInterface
import com.ai.ecolor.R
import com.ai.ecolor.widget.CustomSwitch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.TipDialog

internal class FocusSwitchListener(
    private val page: E4F01,
    private val mainLightView: E4F01.MainWithAuxiliaryLightView
) : CustomSwitch.ClickInterceptor {

    /**
     * Turning focus off needs confirmation; turning it on flips the switch, stores the state and
     * writes it to the device.
     */
    override fun intercept(view: CustomSwitch) {
        if (view.isChecked) {
            TipDialog.Builder(page.activity).run {
                setTitle(mainLightView.context.getString(R.string.turn_off_focus_mode))
                setMessage(mainLightView.context.getString(R.string.tip_focus_close))
                setPositiveButton(page.activity.getString(R.string.yes), object : TipDialog.OnPositiveClickListener {
                    override fun onClick(dialog: DialogInterface) {
                        // Unchecks the switch; the check below then holds, so false is stored and
                        // written.
                        view.isChecked = !(view.isChecked)
                        if (!view.isChecked) {
                            store(view)
                        }
                    }
                })
                // Choosing no leaves the switch and the stored state unchanged.
                setNegativeButton(page.activity.getString(R.string.no), null)
                create().show()
            }
        } else {
            view.isChecked = !(view.isChecked)
            store(view)
        }
    }

    /** Stores the switch's state and writes it to the device. */
    private fun store(view: CustomSwitch) {
        page.mFocusTimeBean.isOpen = view.isChecked
        page.activity.execCmd(
            showLoading = true,
            exexCmd = {
                BleProtocolService.getInstance()
                    .writeStateFlag(page.activity.device?.mDevice, view.isChecked)
                withContext(Dispatchers.Main) {
                    // Switched off, status stays as it was and only the view refreshes.
                    if (view.isChecked)
                        page.mFocusTimeBean.status = E4F01.focus.on()
                    page.mainLightView?.refresh()
                }
            }
        )
    }
}
