/*
 * Shows one dynamic lighting effect of a Bluetooth device and lets the user change its pattern,
 * direction, speed, music sync, sensitivity, colors and display name. Each device change goes
 * through execCommand, which runs the given suspend block on the IO dispatcher inside the
 * activity's MainScope and switches to Main for view updates. loadData reads the device's current
 * scene, and updateBeanInfo copies it into the controls and keeps it in bean. The pattern picker
 * and onRelease both work on bean: the picker updates its template, and onRelease copies the
 * template and the entered name into the saved effect list at bean.subMode before cancelling the
 * scope.
 */
package com.ai.ecolor.modules.home

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.dialog.MultiColorSelectedDialog
import com.ai.ecolor.modules.home.mode.adapter.DynamicEffectColoirAdapter
import com.ai.ecolor.net.bean.ComDialogRvEntity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.DynamicEffectBean
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AudioEffectIds
import unnamed.BleProtocolService
import unnamed.InputDialog
import unnamed.Logger
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.PatternPickerDialog
import unnamed.ResponseTimeoutException
import unnamed.SettingsStore
import unnamed.ToastUtil

class DynamicEffectActivity : BaseActivity() {
    /**
     * Taken from the "mode" intent extra with a default of 0; loadData sends it to the device
     * before reading the scene back.
     */
    var mode = 0
        private set
    /**
     * Stays null until a scene read in loadData returns a DynamicEffectBean, so the picker's
     * template update and onRelease's save do nothing before that read succeeds.
     */
    private var bean: DynamicEffectBean? = null
    private var patternPicker: PatternPickerDialog? = null
    private var device: BDevice? = null
    private var colorAdapter: DynamicEffectColoirAdapter? = null
    private val scope = MainScope()
    /**
     * This same list instance is handed to the color adapter, so it is always changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    val colors: MutableList<MyColorDataEntity> = ArrayList()
    private val modeItems: MutableList<ComDialogRvEntity> = ArrayList()
    /**
     * Saved per-device effect entries, indexed by bean.subMode; updateBeanInfo reads a name from
     * the entry and onRelease writes the template and name back.
     */
    val dynamicEffectList: MutableList<DynamicEffectItemBean> = ArrayList()

    override fun loadData() {
        // Shows the loading indicator because the whole screen depends on this read; only the two
        // exception types handled in execCommand are caught.
        execCommand(true, false) {
            BleProtocolService.getInstance().writeDynamicEffect(device?.mDevice!!, 1, mode)
            // Any result that is not a DynamicEffectBean is ignored, which leaves the controls at
            // their layout defaults and bean null.
            val baseScene = BleProtocolService.getInstance().readBaseScene(device?.mDevice, 0)
            if (baseScene is DynamicEffectBean) {
                withContext(Dispatchers.Main) {
                    updateBeanInfo(baseScene)
                }
            }

        }
    }

    override fun initView() {
        setTitle(getString(R.string.diy))
        // Falls back to an empty BDevice when the extra is missing, so device itself is never null
        // after this line.
        device = intent.getParcelableExtra("BDevice") ?: BDevice()
        mode = intent.getIntExtra("mode", 0)
        val deviceSku: DeviceSkuEntity.ProductBean.SkuListBean? =
            intent.getParcelableExtra("deviceSku")
        // Keyed by the device's bleAdvName, so each device keeps its own list of effect names and
        // templates.
        val allEffect: List<DynamicEffectItemBean> =
            SettingsStore.readDynamicEffectsWithOffset(this, device?.bleAdvName)
        dynamicEffectList.addAll(allEffect)

        patternPicker = PatternPickerDialog(this)
        // Item positions 0 to 9 follow the order of these ten adds; updateBeanInfo relies on
        // strobe, gradation and breathing sitting at positions 7, 8 and 9.
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.meteor),
                false,
                AudioEffectIds.meteorEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.wave),
                false,
                AudioEffectIds.waveEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.skating),
                false,
                AudioEffectIds.skatingEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.rainbow),
                false,
                AudioEffectIds.rainEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.cycle_mixed_color),
                false,
                AudioEffectIds.horseEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.running_water),
                false,
                AudioEffectIds.flowingWaterEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.train),
                false,
                AudioEffectIds.trainEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.strobe),
                false,
                AudioEffectIds.strobeEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.gradation),
                false,
                AudioEffectIds.gradualEffect
            )
        )
        modeItems.add(
            ComDialogRvEntity(
                getString(R.string.breathing),
                false,
                AudioEffectIds.breathingEffect
            )
        )
        patternPicker?.setTitle(getString(R.string.pattern))
        patternPicker?.setItems(modeItems)
        // The picked index is compared with AudioEffectIds values below, so the listener treats it
        // as an effect id rather than as a list position.
        patternPicker?.setListener(object : PatternPickerDialog.Listener {
            override fun onPatternPicked(index: Int, label: String) {
                execCommand(false, false) {
                    // The device write comes first; the label, bean and row visibility change only
                    // if it returns without throwing.
                    BleProtocolService.getInstance().writeDynamicEffect(device?.mDevice, 6, index)
                    withContext(Dispatchers.Main) {
                        val tvMode = findViewById<TextView>(R.id.tv_dxmode_value)
                        tvMode.text = label
                        bean?.template = index
                        showLoading(true)
                        val rainEffect = AudioEffectIds.rainEffect
                        // Same visibility rules as in updateBeanInfo: rainbow shows only
                        // direction; strobe, gradation and breathing show only colors; every other
                        // pattern shows colors, direction and music.
                        if (index == rainEffect) {
                            findViewById<View>(R.id.cl_color).visibility = android.view.View.GONE
                            findViewById<View>(R.id.cl_direction).visibility = android.view.View.VISIBLE
                            findViewById<View>(R.id.cl_useMusic).visibility = android.view.View.GONE
                        } else if (index == AudioEffectIds.strobeEffect || index == AudioEffectIds.gradualEffect || index == AudioEffectIds.breathingEffect){
                            findViewById<View>(R.id.cl_color).visibility = android.view.View.VISIBLE
                            findViewById<View>(R.id.cl_direction).visibility = android.view.View.GONE
                            findViewById<View>(R.id.cl_useMusic).visibility = android.view.View.GONE
                        } else {
                            findViewById<View>(R.id.cl_color).visibility = android.view.View.VISIBLE
                            findViewById<View>(R.id.cl_direction).visibility = android.view.View.VISIBLE
                            findViewById<View>(R.id.cl_useMusic).visibility = android.view.View.VISIBLE
                        }
                    }
                }
            }
        })
        // The name is limited to 10 characters and only goes into the text view; no command is
        // sent, and onRelease reads it back from that view when saving.
        findViewById<View>(R.id.cl_name).setOnClickListener {
            val inputDialog = InputDialog.Builder(this@DynamicEffectActivity)
            inputDialog.setTitle(getString(R.string.account_nickname))
            inputDialog.setHint(getString(R.string.please_input))
            inputDialog.setMaxLength(10)
            inputDialog.setPositiveButton("Confirm",
                object : InputDialog.OnConfirmListener {
                    override fun onConfirm(text: String) {
                        findViewById<TextView>(R.id.tv_dx_name_value).text = text
                        showLoading(true)
                    }
                }
            )
            val dialog = inputDialog.create()
            dialog.show()
        }
        findViewById<View>(R.id.cl_dx_mode).setOnClickListener{
            patternPicker?.show()
        }
        // The two direction buttons send the same command with first argument 3, using 0 for
        // positive and 1 for negative. These buttons are set programmatically in updateBeanInfo
        // through isChecked, which does not fire click listeners, so restoring the state sends
        // nothing.
        findViewById<RadioButton>(R.id.rb_positive)
            .setOnClickListener {
                execCommand(false, false) {
                    BleProtocolService.getInstance()
                        .writeDynamicEffect(device?.mDevice, 3, 0)
                    withContext(Dispatchers.Main) {
                        showLoading(true)
                    }
                }
            }
        findViewById<RadioButton>(R.id.rb_negative)
            .setOnClickListener {
                execCommand(false, false) {
                    BleProtocolService.getInstance()
                        .writeDynamicEffect(device?.mDevice, 3, 1)
                    withContext(Dispatchers.Main) {
                        showLoading(true)
                    }
                }
            }
        // The label follows every progress change, including programmatic ones from
        // updateBeanInfo, but the device is written only once when a touch drag ends. For example,
        // a drag from 20 to 40 updates the label at each step and sends a single write of 40.
        findViewById<SeekBar>(R.id.sb_speed).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.tv_speed_value).text =
                    findViewById<SeekBar>(R.id.sb_speed).progress.toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                execCommand(false, false) {
                    BleProtocolService.getInstance()
                        .writeDynamicEffect(device?.mDevice, 2, seekBar.progress)
                    withContext(Dispatchers.Main) {
                        showLoading(true)
                        findViewById<TextView>(R.id.tv_speed_value).text =
                            seekBar.progress.toString() + "%"
                    }
                }

            }


        })

        // Same pattern as the speed bar, but onStopTrackingTouch sends command 7 with the progress
        // instead of command 2.
        findViewById<SeekBar>(R.id.sb_sensitivity).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.tv_sensitivity_value).text =
                    findViewById<SeekBar>(R.id.sb_sensitivity).progress.toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                execCommand(false, false) {
                    BleProtocolService.getInstance()
                        .writeDynamicEffect(device?.mDevice, 7, seekBar.progress)
                    withContext(Dispatchers.Main) {
                        showLoading(true)
                        findViewById<TextView>(R.id.tv_sensitivity_value).text =
                            seekBar.progress.toString() + "%"
                    }
                }

            }


        })
        // The click listener sees the already-toggled state, so a switch that becomes checked
        // sends 1 and shows the sensitivity row, and an unchecked switch sends 0 and hides it.
        findViewById<SwitchCompat>(R.id.cb_useMusic)
            .setOnClickListener {
                execCommand(false, false) {
                    BleProtocolService.getInstance().writeDynamicEffect(
                        device?.mDevice, 5,
                        if (findViewById<SwitchCompat>(R.id.cb_useMusic).isChecked
                        ) 1 else 0
                    )
                    withContext(Dispatchers.Main) {
                        showLoading(true)
                        findViewById<View>(R.id.cl_sensitivity).visibility = if (findViewById<SwitchCompat>(R.id.cb_useMusic).isChecked
                        ) android.view.View.VISIBLE
                        else android.view.View.GONE
                    }
                }
            }
        // The adapter shares the colors list; setDeletable(false) is applied before any user edit.
        colorAdapter = DynamicEffectColoirAdapter(colors, this@DynamicEffectActivity)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_color).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_color).adapter = colorAdapter
        colorAdapter?.setDeletable(false)
        findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
            // The dialog is pre-filled with the current colors, and the device is written before
            // the local list changes. Because of this, a failed write leaves the shown colors as
            // they were.
            MultiColorSelectedDialog(this@DynamicEffectActivity, object : MultiColorSelectedDialog.MultiColorListener {
                override fun onColorsSelected(colors: List<MyColorDataEntity>) {
                    execCommand(true, false) {
                        val colorBeanList: MutableList<ColorBean> = ArrayList<ColorBean>()
                        for (item in colors) {
                            // Only r, g and b are copied; the selected flag and index of each
                            // MyColorDataEntity are not sent.
                            ColorBean(item.r, item.g, item.b).let { colorBeanList.add(it) }
                        }
                        BleProtocolService.getInstance().writeColorListAsync(device?.mDevice,
                            colorBeanList,
                            0x04,
                            4
                        )
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(this@DynamicEffectActivity, getString(R.string.apply_sucess))
                            // The callback parameter is also named colors, so the qualifier is
                            // needed to reach the activity's list that the adapter displays.
                            this@DynamicEffectActivity.colors.clear()
                            this@DynamicEffectActivity.colors.addAll(colors)
                            colorAdapter?.notifyDataSetChanged()
                            showLoading(true)
                        }
                    }
                }
            }).apply {
                setSelectedColors(this@DynamicEffectActivity.colors)
                show()
            }
        }
    }

    /**
     * Persists the current effect before cancelling the scope; cancelling stops any command
     * coroutine still running, so its Main-thread UI updates are skipped.
     */
    override fun onRelease() {
        // The size check keeps subMode within the list. For example, with 3 saved entries, subMode
        // 2 updates the last entry, while subMode 3 saves nothing.
        if (bean != null && dynamicEffectList.size > bean?.subMode!!) {
            dynamicEffectList[bean?.subMode!!].currentMode = bean?.template!!
            dynamicEffectList[bean?.subMode!!].nameResid = findViewById<TextView>(R.id.tv_dx_name_value).text.toString()
            // The whole list, not just the edited entry, is serialized and stored under the
            // device's bleAdvName.
            val toJson = Gson().toJson(dynamicEffectList)
            SettingsStore.saveDynamicEffectTitle(device?.bleAdvName,toJson)
        }
        scope.cancel()
    }

    override fun initListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamiceffect
    }

    fun showLoading(show: Boolean) {
    }

    /**
     * Runs on Main and fills every control from the read scene. Programmatic setters here do not
     * fire the click or stop-tracking listeners, so no commands are sent back, but the seek bars'
     * onProgressChanged still rewrites their labels.
     */
    private fun updateBeanInfo(dynamicEffectBean: DynamicEffectBean) {
        bean = dynamicEffectBean
        //还原名称
        if (dynamicEffectList.size > bean?.subMode!!){
            // The name is restored only when the saved list has an entry at subMode; otherwise the
            // view keeps its current text.
            val dymaicName = findViewById<TextView>(R.id.tv_dx_name_value)
            dymaicName.text = dynamicEffectList[bean?.subMode!!].nameResid
        }
        //direction的值
        val direction = bean?.direction

        // Any direction other than 0 checks the negative button.
        findViewById<RadioButton>(if (direction == 0) R.id.rb_positive else R.id.rb_negative)
            .isChecked = true
        // 速度
        val tvSpeed = findViewById<TextView>(R.id.tv_speed_value)
        // The !! below throws if speed is null.
        tvSpeed.text = "${bean?.speed}%"
        val seekSpeed = findViewById<SeekBar>(R.id.sb_speed)
        seekSpeed.progress = bean?.speed!!
        //颜色list
        bean?.colors?.let {
            // An empty or null color list from the device keeps the colors already shown instead
            // of clearing them.
            if (it.size > 0) {
                colors.clear()
                for (item in it) {
                    MyColorDataEntity(item.r, item.g, item.b, false, item.realIndex).let { colors.add(it) }
                }
                colorAdapter?.notifyDataSetChanged()
            }
        }
        //是否跟随音乐
        findViewById<SwitchCompat>(R.id.cb_useMusic).isChecked = bean?.useMusicRhythm==1

        // Mirrors the switch click handler, so the sensitivity row is visible only while music
        // sync is on.
        findViewById<View>(R.id.cl_sensitivity).visibility = if (findViewById<SwitchCompat>(R.id.cb_useMusic).isChecked
        ) android.view.View.VISIBLE
        else android.view.View.GONE
        val tvSensitivityValue: TextView = findViewById(R.id.tv_sensitivity_value)
        tvSensitivityValue.text = "${bean?.senSiTivity}%"
        val seekSensitivity: SeekBar = findViewById(R.id.sb_sensitivity)
        seekSensitivity.progress = bean?.senSiTivity!!
        // 模式
        val template = bean?.template!!
        val mode = findViewById<TextView>(R.id.tv_dxmode_value)
        // The label comes from the effect id, while the picker's selected row is set separately
        // below.
        mode.text = AudioEffectIds.getEffectName(this, template)
        val rainEffect = AudioEffectIds.rainEffect
        if (template == rainEffect) {
            // For rainbow and the final branch, the effect id itself is passed to selectItem.
            patternPicker?.selectItem(template);
            findViewById<View>(R.id.cl_color).visibility = android.view.View.GONE
            findViewById<View>(R.id.cl_direction).visibility = android.view.View.VISIBLE
            findViewById<View>(R.id.cl_useMusic).visibility = android.view.View.GONE
        } else {
            // These three patterns are selected by fixed positions rather than by id; any other
            // value that reaches the inner else is treated as breathing (position 9).
            if (template == AudioEffectIds.strobeEffect || template == AudioEffectIds.gradualEffect || template == AudioEffectIds.breathingEffect)
            {
                findViewById<View>(R.id.cl_color).visibility = android.view.View.VISIBLE
                findViewById<View>(R.id.cl_direction).visibility = android.view.View.GONE
                findViewById<View>(R.id.cl_useMusic).visibility = android.view.View.GONE
                val s = AudioEffectIds.strobeEffect
                val g = AudioEffectIds.gradualEffect
                // positions of strobe, gradation and breathing in modeItems
                if (template == s) {
                    patternPicker?.selectItem(7)
                } else if (template == g){
                    patternPicker?.selectItem(8)
                }else{
                    patternPicker?.selectItem(9)
                }
            } else{
                findViewById<View>(R.id.cl_useMusic).visibility = android.view.View.VISIBLE
                patternPicker?.selectItem(template);
                findViewById<View>(R.id.cl_color).visibility = android.view.View.VISIBLE
                findViewById<View>(R.id.cl_direction).visibility = android.view.View.VISIBLE
            }
        }


    }

    /**
     * Runs a device command in the background; a lost connection closes the device and
     * finishes the activities, a timeout shows a toast.
     */
    fun execCommand(withLoading: Boolean, flag: Boolean, exexCmd: suspend () -> Unit) {
        // MainScope is cancelled in onRelease, so commands still pending when the activity is
        // released stop there.
        scope.launch(Dispatchers.IO) {
            // The string overload of showLoading is used here, not the Boolean one declared in
            // this class.
            if (withLoading) {
                withContext(Dispatchers.Main) {
                    showLoading(getString(R.string.tip_loading))
                }
            }
            // hideLoading runs only after the block finishes without throwing; the two catches
            // below each hide the indicator themselves.
            try {
                exexCmd()
                withContext(Dispatchers.Main) { hideLoading() }
            } catch (exc: NotConnectedException) {
                Logger.logError(exc)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // A lost connection closes the device link before leaving the screen, so the
                    // exit happens after the close call.
                    BleProtocolService.getInstance().close(device?.mDevice)
                    Navigator.getInstance().exitToHome(this@DynamicEffectActivity)
                }
            } catch (exc: ResponseTimeoutException) {
                // A timeout keeps the user on this screen and only shows a toast, so the controls
                // may still show a value the device did not confirm.
                Logger.logError(exc)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    ToastUtil.show(this@DynamicEffectActivity, getString( R.string.tip_timout))
                }
            }
        }
    }
}
