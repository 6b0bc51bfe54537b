/*
 * Turns a tab selection on the game screen into a mode command for the fragment's device, then
 * shows that mode's icon with the start button. ModeGameFragment detaches this listener while it
 * sets the tab from the scene bean, so that sync sends nothing; execCommand and the device both
 * come from the fragment.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.CommandPacket

class TabSelectionListener(private val fragment: ModeGameFragment) :
    TabLayout.OnTabSelectedListener {

    /**
     * Positions 0, 1 and 2 each send a three-byte packet whose last byte equals the position, for
     * example tab 1 sends 0x17, 0x01, 1; a null tab or any other position sends nothing.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab?.position == 0) {
            fragment.execCommand {
                BleProtocolService.getInstance()
                    .sendRequest(fragment.device?.mDevice, CommandPacket.create().apply { data = byteArrayOf(0x17, 0x01, 0) })
                // Picking a mode also ends the in-game display: on the main thread after the send,
                // the start button returns and the in-game layout is hidden.
                withContext(Dispatchers.Main) {
                    fragment.requireView().findViewById<ImageView>(R.id.gameModeIcon)
                        .setImageResource(R.drawable.zombie)
                    fragment.requireView().findViewById<Button>(R.id.gameModeStartBt)
                        .visibility = View.VISIBLE
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.gameModeIsGamingLayout)
                        .visibility = View.GONE
                }
            }
        } else if (tab?.position == 1) {
            fragment.execCommand {
                BleProtocolService.getInstance()
                    .sendRequest(fragment.device?.mDevice, CommandPacket.create().apply { data = byteArrayOf(0x17, 0x01, 1) })
                withContext(Dispatchers.Main) {
                    fragment.requireView().findViewById<ImageView>(R.id.gameModeIcon)
                        .setImageResource(R.drawable.linkage)
                    fragment.requireView().findViewById<Button>(R.id.gameModeStartBt)
                        .visibility = View.VISIBLE
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.gameModeIsGamingLayout)
                        .visibility = View.GONE
                }
            }
        } else if (tab?.position == 2) {
            fragment.execCommand {
                BleProtocolService.getInstance()
                    .sendRequest(fragment.device?.mDevice, CommandPacket.create().apply { data = byteArrayOf(0x17, 0x01, 2) })
                withContext(Dispatchers.Main) {
                    fragment.requireView().findViewById<ImageView>(R.id.gameModeIcon)
                        .setImageResource(R.drawable.stand_alone)
                    fragment.requireView().findViewById<Button>(R.id.gameModeStartBt)
                        .visibility = View.VISIBLE
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.gameModeIsGamingLayout)
                        .visibility = View.GONE
                }
            }
        }
    }

    /**
     * Unselect and reselect are ignored, so tapping the current tab again sends no command.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

}
