/*
 * Drives the radio panel of a mode-control screen: button taps and volume drags become Bluetooth
 * requests sent through the host activity's execCmd, and radio data or control updates coming back
 * repaint the channel text, play icon and volume bar. The left and right buttons put the panel
 * into a searching state, with the arrows disabled and a spinner shown, that lasts until
 * showRadioState reports the result. playState mirrors the play icon and decides which command the
 * play button sends. volumeSynced is shared by the seek bar listener and onControlUpdate.
 */
package com.ai.ecolor.modules.home.mode.fragment

import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.modules.home.mode.sku.E4B02
import com.ai.ecolor.protocol.bean.ControlTopUpdateBean
import com.ai.ecolor.protocol.bean.RadioBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.ModeCommands

class RadioPlayerFragment : BaseFragment() {
    /**
     * Set in initView; while it is null every command path does nothing, because each call goes
     * through ?.
     */
    private var activity: ModeControlActivity? = null
    /**
     * Loaded in initView and cleared to null in onDestroyView, after which startLoading does
     * nothing.
     */
    private var loadingAnimation: Animation? = null
    var syncInterface: E4B02.SyncMessageInterface? = null
        private set
    /**
     * Kept in step with the play icon by onPlayClick and updatePlayIcon; with 0 the play button
     * sends create(true) and then flips this to 1.
     */
    var playState: Int = 0 // 0 暂停, 1 播放
    private var radioBean: RadioBean? = null
    /**
     * Reset to false as each drag starts.
     */
    var volumeSynced: Boolean = false
        private set

    /**
     * Stops the spinner's rotation when hidden but leaves its visibility as it is.
     */
    override fun onInvisible() {
        requireView().findViewById<ImageView>(R.id.icon_loadong).clearAnimation()
    }

    override fun getLayoutId(): Int {
        return R.layout.item_radio_player
    }

    override fun initView() {
        // A detached fragment yields null here, which turns later commands into no-ops.
        activity = getActivity() as ModeControlActivity?
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.iv_rotate)
        val interpolator = LinearInterpolator()
        // A linear interpolator keeps the spinner turning at an even speed.
        loadingAnimation?.interpolator = interpolator
        requireView().findViewById<SeekBar>(R.id.sb_voice)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Intermediate positions send nothing; only the position where the drag ends is
                // used.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    volumeSynced = false
                }
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Skipped when a device volume update set volumeSynced during this drag, so
                    // that drag does not send command 3 or notify the peer fragment.
                    if (volumeSynced) return
                    // Sends the final progress as command 3, read again from the view rather than
                    // from the callback's seekBar.
                    activity?.execCmd(checkConnect = true) {
                        BleProtocolService.getInstance().sendRequest(
                            activity?.device?.mDevice,
                            ModeCommands.Factory.create(3, requireView().findViewById<SeekBar>(R.id.sb_voice).progress)
                        )
                    }
                    // This call sits outside the execCmd block, so the peer is notified whatever
                    // execCmd does with that block.
                    syncInterface?.onFragmentMessage(
                        requireView().findViewById<SeekBar>(R.id.sb_voice).progress,
                        "MusicPlayerFragment"
                    )
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener { onLeftClick(it) }
        requireView().findViewById<ImageView>(R.id.iv_right).setOnClickListener { onRightClick(it) }
        requireView().findViewById<ImageView>(R.id.iv_play).setOnClickListener { onPlayClick(it) }
    }

    /**
     * Sends command 2 with argument 0 and enters the searching state; the state is left only when
     * showRadioState runs.
     */
    fun onLeftClick(view: View?) {
        activity?.execCmd(checkConnect = true) {
            BleProtocolService.getInstance().sendRequest(
                activity?.device?.mDevice,
                ModeCommands.Factory.create(2, 0)
            )
            // The execCmd block is a suspend context that may not be on the main thread, so view
            // changes switch to it.
            withContext(Dispatchers.Main) {
                requireView().findViewById<ImageView>(R.id.iv_left).isClickable = false
                requireView().findViewById<ImageView>(R.id.iv_right).isClickable = false
                requireView().findViewById<TextView>(R.id.tv_music_name).text = getString(R.string.fm_channel_search)
                requireView().findViewById<ImageView>(R.id.icon_loadong).visibility = View.VISIBLE
                startLoading()
                syncInterface?.setMusicPaused(true)
            }
        }
    }

    /**
     * Same as onLeftClick except the argument is 1.
     */
    fun onRightClick(view: View?) {
        activity?.execCmd(checkConnect = true) {
            BleProtocolService.getInstance().sendRequest(
                activity?.device?.mDevice,
                ModeCommands.Factory.create(2, 1)
            )
            withContext(Dispatchers.Main) {
                requireView().findViewById<ImageView>(R.id.iv_left).isClickable = false
                requireView().findViewById<ImageView>(R.id.iv_right).isClickable = false
                requireView().findViewById<TextView>(R.id.tv_music_name).text = getString(R.string.fm_channel_search)
                requireView().findViewById<ImageView>(R.id.icon_loadong).visibility = View.VISIBLE
                startLoading()
                syncInterface?.setMusicPaused(true)
            }
        }
    }

    /**
     * Sends true when paused and false when playing, then flips playState and the icon and
     * re-enables the arrows.
     */
    fun onPlayClick(view: View?) {
        activity?.execCmd(checkConnect = true) {
            BleProtocolService.getInstance().sendRequest(
                activity?.device?.mDevice,
                ModeCommands.Factory.create(playState == 0)
            )
            withContext(Dispatchers.Main) {
                requireView().findViewById<ImageView>(R.id.iv_left).isClickable = true
                requireView().findViewById<ImageView>(R.id.iv_right).isClickable = true
                // Example: with playState 1, false was sent, so the state becomes 0 and the play
                // icon is shown.
                if (playState == 1) {
                    playState = 0
                    requireView().findViewById<ImageView>(R.id.iv_play).setImageDrawable(activity?.getDrawable(R.drawable.music_play))
                } else {
                    playState = 1
                    requireView().findViewById<ImageView>(R.id.iv_play).setImageDrawable(activity?.getDrawable(R.drawable.music_pause))
                    // Only the switch to playing asks the peer to pause its music.
                    syncInterface?.setMusicPaused(true)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the spinner and dropping the animation keep startLoading from running it again.
        requireView().findViewById<ImageView>(R.id.icon_loadong).clearAnimation()
        loadingAnimation = null
    }

    private fun startLoading() {
        if (loadingAnimation != null) {
            requireView().findViewById<ImageView>(R.id.icon_loadong).startAnimation(loadingAnimation)
        }
    }

    /**
     * Reads four bytes as unsigned 0..255: play flag, two channel parts, volume; missing bytes
     * read as 0. Example: bytes 01 62 05 0A give playing, "FM 98 5", volume 10; an empty array
     * gives paused, "FM 0 0", volume 0.
     */
    fun onRadioDataReceived(respData: ByteArray) {
        val isPlay = (respData.getOrNull(0) ?: 0).toInt() and 0xFF
        val channelA = (respData.getOrNull(1) ?: 0).toInt() and 0xFF
        val channelB = (respData.getOrNull(2) ?: 0).toInt() and 0xFF
        val volume = (respData.getOrNull(3) ?: 0).toInt() and 0xFF
        
        radioBean = RadioBean().apply {
            // Only exactly 1 counts as playing.
            this.isPlay = isPlay == 1
            this.channelA = channelA
            this.channelB = channelB
            this.volume = volume
        }
        requireView().findViewById<TextView>(R.id.tv_music_name).text = "FM $channelA $channelB"
        val seekBar = requireView().findViewById<SeekBar>(R.id.sb_voice)
        // Setting progress in code calls onProgressChanged with fromUser false, which does
        // nothing, so no volume command is sent back.
        seekBar.progress = radioBean?.volume!!
        updatePlayIcon(radioBean?.isPlay == true)
    }

    /**
     * Uses view? so a call made while there is no view is ignored, unlike the requireView calls
     * elsewhere.
     */
    fun setVolumeProgress(progress: Int) {
        val seekBar = view?.findViewById<SeekBar>(R.id.sb_voice)
        seekBar?.progress = progress
    }

    fun setPlaying(isPlaying: Boolean) {
        updatePlayIcon(isPlaying)
    }

    fun setSyncMessageInterface(syncInterface: E4B02.SyncMessageInterface) {
        this.syncInterface = syncInterface
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun updatePlayIcon(isPlaying: Boolean) {
        if (!isPlaying) {
            playState = 0
            requireView().findViewById<ImageView>(R.id.iv_play).setImageDrawable(requireContext().getDrawable(R.drawable.music_play))
        } else {
            playState = 1
            requireView().findViewById<ImageView>(R.id.iv_play).setImageDrawable(requireContext().getDrawable(R.drawable.music_pause))
        }
    }

    fun onControlUpdate(mode: ControlTopUpdateBean) {
        // Only scene 41 is handled; a null or any other scene is ignored.
        if (mode.sceneId == null || mode.sceneId != 41) return
        // Byte 1 selects the action: 0 shows paused, 1 shows playing, 3 applies a volume; other
        // values or a missing byte do nothing.
        when (mode.data?.getOrNull(1)?.toInt()) {
            0 -> updatePlayIcon(false)
            1 -> updatePlayIcon(true)
            3 -> {
                // A volume from the device sets this flag until the next drag starts, so a drag
                // in progress when it arrives does not send a volume command.
                volumeSynced = true
                // Example: data [x, 3, 0xC8] sets progress 200, which the SeekBar clamps to its
                // max.
                requireView().findViewById<SeekBar>(R.id.sb_voice).progress =
                    (mode.data?.getOrNull(2) ?: 0).toInt() and 0xFF
            }
        }
    }

    /**
     * Ends the searching state: shows the channel if notifySetSuccess is true, otherwise the
     * failure text, then re-enables the arrows and stops and hides the spinner.
     */
    fun showRadioState(m: RadioBean) {
        if (m.notifySetSuccess) {
            requireView().findViewById<TextView>(R.id.tv_music_name).text =
                "FM ${m.channelA} ${m.channelB}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_music_name).text = getString(R.string.fm_search_fail)
        }
        requireView().findViewById<ImageView>(R.id.iv_left).isClickable = true
        requireView().findViewById<ImageView>(R.id.iv_right).isClickable = true
        requireView().findViewById<ImageView>(R.id.icon_loadong).clearAnimation()
        requireView().findViewById<ImageView>(R.id.icon_loadong).visibility = View.GONE
    }

    override fun onVisible() {
    }

    companion object {
    }
}
