/*
 * Drives the colour-mode screen of a connected light. It offers hue, saturation, brightness and
 * cool/warm sliders, a colour pan, a default colour list and a saved "my colour" list, plus entry
 * points to camera, TV, colour-block and segmented-colour screens. User input is turned into RGB
 * with ColorConverter, or into a cool/warm pair, and sent through colorPresenter inside
 * execCommand blocks. Device state comes back through checkColorMode, onSceneUpdate and the
 * EventBus subscribers, which move the sliders to match. initView must run first, since it creates
 * the presenter and both adapters and registers with EventBus; onDestroy undoes the registration
 * and drops the presenter.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.BaseCamera2ColorActivity
import com.ai.ecolor.modules.home.BaseCameraColorActivity
import com.ai.ecolor.modules.home.CameraColorActviity
import com.ai.ecolor.modules.home.CampSegmentedActivity
import com.ai.ecolor.modules.home.CarSegmentedActivity
import com.ai.ecolor.modules.home.MoonSegmentedActivity
import com.ai.ecolor.modules.home.SegmentedReaSceneActivity
import com.ai.ecolor.modules.home.TvDragCamera2ColorActivity
import com.ai.ecolor.modules.home.adapter.ColorSelectedAdapter
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.modules.home.dialog.ColorBlockDialog
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.ColorChangeBean
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import com.ai.ecolor.widget.ColorSeekBar
import com.ai.ecolor.widget.PanColorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BleProtocolService
import unnamed.ColorConverter
import unnamed.ColorRepository
import unnamed.FragmentCallback
import unnamed.Logger
import unnamed.ReadModeEvent
import unnamed.SettingsStore
import unnamed.Analytics
import unnamed.TipDialog

class ModeColourFragment : BaseSceneFragment(), FragmentCallback,
    ColorSelectedAdapter.ColorSelectListener {


    /**
     * The two adapters share one selection rule: choosing an entry in one list clears the
     * highlighted choice in the other, and slider or pan input clears the default list's choice.
     */
    private var defaultColorAdapter : MyColorDataAdapter? = null
    private var myColorAdapter: MyColorDataAdapter? = null

    private var colorPresenter: ColorRepository? = null
    fun getMyColorAdapter() = myColorAdapter
    /**
     * Gives outside callers the presenter of a given instance; it is null before initView and
     * after onDestroy.
     */
    companion object { fun getColorPresenter(fragment: ModeColourFragment) = fragment.colorPresenter }

    override fun getLayoutId(): Int = R.layout.fragment_modecolour

    override fun initView() {
        super.initView()

        // The repository is created before either adapter because the default list below is filled
        // from its getColors(); the !! there throws if the presenter is missing.
        colorPresenter = ColorRepository().apply { onMessage(this@ModeColourFragment, null) }

        EventBus.getDefault().register(this)
        defaultColorAdapter = MyColorDataAdapter(
            colorPresenter?.getColors()!!.toMutableList(),
            requireContext()
        )
        requireView().findViewById<RecyclerView>(R.id.mode_color_default_color_list).layoutManager =
            LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        requireView().findViewById<RecyclerView>(R.id.mode_color_default_color_list).adapter =
            defaultColorAdapter


        // A null saved list falls back to an empty one, so the my-colour adapter always gets a
        // list and the empty case is handled by hiding its section below.
        val myColorList =SettingsStore.getUserColorList(requireContext()) ?: ArrayList<MyColorDataEntity>()


        myColorAdapter = MyColorDataAdapter(
            myColorList.toMutableList(),
            requireContext()
        )
        requireView().findViewById<RecyclerView>(R.id.mode_color_my_color_list).layoutManager =
            LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        requireView().findViewById<RecyclerView>(R.id.mode_color_my_color_list).adapter =
            myColorAdapter

        if (myColorList.size == 0){
            requireView().findViewById<ConstraintLayout>(R.id.mode_color_my_color_layout).visibility = View.GONE
        }

        requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar)
            .setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
                override fun onColorChanged(color: Int, colorBarPosition: Int) {
                    // The callback's own arguments are ignored; the current bar position is read
                    // back from the view, and seekBarChangeAction rebuilds the whole colour from
                    // all three sliders anyway.
                    seekBarChangeAction(
                        requireView().findViewById(R.id.mode_yanse_se_xiang_seekbar),
                        requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar).colorBarPosition
                    )
                }

                override fun onColorChangeDetail(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {

                }

            })

        // Brightness and cool/warm are plain SeekBars sharing one listener that only reacts when
        // the drag ends, unlike the two ColorSeekBars, which act on every onColorChanged.
        requireView().findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).setOnSeekBarChangeListener(seekbarListener)

        requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar)
            .setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
                override fun onColorChanged(color: Int, colorBarPosition: Int) {
                    seekBarChangeAction(
                        requireView().findViewById(R.id.mode_yanse_bao_he_seekbar),
                        requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar).colorBarPosition
                    )
                }

                override fun onColorChangeDetail(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {

                }

            })

        requireView().findViewById<SeekBar>(R.id.mode_yanse_leng_ruan_seekbar).setOnSeekBarChangeListener(seekbarListener)
        view?.findViewById<PanColorView>(R.id.mode_yanse_sepan)?.iColorSelectedListener = this

        requireView().findViewById<Button>(R.id.mode_color_save_bt).setOnClickListener(saveClickListener)

        // 摄影取色
        requireView().findViewById<ConstraintLayout>(R.id.mode_tv_layout).setOnClickListener { onTvLayoutClick(this, it) }
        requireView().findViewById<ConstraintLayout>(R.id.mode_camera_color_layout).setOnClickListener { onCameraColorClick(this, it) }
        requireView().findViewById<ImageView>(R.id.mode_yanse_block).setOnClickListener { onColorBlockClick(this, it) }
        // 分段上色
        if (skuBean != null) {
            // The segmented-colour entry is shown only when the sku bean says multi-colour is
            // supported; a null flag on a non-null bean throws here.
            if (skuBean?.multileColorSupport!!) requireView().findViewById<ConstraintLayout>(R.id.mode_segmented_layout).visibility =View.VISIBLE else requireView().findViewById<ConstraintLayout>(R.id.mode_segmented_layout).visibility =View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.mode_segmented_layout).visibility =View.GONE
        }

        // The TV capture entry depends on controlHandler reporting TV camera colour support; the
        // colour tip text is made invisible in both branches.
        if (modeActivity?.controlHandler != null && modeActivity?.controlHandler!!.isTvCameraColorSupported()){
            requireView().findViewById<ConstraintLayout>(R.id.mode_tv_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_tip_color).visibility =  View.INVISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.mode_tv_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_tip_color).visibility =  View.INVISIBLE
        }
        initListener()
    }

    fun initListener() {
        initColorListener()
    }

    fun initColorListener() {
        requireView().findViewById<ConstraintLayout>(R.id.mode_segmented_layout).setOnClickListener { onSegmentedLayoutClick(this, it) }
        defaultColorAdapter?.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
            override fun onColorSelected(position: Int, color: MyColorDataEntity) {
                myColorAdapter?.clearChoices()
                execCommand(true, false) {
                    colorPresenter?.sendRgb(device!!, color.r, color.g, color.b)
                }
            }
        })
        myColorAdapter?.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
            override fun onColorSelected(position: Int, color: MyColorDataEntity) {
                defaultColorAdapter?.clearChoices()
                execCommand(true, false) {
                    colorPresenter?.sendRgb(device!!, color.r, color.g, color.b)
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.mode_color_my_question).setOnClickListener { onMyColorQuestionClick(this, it) }
    }

    /**
     * Saves the colour currently set on the sliders as a new "my colour" entry and reveals and
     * scrolls to that section.
     */
    private val saveClickListener: View.OnClickListener = object : View.OnClickListener{
        override fun onClick(v: View) {
            if (v.id == R.id.mode_color_save_bt){
                val hsbHue =  requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar).colorBarPosition.toFloat()
                // Hue is passed unscaled while saturation and brightness are divided by 100, so a
                // saturation bar at 75 and brightness at 40 become 0.75 and 0.4.
                val hsbSat =  requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar).colorBarPosition.toFloat()/100
                val hsbVal =  requireView().findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress.toFloat()/100
                val rgbColor = ColorConverter.hsbToRgb(hsbHue,hsbSat,hsbVal)
                val myColorEntity = MyColorDataEntity(rgbColor[0], rgbColor[1], rgbColor[2], true)

                defaultColorAdapter?.clearChoices() // 去掉默认颜色阴影
                myColorAdapter?.addColor(myColorEntity)

                // The scroll is posted so it runs after the new item and possibly newly visible
                // section have been laid out, when the title's top offset is up to date.
                requireView().findViewById<NestedScrollView>(R.id.nestedscrollview).post(object : Runnable{
                    override fun run() {
                        scrollToMyColorTitle()
                    }
                })
                if ( requireView().findViewById<ConstraintLayout>(R.id.mode_color_my_color_layout).visibility == View.GONE){
                    requireView().findViewById<ConstraintLayout>(R.id.mode_color_my_color_layout).visibility = View.VISIBLE
                }
                // Whenever the list has at least one entry it is scrolled back to its first
                // position after the add.
                if (myColorAdapter!!.itemCount >= 1){
                    requireView().findViewById<RecyclerView>(R.id.mode_color_my_color_list).scrollToPosition(0)
                }
            }
        }

    }

    /**
     * 摄影取色
     */
    private fun onTvLayoutClick(fragment: ModeColourFragment, view: View){
        // Opens TV colour capture, passing this fragment's device to TvDragCamera2ColorActivity.
        BaseCamera2ColorActivity.start(fragment.activity as BaseActivity, fragment.device, TvDragCamera2ColorActivity::class.java)
    }

    /**
     * 拍照取色
     */
    private fun onCameraColorClick(fragment: ModeColourFragment, view: View){
        // The start helper is given the camera activity class and handles the camera permission
        // before opening it.
        BaseCameraColorActivity.startWithCameraPermission(fragment.activity as BaseActivity, fragment.device, CameraColorActviity::class.java)
    }

    /**
     * 色块悬浮框
     */
    private fun onColorBlockClick(fragment: ModeColourFragment, view: View){

        fragment.activity?.let {
            // The dialog is keyed by the device sku, which throws if no device is set; a picked
            // block is sent as plain RGB.
            ColorBlockDialog(fragment.device?.sku!!, it, object : ColorBlockDialog.ColorBlockSelectListener {
                override fun onColorSelected(r: Int, g: Int, b: Int) {
                    fragment.execCommand(false, false) {
                        fragment.colorPresenter?.sendRgb(fragment.device!!, r, g, b)
                    }
                }
            }).show()
        }

    }


    /**
     * 分段上色
     */
    @Suppress("UNCHECKED_CAST")
    private fun onSegmentedLayoutClick(fragment: ModeColourFragment, view: View){
        Analytics.track("MutileColorSupport")

        // The first matching substring of skuBean.sku picks the segmented screen, while device.sku
        // is what gets passed on; a null sku makes the !! checks throw. Every branch starts at tag
        // -1 with the sku's multileColors list.
        if (fragment.skuBean?.sku?.contains("E0303")!!) {
            fragment.modeActivity?.controlHandler?.startSegmentedActivity(fragment.requireContext(),fragment.device?.mDevice!!,-1,fragment.device?.sku!!,fragment.modeActivity?.sku?.multileColors as ArrayList<Int>?,CarSegmentedActivity::class.java)
        } else if ( fragment.skuBean?.sku?.contains("E5A01")!! || fragment.skuBean?.sku?.contains("E5A02")!!){
            fragment.modeActivity?.controlHandler?.startSegmentedActivity(fragment.requireContext(),fragment.device?.mDevice!!,-1,fragment.device?.sku!!,fragment.modeActivity?.sku?.multileColors as ArrayList<Int>?,CampSegmentedActivity::class.java)
        } else if (fragment.skuBean?.sku?.contains("E3B67")!! || fragment.skuBean?.sku?.contains("E3B68")!!){
            // This branch builds its Intent directly instead of going through controlHandler,
            // using extras "mDevice", "startTag", "sku" and "segmentedNum".
            val intent = Intent(fragment.requireContext(), SegmentedReaSceneActivity::class.java)
            intent.putExtra("mDevice", fragment.device)
            intent.putExtra("startTag", -1)
            intent.putExtra("sku", fragment.device?.sku)
            intent.putIntegerArrayListExtra("segmentedNum",fragment.modeActivity?.sku?.multileColors as ArrayList<Int>?)
            fragment.startActivity(intent)
        } else if (fragment.skuBean?.sku?.contains("E0606")!! || fragment.skuBean?.sku?.contains("E0707")!!){
            fragment.modeActivity?.controlHandler?.startSegmentedActivity(fragment.requireContext(),fragment.device?.mDevice!!,-1,fragment.device?.sku!!,fragment.modeActivity?.sku?.multileColors as ArrayList<Int>?,MoonSegmentedActivity::class.java)
        } else if ( fragment.skuBean?.sku?.contains("E4B08")!! || fragment.skuBean?.sku?.contains("E4B09")!!){
            fragment.modeActivity?.controlHandler?.startSegmentedActivity(fragment.requireContext(),fragment.device?.mDevice!!,-1,fragment.device?.sku!!,fragment.modeActivity?.sku?.multileColors as ArrayList<Int>?,MoonSegmentedActivity::class.java)
        }else{
            // Any sku not matched above uses the handler's overload without an explicit activity
            // class.
            fragment.modeActivity?.controlHandler?.startSegmentedActivity(fragment.requireContext(),fragment.device?.mDevice!!,-1,fragment.device?.sku!!,fragment.modeActivity?.sku?.multileColors as ArrayList<Int>?)
        }
    }

    /**
     * 我的颜色的问号弹窗提示框
     */
    private fun onMyColorQuestionClick(fragment: ModeColourFragment, view: View){
        // Shows a title and explanatory message for the my-colour section.
        val dialog = TipDialog.Builder(fragment.requireContext())
        dialog.setTitle(fragment.getString(R.string.tip_title))
        dialog.setMessage(fragment.getString(R.string.tip_my_color))
        dialog.create().show()
    }


    private val seekbarListener: SeekBar.OnSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Sends only once per drag, when the finger lifts, so a long drag does not flood the
            // device.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seekBarChangeAction(seekBar, seekBar.getProgress())
            }
        }

    /**
     * Decides by view identity: the hue, brightness and saturation bars rebuild one RGB colour
     * from all three, and any other view, in practice the cool/warm bar, uses progress as a 0..100
     * warm share.
     */
    private fun seekBarChangeAction(seekBar: View, progress: Int) {
        if (seekBar == view?.findViewById<View>(R.id.mode_yanse_se_xiang_seekbar) || seekBar ==  view?.findViewById<View>(
                R.id.mode_yanse_ming_du_seekbar
            )
            || seekBar ==  view?.findViewById<View>(R.id.mode_yanse_bao_he_seekbar)
        ) {
            var hsbHue =  requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar).colorBarPosition.toFloat()
            var hsbSat =  requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar).colorBarPosition.toFloat()/100
            var hsbVal =  requireView().findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress.toFloat()/100
            // 色带选中的颜色
            val rgbColor: IntArray = ColorConverter.hsbToRgb(hsbHue, hsbSat, hsbVal)
            // 我的颜色：根据当前选中的索引修改颜色
            val selectIndex = myColorAdapter?.getChosenIndex()
            // If a my-colour entry is chosen, it is recoloured in place to follow the sliders; -1
            // means nothing chosen.
            if (selectIndex != null && selectIndex != -1){
                myColorAdapter?.updateColorRgb(selectIndex,rgbColor[0],rgbColor[1],rgbColor[2])
            }
            execCommand(true,false) {
                colorPresenter?.sendRgb(device!!, rgbColor[0], rgbColor[1], rgbColor[2])
                // Adapter changes are made on the main dispatcher after the send, since the block
                // runs as a coroutine body.
                withContext(Dispatchers.Main) {
                    defaultColorAdapter?.clearChoices()
                }
            }
        } else {
            // 冷暖值
            val cw = (100 - progress) * 255 / 100
            val ww = progress * 255 / 100
            execCommand(false,false) {
                colorPresenter?.sendCoolWarm(device!!, cw, ww)
                withContext(Dispatchers.Main) {
                    defaultColorAdapter?.clearChoices()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyBleData(m: ModeBean) {
        // Only colour-change reports matter here; any other ModeBean is ignored, and a colour
        // change clears the default list highlight.
        if (m !is ColorChangeBean) {
            return
        }
        defaultColorAdapter?.clearChoices()
    }



    override fun onColorPicked(mPanInnerCircleX: Int, mPanInnerCircleY: Int, color: Int) {
        // Splits a packed colour into channels, so 0xFF3366CC gives red 0x33, green 0x66 and blue
        // 0xCC; alpha is ignored.
        val red = (color shr 16) and 0xFF
        val green = (color shr 8) and 0xFF
        val blue = (color shr 0) and 0xFF
        // Pure black from the pan is ignored and nothing is sent.
        if (red == 0 && green == 0 && blue == 0) {
            return
        }

        execCommand(true,false) {
            colorPresenter?.sendRgb(device!!, red, green, blue)
            withContext(Dispatchers.Main) {
                defaultColorAdapter?.clearChoices()
                myColorAdapter?.clearChoices()
            }
        }

    }

    /**
     * The unregister matches the register in initView; nulling the presenter turns later ?. sends
     * into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        colorPresenter = null
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            // A sceneBean that is not a ColorBean becomes null, which sends checkColorMode down
            // its device-read path.
            checkColorMode(sceneBean as? ColorBean)
        }
    }

    /**
     * 读取设备当前场景并刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun readModeEvent(modeEvent: ReadModeEvent) {
        execCommand(false,false
        ) {
            // Reads base scene 0 from the device and moves the sliders only if the result is a
            // ColorBean.
            val b = BleProtocolService.getInstance().readBaseScene(device?.mDevice, 0)
            withContext(Dispatchers.Main){
                if (b is ColorBean) {
                    checkColorMode(b)
                }
            }
        }
    }

    /**
     * A null bean first applies the sku's colour support, then reads scene 0 back and recurses;
     * the recursion only happens with a non-null bean, so it runs at most one level deep.
     */
    fun checkColorMode(b: ColorBean?) {
        if (b == null) {
            execCommand(true,false) {
                colorPresenter?.applySkuColorSupport(device!!, skuBean!!)
                val bean = BleProtocolService.getInstance().readBaseScene(device?.mDevice, 0)
                withContext(Dispatchers.Main){
                    if (bean is ColorBean) {
                        checkColorMode(bean)
                    }
                }
            }
        } else if (b.isRgbMode) {
            // RGB mode sets hue and saturation from the colour and forces brightness to full;
            // saturation 0.5 becomes bar position 50.
            val hsb = ColorConverter.rgbToHsb(b.r, b.g, b.b)
            requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar).colorBarPosition =hsb[0].toInt()
            requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar).colorBarPosition =(hsb[1] * 100).toInt()
            requireView().findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress = 100
        } else {
            // Maps the 0..255 cool value onto the 0..100 bar, truncated; cw 153 gives about 60.
            requireView().findViewById<SeekBar>(R.id.mode_yanse_leng_ruan_seekbar).progress = (b.cw / 2.55).toInt()
        }
    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {
        try {
            // Only sub-scene 1 with at least six data bytes updates the sliders; anything thrown
            // while parsing is caught and logged below.
            if (mode.subSceneId != null) {
                Logger.d("onUpdateMode", "onUpdateMode mode")
                if (mode.subSceneId == 1.toByte()) {
                    mode.subSceneId?.let { subSceneId ->
                        Logger.d("onUpdateMode", "onUpdateMode mode=${subSceneId.toInt()} ")
                        if (mode.data.size < 6) {
                            return
                        }
                        // Zero in bytes 2 to 4 marks cool/warm mode, which reads byte 6 instead of
                        // a colour.
                        if ((mode.data.getOrNull(2) ?: 0.toByte()) == 0.toByte()
                            && (mode.data.getOrNull(3) ?: 0.toByte()) == 0.toByte()
                            && (mode.data.getOrNull(4) ?: 0.toByte()) == 0.toByte()
                        ) {
                            // 冷暖模式
                            Logger.d("onUpdateMode", "onUpdateMode mode5=${mode.data[5].toInt()}  mode6=${mode.data[6].toInt()}")
                            // Masking reads the byte as unsigned, so byte 0x80 becomes 128 and
                            // sets the bar to 128 / 2.55 = 50.19, truncated to 50.
                            val valueNl = (mode.data.getOrNull(6) ?: 0.toByte()).toInt() and 0xff
                            Logger.d("onUpdateMode", "onUpdateMode valueNl=$valueNl")
                            requireView().findViewById<SeekBar>(R.id.mode_yanse_leng_ruan_seekbar).progress = (valueNl / 2.55).toInt()
                            return
                        }
                        Logger.d("onUpdateMode", "onUpdateMode mode2=${mode.data[2].toInt()}  mode3=${mode.data[3].toInt()}  mode4=${mode.data[4].toInt()} ")
                        // Bytes 2, 3 and 4 are red, green and blue, each masked so a negative byte
                        // such as -56 reads as 200.
                        val red = (mode.data.getOrNull(2) ?: 0.toByte()).toInt() and 0xff
                        val green = (mode.data.getOrNull(3) ?: 0.toByte()).toInt() and 0xff
                        val blue = (mode.data.getOrNull(4) ?: 0.toByte()).toInt() and 0xff
                        val hsb: FloatArray = ColorConverter.rgbToHsb(red, green, blue)
                        requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar).colorBarPosition = hsb[0].toInt()
                        Logger.d("onUpdateMode", "onUpdateMode mode_yanse_se_xiang_seekbar progress=${hsb[0]}")
                        val hsbSat = hsb[1] * 100
                        requireView().findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar).colorBarPosition = hsbSat.toInt()
                        Logger.d("onUpdateMode", "onUpdateMode mode_yanse_bao_he_seekbar progress=${hsb[1]}")
                        // As in checkColorMode, a reported colour always puts brightness at full.
                        requireView().findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress = 100
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e("onUpdateMode", "ModeColourFragment onUpdateMode msg=${e.message}")
            e.printStackTrace()
        }
    }


    /**
     * Left empty; picks from the pan arrive through onColorPicked instead.
     */
    override fun onDataColorPicked(entity: MyColorDataEntity) {

    }

    fun onSelectedIndex(position: Int) {
    }

    override fun onSceneShow() {
    }

    override fun onSceneHide() {
    }

    override fun onSceneDestroy() {
    }

    override fun onPrepare() {
    }



    /**
     * Scrolls the page so the my-colour title sits at the top; the !! calls throw if the view is
     * gone when the posted runnable runs.
     */
    private fun scrollToMyColorTitle(){
        view?.findViewById<NestedScrollView>(R.id.nestedscrollview)!!.scrollTo(0, view?.findViewById<TextView>(R.id.mode_color_my_title)!!.getTop())
    }

}
