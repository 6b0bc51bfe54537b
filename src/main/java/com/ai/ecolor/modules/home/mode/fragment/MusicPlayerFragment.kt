/*
 * Runs the music player screen for a Bluetooth device reached through ModeControlActivity. Each
 * user control sends one writeSceneParam call, whose third argument is a parameter type: 1 volume,
 * 2 play or pause, 3 song index, 4 and 5 for the left and right buttons, 6 play mode. After the
 * write returns, the views are updated on the main thread. Device reports arrive through
 * updatePlayerState, handleControlUpdate and handleStateNotify, and these only update the same
 * views without writing anything back. playState and playMode mirror the device, and syncInterface
 * is told about play changes through setRadioPaused once setBackListener has been called.
 */
package com.ai.ecolor.modules.home.mode.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.modules.home.mode.sku.E4B02
import com.ai.ecolor.net.bean.ComDialogRvEntity
import com.ai.ecolor.protocol.bean.ControlTopUpdateBean
import com.ai.ecolor.protocol.bean.Mp3SongInfoBean
import com.ai.ecolor.protocol.bean.Mp3StateBean
import com.ai.ecolor.protocol.bean.NotifyMp3StateBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AudioEffectIds
import unnamed.BleProtocolService
import unnamed.MusicSelectDialog
import unnamed.SettingsStore
import unnamed.ToastUtil

class MusicPlayerFragment : BaseFragment() {

    override fun getLayoutId(): Int {
       return R.layout.item_music_player
    }

    companion object

    private var musicDialog: MusicSelectDialog? = null


    /**
     * Holds the last known play state. When it is 1 the play button shows the pause icon, and the
     * toggle button sends 0 next.
     */
    var playState: Int = 0     // 0:暂停 1:播放
    /**
     * Changes only when the device accepts a mode write in sendPlayMode or reports a mode in
     * updatePlayerState. updatePlayModeIcon changes the icon but leaves this value alone.
     */
    var playMode: Int = 0      // 0:顺序播放 1:单曲播放 2:列表循环 3:单曲循环
    var modeActivity: ModeControlActivity? = null
        private set

    /**
     * Stays null until setBackListener is called. Until then every sync call is skipped by the
     * safe calls.
     */
    var syncInterface: E4B02.SyncMessageInterface? = null
        private set
    /**
     * Is true only while handleControlUpdate writes a device-reported volume into the seek bar.
     * onStopTrackingTouch returns early while it is set.
     */
    var syncing = false
        private set
    /**
     * The dialog shares this same list through setSongs. updateSongInfo refills it in place rather
     * than replacing it.
     */
    val songList = mutableListOf<ComDialogRvEntity>()

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        // If there is no activity, this is null and every command below becomes a no-op. An
        // activity of another type makes the cast throw.
        modeActivity = activity as ModeControlActivity?

        //设置传递的对话框标题
        musicDialog = modeActivity?.let { MusicSelectDialog(it) }
        musicDialog?.setDialogTitle(requireContext().getString(R.string.ringing_select))
        musicDialog?.setSongs(songList)
        musicDialog?.setListener(object : MusicSelectDialog.Listener {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onSongSelected(serverIndex: Int, text: String) {
                // Sends two writes in order: type 3 with the chosen index, then type 2 with value
                // 1 to start playback. The result of the first write is ignored, and only playOk
                // decides the play state.
                modeActivity?.execCmd(
                    showLoading = true
                ) {
                    BleProtocolService.getInstance()
                        .writeSceneParam(
                            modeActivity?.device?.mDevice,
                            false,
                            3,
                            serverIndex
                        )

                    val playOk = BleProtocolService.getInstance()
                        .writeSceneParam(
                            modeActivity?.device?.mDevice,
                            false,
                            2,
                            1
                        )
                    withContext(Dispatchers.Main) {
                        // The chosen name is shown even when the play write fails. The icon,
                        // playState and the radio pause only change on success.
                        requireView().findViewById<TextView>(R.id.tv_music_name).text = text
                        if (playOk) {
                            playState = 1
                            requireView().findViewById<ImageView>(R.id.iv_play)
                                .setImageDrawable(
                                    requireContext().getDrawable(R.drawable.music_pause)
                                )
                            syncInterface?.setRadioPaused(true)
                        }
                    }
                }
            }


            override fun onSongNameChanged(serverIndex: Int, songName: String) {
                // An empty name is ignored, so the label keeps its previous text.
                if (songName != "") requireView().findViewById<TextView>(R.id.tv_music_name).text =
                    songName
            }
        })
        requireView().findViewById<SeekBar>(R.id.sb_voice)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {

                }

                override fun onStartTrackingTouch(p0: SeekBar?) {
                }

                // Volume is sent only when a drag ends, not on every progress change. The value is
                // read from the seek bar when the write runs.
                override fun onStopTrackingTouch(p0: SeekBar?) {
                    if (syncing) return
                    modeActivity?.execCmd(
                        showLoading = true
                    ) {
                        // The write result is not checked. syncInterface receives the progress
                        // even if the device rejected it.
                        BleProtocolService.getInstance()
                            .writeSceneParam(
                                modeActivity?.device?.mDevice,
                                false,
                                1,
                                requireView().findViewById<SeekBar>(R.id.sb_voice).progress
                            )

                        withContext(Dispatchers.Main) {
                            syncInterface?.onFragmentMessage(
                                requireView().findViewById<SeekBar>(
                                    R.id.sb_voice
                                ).progress,
                                "RadioPlayerFragment"
                            )
                        }
                    }
                }

            })

        // 设置按钮点击监听
        requireView().findViewById<ImageView>(R.id.iv_play_mode).setOnClickListener {
            // 计算下一个播放模式
            when (playMode) {
                // Steps the mode in the cycle 0→2→1→3→0 and passes the icon for the target mode.
                // For example, from 0 it sends 2 with the cycle icon. The icon is applied only
                // after sendPlayMode's write succeeds. If getDrawable returns null, nothing is
                // sent.
                0 -> requireContext().getDrawable(R.drawable.music_sequential_cycle)?.let { it1 ->
                    sendPlayMode(
                        2,
                        it1
                    )
                }//顺序播放 -> 顺序循环
                1 -> requireContext().getDrawable(R.drawable.music_single_tune)?.let { it1 ->
                    sendPlayMode(
                        3,
                        it1
                    )
                }
                2 -> requireContext().getDrawable(R.drawable.music_single_play)?.let { it1 ->
                    sendPlayMode(
                        1,
                        it1
                    )
                }
                3 -> requireContext().getDrawable(R.drawable.music_sequential_play)?.let { it1 ->
                    sendPlayMode(
                        0,
                        it1
                    )
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            // Sends type 4 with value 0. The UI is then set to playing without checking the write
            // result.
            modeActivity?.execCmd(
                showLoading = true
            ) {
                BleProtocolService.getInstance()
                    .writeSceneParam(
                        modeActivity?.device?.mDevice,
                        false,
                        4,
                        0
                    )

                withContext(Dispatchers.Main) {
                    playState = 1
                    requireView().findViewById<ImageView>(R.id.iv_play)
                        .setImageDrawable(modeActivity?.getDrawable(R.drawable.music_pause))
                    getDialog()?.showPlayingStarted() // 动画显示播放中（预览后）
                    syncInterface?.setRadioPaused(true)
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            // Sends type 5 with value 0, mirroring the left button but calling showPlayingResumed
            // on the dialog.
            modeActivity?.execCmd(
                showLoading = true
            ) {
                BleProtocolService.getInstance()
                    .writeSceneParam(
                        modeActivity?.device?.mDevice,
                        false,
                        5,
                        0
                    )
                withContext(Dispatchers.Main) {
                    playState = 1
                    requireView().findViewById<ImageView>(R.id.iv_play)
                        .setImageDrawable(modeActivity?.getDrawable(R.drawable.music_pause))
                    getDialog()?.showPlayingResumed()// 动画显示播放中（预览后）
                    syncInterface?.setRadioPaused(true)
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            modeActivity?.execCmd(
                showLoading = true
            ) {
                // The value is taken from playState when the write runs. For example, playState 1
                // sends 0, which pauses.
                val bPlay =
                    BleProtocolService.getInstance()
                        .writeSceneParam(
                            modeActivity?.device?.mDevice,
                            false,
                            2,
                            // 切换播放状态
                            if (playState == 1) 0 else 1
                        )
                withContext(Dispatchers.Main) {
                    // The button flips only when the device accepted the write. Starting playback
                    // calls setRadioPaused(true) and pausing calls setRadioPaused(false).
                    if (bPlay) {
                        if (playState == 1) {
                            playState = 0
                            requireView().findViewById<ImageView>(R.id.iv_play)
                                .setImageDrawable(modeActivity?.getDrawable(R.drawable.music_play))
                            syncInterface?.setRadioPaused(false)
                        } else {
                            playState = 1
                            requireView().findViewById<ImageView>(R.id.iv_play)
                                .setImageDrawable(modeActivity?.getDrawable(R.drawable.music_pause))
                            syncInterface?.setRadioPaused(true)
                        }
                    }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_chouse_music).setOnClickListener {
            // This is null if initView could not build the dialog, and then nothing is shown.
            val dialog = getDialog()
            dialog?.show()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    //播放模式按钮切换图标！！！！！！！！！！！！！！！！！
    fun updatePlayModeIcon(mode: Int) {
        val imageView = view?.findViewById<ImageView>(R.id.iv_play_mode)
        when (mode) {
            0 -> imageView!!.setImageDrawable(requireContext().getDrawable(R.drawable.music_sequential_play)) // 顺序播放
            1 -> imageView!!.setImageDrawable(requireContext().getDrawable(R.drawable.music_single_play)) // 单曲播放
            2 -> imageView!!.setImageDrawable(requireContext().getDrawable(R.drawable.music_sequential_cycle)) // 列表循环
            3 -> imageView!!.setImageDrawable(requireContext().getDrawable(R.drawable.music_single_tune)) // 单曲循环
        }
    }

    /**
     * Returns the dialog built in initView, or null before that or without a ModeControlActivity.
     */
    fun getDialog(): MusicSelectDialog? {
        return musicDialog
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    fun setVolumeProgress(progress: Int) {
        // Does nothing once the view is destroyed. A programmatic progress change does not reach
        // onStopTrackingTouch, so no volume is sent.
        view?.findViewById<SeekBar>(R.id.sb_voice)?.progress = progress
    }

    /**
     * When the fragment believes it is playing, it sends a pause (type 2, value 0). A successful
     * write shows the button as paused. playActive is applied at the end as well, so whichever of
     * the two button updates runs last decides the icon.
     */
    fun syncPlayStatus(playActive: Boolean) {
        if (playState == 1) {
            modeActivity?.execCmd(
                showLoading = true
            ) {
                val bPlay =
                    BleProtocolService.getInstance()
                        .writeSceneParam(
                            modeActivity?.device?.mDevice,
                            false,
                            2,
                            0
                        )


                withContext(Dispatchers.Main) {
                    updatePlayButton(!bPlay)
                }

            }
        }

        updatePlayButton(playActive)
    }


    fun updateSongInfo(songInfo: Mp3SongInfoBean) {
        // The list is rebuilt from the device report. It is saved as JSON only when non-empty, so
        // an empty report does not overwrite the stored list.
        songList.clear()
        AudioEffectIds.addMusicItems(requireContext(), songInfo, songList)

        if (songList.size > 0) {
            val msongDataRes = Gson().toJson(songList)//生成json数据
            SettingsStore.setSongList(requireContext(), msongDataRes)
        }
        musicDialog?.setSongs(songList)
    }

    /**
     * Applies a full device snapshot: volume, play state, mode and current song. playMode is
     * assigned directly, so the next mode click steps from the reported mode. requireView means
     * this must only run while the view exists.
     */
    fun updatePlayerState(stateBean: Mp3StateBean) {
        // 更新音量
        requireView().findViewById<SeekBar>(R.id.sb_voice).progress = stateBean.volume

        // 更新播放模式图标
        playMode = stateBean.currentPattern
        updatePlayButton(stateBean.isPlay)
        updatePlayModeIcon(stateBean.currentPattern)


        // 设置当前播放歌曲名称
        val songName = AudioEffectIds.getMusicName(requireContext(), stateBean.currentMusicId)
        requireView().findViewById<TextView>(R.id.tv_music_name).text = songName
        // Lets the dialog mark the same song that the label now names.
        musicDialog?.setCurrentSong(stateBean.currentMusicId)
    }

    /**
     * The caller supplies the interface that receives volume and radio pause messages.
     */
    fun setBackListener(syncInterface: E4B02.SyncMessageInterface) {
        this.syncInterface = syncInterface
    }

    // 更新播放/暂停按钮状态
    @SuppressLint("UseCompatLoadingForDrawables")
    fun updatePlayButton(playing: Boolean) {
        val imageView = requireView().findViewById<ImageView>(R.id.iv_play)
        if (!playing) {
            playState = 0
            imageView.setImageDrawable(
                requireContext().getDrawable(R.drawable.music_play)
            )
        } else {
            playState = 1
            imageView.setImageDrawable(
                requireContext().getDrawable(R.drawable.music_pause)
            )
        }
    }

    /**
     * Runs without a loading indicator. Only when the device accepts type 6 do playMode, the icon
     * and the toast change, so a failed write leaves the old mode in place.
     */
    fun sendPlayMode(mode: Int, drawable: Drawable) {
        modeActivity?.execCmd(
            showLoading = false
        ) {
            val bMode =
                BleProtocolService.getInstance()
                    .writeSceneParam(
                        modeActivity?.device?.mDevice,
                        false,
                        6,
                        mode
                    )

            withContext(Dispatchers.Main) {
                if (bMode) {
                    playMode = mode
                    requireView().findViewById<ImageView>(R.id.iv_play_mode)
                        .setImageDrawable(drawable)
                    when (playMode) {
                        0 -> ToastUtil.show(
                            requireContext(),
                            requireContext().getString(R.string.play_sequential_order)
                        )

                        1 -> ToastUtil.show(
                            requireContext(),
                            requireContext().getString(R.string.single_play)
                        )

                        2 -> ToastUtil.show(
                            requireContext(),
                            requireContext().getString(R.string.list_repeat)
                        )

                        3 -> ToastUtil.show(
                            requireContext(),
                            requireContext().getString(R.string.single_repeat)
                        )
                    }

                }
            }
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    fun handleControlUpdate(mode: ControlTopUpdateBean) {
        // Only scene 48 is handled. In data, index 1 is the parameter type and index 2 the value,
        // and a missing value becomes 0. Each branch below uses the same type numbers as the
        // writes above.
        if (mode.sceneId == 48) {
            val data = mode.data
            val paramType = data?.getOrNull(1)
            val newValue: Byte = data?.getOrNull(2) ?: 0

            // 处理参数变更
            if (paramType == 1.toByte()) {
                syncing = true
                // Masking with 0xFF makes the signed byte unsigned, so byte -56 becomes volume
                // 200. syncing is raised around the assignment.
                view?.findViewById<SeekBar>(R.id.sb_voice)?.progress =
                    newValue.toInt() and 0xFF
                syncing = false
            }
            if (paramType == 2.toByte()) {
                // Only a value of 1 counts as playing, and any other byte shows paused.
                updatePlayButton((newValue.toInt() and 0xFF) == 1)
            }
            if (paramType == 3.toByte()) {
                // The song index is masked in the same way and is used both for the dialog and for
                // the displayed name.
                val index = newValue.toInt() and 0xFF
                musicDialog?.setCurrentSong(index)
                // 设置当前播放歌曲名称
                view?.findViewById<TextView>(R.id.tv_music_name)?.text =
                    AudioEffectIds.getMusicName(requireContext(), index)
            }
            if (paramType == 4.toByte()) {
                // This mirrors the left button's local UI update but does not call syncInterface.
                playState = 1
                view?.findViewById<ImageView>(R.id.iv_play)
                    ?.setImageDrawable(requireContext().getDrawable(R.drawable.music_pause))
                musicDialog?.showPlayingStarted() // 动画显示播放中（预览后）
            }
            if (paramType == 5.toByte()) {
                // This mirrors the right button's local UI update, again without calling
                // syncInterface.
                playState = 1
                view?.findViewById<ImageView>(R.id.iv_play)
                    ?.setImageDrawable(requireContext().getDrawable(R.drawable.music_pause))
                musicDialog?.showPlayingResumed()// 动画显示播放中（预览后）
            }
            if (paramType == 6.toByte()) {
                // Only the icon is updated here, so playMode keeps its old value.
                updatePlayModeIcon(newValue.toInt() and 0xFF)

            }
        }
    }

    fun handleStateNotify(bean: NotifyMp3StateBean) {
        // stateType 1 is the song, 2 is play state and 3 is volume, and other types are ignored.
        // value is used as is, without any byte masking.
        when (bean.stateType) {
            1 -> {
                // 歌曲更新：根据value映射实际歌名
                view?.findViewById<TextView>(R.id.tv_music_name)?.text =
                    AudioEffectIds.getMusicName(requireContext(), bean.value)
                // The dialog highlight follows the same song id that is shown in the label.
                musicDialog?.setCurrentSong(bean.value)
            }

            2 -> {
                // 播放暂停状态更新
                updatePlayButton(bean.value == 1)
            }

            3 -> {
                // 音量更新
                view?.findViewById<SeekBar>(R.id.sb_voice)?.progress = bean.value
            }
        }
    }

}
