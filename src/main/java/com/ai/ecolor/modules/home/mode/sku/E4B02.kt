/*
 * Reads a device's music, playback, clock-light and radio state over BLE and shows it in a top
 * view that pages between a music player and a radio player fragment, with a clock-light button.
 * E4B02 creates that view in init and adds it to the bottom layout. getData runs the reads off the
 * main thread and then pushes the results into the fragments on Main. Controller notifications are
 * routed to a fragment by bean type or scene id. Mask-scene events create, update, show or dismiss
 * a full-screen WakeUpDialog, and closing one switches back to the last mode first.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ComViewPagerAdapter
import com.ai.ecolor.modules.home.dialog.ClockLightDialog
import com.ai.ecolor.modules.home.mode.fragment.MusicPlayerFragment
import com.ai.ecolor.modules.home.mode.fragment.RadioPlayerFragment
import com.ai.ecolor.protocol.bean.ClockLightBean
import com.ai.ecolor.protocol.bean.ControlTopNotifyBean
import com.ai.ecolor.protocol.bean.ControlTopUpdateBean
import com.ai.ecolor.protocol.bean.MaskSceneBean
import com.ai.ecolor.protocol.bean.NotifyMp3StateBean
import com.ai.ecolor.protocol.bean.RadioBean
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.ClockLightCommand
import unnamed.Logger
import unnamed.WakeUpDialog
import unnamed.ModeControlHandler
import unnamed.Navigator

class E4B02 : ModeControlHandler() {
    /**
     * Null until init runs, so every handler reaches it through safe calls; anything that arrives
     * before init does nothing.
     */
    var awakenLampView: AwakenLampMusicTopView? = null
    /**
     * Built on the first mask scene that arrives while a current activity exists, and replaced
     * when a later scene finds it hidden.
     */
    var maskDialog: WakeUpDialog? = null
    override fun init() {
        super.init()
        awakenLampView = AwakenLampMusicTopView(activity)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onSwitchGroup(switchGroupBean: SwitchGroupBean?) {
        // Every group switch triggers a full re-read of all four values.
        getData()
    }

    fun getData() {
        // The four reads run one after another inside the command block, and their results are
        // used only in the Main block below, where views may be touched.
        activity.execCmd(true) {
            val defaultBleService = BleProtocolService.getInstance()
            val songParams = defaultBleService.readMp3Info(activity.device?.mDevice, 1)

            val defaultBleService1 = BleProtocolService.getInstance()
            val playParams = defaultBleService1.readMp3State(activity.device?.mDevice, 2)

            val defaultBleService2 = BleProtocolService.getInstance()
            val clockByte = defaultBleService2.readRawBytes(activity.device?.mDevice, 0x28)

            val defaultBleService3 = BleProtocolService.getInstance()
            val radioByte = defaultBleService3.readRawBytes(activity.device?.mDevice, 0x29)

            withContext(Dispatchers.Main) {
                awakenLampView?.musicPlayerFragment?.updateSongInfo(songParams)
                awakenLampView?.musicPlayerFragment?.updatePlayerState(playParams)
                // Bytes 0, 1 and 2 give the open flag, mode and brightness, and a missing byte
                // counts as 0. A short or empty reply therefore gives a closed clock with mode 0
                // and brightness 0. Masking with 0xff reads each byte as unsigned, so byte -56
                // becomes 200.
                val openStatus = clockByte.getOrNull(0) ?: 0.toByte()
                val clockModel = clockByte.getOrNull(1) ?: 0.toByte()
                val colorPercent = clockByte.getOrNull(2) ?: 0.toByte()
                val clockBean = ClockLightBean().apply {
                    // Open only when the byte is exactly 1, so a value of 2 counts as closed.
                    open = (openStatus.toInt() and 0xff) == 1
                    mode = clockModel.toInt() and 0xff
                    brightness = colorPercent.toInt() and 0xff
                }
                awakenLampView?.clockBean = clockBean
                awakenLampView?.radioPlayerFragment?.onRadioDataReceived(radioByte)

                activity.showControlFragment(false)
            }
        }
        // Runs as soon as the command is queued, without waiting for the reads; the call inside
        // the Main block repeats it after the data arrives.
        activity.showControlFragment(false)
    }


    override fun onBottomLayoutBind(layout: LinearLayout?) {
        super.onBottomLayoutBind(layout)
        layout?.let {
            // Index 0 places the top view before any views the layout already holds.
            it.addView(awakenLampView, 0)
        }
    }

    override fun onMaskScene(b: MaskSceneBean, show: Boolean) {
        // If there is no dialog, or the existing one is hidden, a new dialog is built from b. A
        // showing dialog is updated in place. If no current activity exists, the method returns
        // early, with no logging and no sync reset.
        if (maskDialog == null) {
            if (Navigator.getInstance().currentActivity() == null) {
                return
            }
            createMaskDialog(b)
        } else {
            if (maskDialog?.isShowing == true) {
                maskDialog?.updateMask(b)
                // The status is byte 4 read as unsigned, or 0 when data has fewer than five bytes.
                maskDialog?.updateStatus((b.data.getOrNull(4) ?: 0.toByte()).toInt() and 0xff)
            } else {
                if (Navigator.getInstance().currentActivity() == null) {
                    return
                }
                createMaskDialog(b)
            }
        }
        // Logs bytes 0 to 4 one by one; a missing byte prints as null.
        Logger.log(
            "排查", "蒙层第0场景id，蒙层模式  ${
                b.data.getOrNull(0)
            }"
        )
        Logger.log(
            "排查", "蒙层第1上次模式         ${
                b.data.getOrNull(1)
            }"
        )
        Logger.log(
            "排查", "蒙层第2蒙层子模式       ${
                b.data.getOrNull(2)
            }"
        )
        Logger.log(
            "排查", "蒙层第3闹钟类型         ${
                b.data.getOrNull(3)
            }"
        )
        Logger.log(
            "排查", "蒙层第4是否开蒙层       ${
                b.data.getOrNull(4)
            }"
        )
        // When show is true, the method only makes sure the dialog is visible and returns,
        // skipping both the open/close check and the sync reset below.
        if (show) {
            //是否未开启蒙层
            if (maskDialog?.isShowing == false) {
                maskDialog?.show()
            }
            return
        }
        //是否开启蒙层
        val isOpen = b.data.size >= 5 && ((b.data.getOrNull(4) ?: 0.toByte()).toInt() and 0xff) == 1
        if (isOpen) {
            //开启蒙层
            maskDialog?.show()
        } else {
            //是否已显示蒙层
            if (maskDialog?.isShowing == true) {
                // The mode is switched back to lastMode before the dialog is dismissed. If
                // lastMode is null, nothing runs and the dialog stays shown.
                activity.execCmd {
                    b.lastMode?.let {
                        activity.changeScenceMode(it.toInt() and 0xff)
                        withContext(Dispatchers.Main) {
                            maskDialog?.dismiss()
                        }
                    }
                }
            }
        }

        //蒙层设置 取消同步播放相关参数显示
        awakenLampView?.musicPlayerFragment?.syncPlayStatus(false)
        // Reached only when show is false, so both players stop showing synced playback whether
        // the mask opened or closed.
        awakenLampView?.radioPlayerFragment?.setPlaying(false)
    }

    /**
     * Callers check for a current activity first; the non-null assertion throws if none exists.
     * The click handler restores the lastMode of b, the bean the dialog was built with, not the
     * bean passed to onItemClick.
     */
    private fun createMaskDialog(b: MaskSceneBean) {
        var currentActivity = Navigator.getInstance().currentActivity()
        val style = R.style.fullscreenDialog
        maskDialog = WakeUpDialog(currentActivity!!, style, b)
        maskDialog?.setOnItemClick(object : WakeUpDialog.OnItemClickListener {
            override fun onItemClick(bean: MaskSceneBean) {
                activity.execCmd {
                    b.lastMode?.let {
                        activity.changeScenceMode(it.toInt() and 0xff)
                        withContext(Dispatchers.Main) {
                            maskDialog?.dismiss()
                        }
                    }
                }
            }
        })
    }

    override fun onControlTopNotify(m: ControlTopNotifyBean) {
        super.onControlTopNotify(m)
        // Other notification subtypes are handled only by the super call.
        if (m is NotifyMp3StateBean) {
            awakenLampView?.musicPlayerFragment?.handleStateNotify(m)
        } else if (m is RadioBean) {
            awakenLampView?.radioPlayerFragment?.showRadioState(m)
        }
    }

    override fun onControlTopUpdate(mode: ControlTopUpdateBean) {
        super.onControlTopUpdate(mode)
        // Only scene ids 48 and 41 are forwarded; updates with any other id reach only the super
        // implementation.
        if (mode.sceneId == 48) {
            awakenLampView?.musicPlayerFragment?.handleControlUpdate(mode)
        } else if (mode.sceneId == 41) {
            awakenLampView?.radioPlayerFragment?.onControlUpdate(mode)
        }
    }

    override fun hasTopView(): Boolean {
        // Always true for this handler.
        return true
    }

    /**
     * Callback that the two fragments use to reach the top view, which forwards volume and pause
     * changes between them.
     */
    interface SyncMessageInterface {
        fun onFragmentMessage(volume: Int, toClass: String)
        fun setRadioPaused(b: Boolean)

        fun setMusicPaused(b: Boolean)

    }

    /**
     * An inner class, so it can use the handler's activity for the fragment manager and for
     * sending commands.
     */
    inner class AwakenLampMusicTopView : ConstraintLayout {
        var mContext: Context? = null
        var musicPlayerFragment: MusicPlayerFragment? = null
        var radioPlayerFragment: RadioPlayerFragment? = null
        var dotList: MutableList<ImageView> = mutableListOf()
        var syncMessageInterface: SyncMessageInterface? = null
        var clockDialog: ClockLightDialog? = null
        /**
         * The last clock state, from getData or from a confirmed dialog; it stays null until one
         * of them sets it.
         */
        var clockBean: ClockLightBean? = null

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            this.mContext = context
            initView()
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        private fun initView() {
            View.inflate(context, R.layout.view_awaken_lamp_top, this)

            syncMessageInterface = object : SyncMessageInterface {
                override fun onFragmentMessage(volume: Int, toClass: String) {
                    // Targets are compared as literal class-name strings; any other value is
                    // ignored.
                    if (toClass == "MusicPlayerFragment") {
                        musicPlayerFragment?.setVolumeProgress(volume)
                    } else if (toClass == "RadioPlayerFragment") {
                        radioPlayerFragment?.setVolumeProgress(volume)
                    }
                }

                override fun setMusicPaused(b: Boolean) {
                    // Only true has an effect; false leaves the music player as it is.
                    if (b) {
                        //是否关闭同步播放
                        musicPlayerFragment?.syncPlayStatus(false)
                    }
                }

                override fun setRadioPaused(b: Boolean) {
                    if (b) {
                        //是否关闭同步播放
                        radioPlayerFragment?.setPlaying(false)
                    }
                }

            }

            //init list
            val fragmentList = ArrayList<Fragment>()
            musicPlayerFragment = MusicPlayerFragment()
            // Both fragments get the same callback object, so a message from either can change the
            // other's volume or play state.
            musicPlayerFragment?.setBackListener(syncMessageInterface as SyncMessageInterface)
            radioPlayerFragment = RadioPlayerFragment()
            radioPlayerFragment?.setSyncMessageInterface(syncMessageInterface as SyncMessageInterface)

            fragmentList.add(musicPlayerFragment!!)
            fragmentList.add(radioPlayerFragment!!)
            //add dot
            for (i in 0 until fragmentList.size) {
                //init ll
                val imageView = ImageView(mContext)
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val layout = ConstraintLayout.LayoutParams(layoutParams)
                // Margins are raw pixels, not dp.
                layout.leftMargin = 10
                layout.rightMargin = 10
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.shape_viewpager_select_dot)
                } else {
                    imageView.setBackgroundResource(R.drawable.shape_viewpager_normal_dot)
                }
                findViewById<LinearLayout>(R.id.ll_view_dot).addView(imageView, layout)
                dotList.add(imageView)
            }

            // Uses the activity's support fragment manager to host the fragment pages.
            val adapter = ComViewPagerAdapter((fragmentList), activity.supportFragmentManager)
            findViewById<ViewPager>(R.id.viewpaer).adapter = adapter
            findViewById<ViewPager>(R.id.viewpaer).currentItem = 0
            findViewById<ViewPager>(R.id.viewpaer).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    val count = dotList.size
                    dotList.forEachIndexed { index, _ ->
                        if (position % count == index) {
                            dotList[index].setBackgroundResource(R.drawable.shape_viewpager_select_dot)
                        } else {
                            dotList[index].setBackgroundResource(R.drawable.shape_viewpager_normal_dot)
                        }
                    }
                }
            })

            clockDialog = ClockLightDialog(context)
            clockDialog?.setOnConfirmListener(object : ClockLightDialog.ClockLightConfirmListener {
                override fun onConfirm(bean: ClockLightBean) {
                    activity.execCmd {
                        // Sends the command built from the confirmed bean, then stores that bean
                        // on Main so the next opening of the dialog starts from these values.
                        BleProtocolService.getInstance().sendRequest(activity.device?.mDevice, ClockLightCommand.create(bean.open, bean.mode, bean.brightness))
                        withContext(Dispatchers.Main) {
                            clockBean = bean
                        }
                    }

                }
            })

            //点击灯
            findViewById<ConstraintLayout>(R.id.cl_clock_light).setOnClickListener {
                onClockClick(it)
            }
        }

        private fun onClockClick(it: View?) {
            // Binds the result of clone() rather than the stored bean itself; this is null until
            // getData or a confirm has set clockBean.
            clockDialog?.bindClockLightBean(clockBean?.clone())
            clockDialog?.show()
        }
    }

    companion object
}
