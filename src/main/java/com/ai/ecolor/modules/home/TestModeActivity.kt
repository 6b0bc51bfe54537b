/*
 * Drives a device control screen whose handlers update views and adapters, while several feature
 * panels only show a toast asking the user to connect a device. loadData reads the SkuListBean
 * extra, builds the scene grid, then powerOnAndRefresh refills the scene list and runs
 * refreshPowerState. refreshPowerState picks the window image, shows the controls and sets the
 * power widgets. Mode changes from the radio group or from applyMode go to the colour, scene or
 * music helpers, and each of them toggles the same set of panels. Seek bars, colour grids and
 * switches share state only through the views, the adapters and the powerOn flag.
 */
package com.ai.ecolor.modules.home

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.adapter.ComCirculRvAdapter
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.net.bean.ChangjingModeEntity
import com.ai.ecolor.net.bean.DeviceSkuEntity.ProductBean.SkuListBean
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.ChangJingBean
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.MusicBean
import com.ai.ecolor.protocol.bean.SegmentedColorBean
import com.ai.ecolor.widget.radiogroup.InterceptPreClickRadioButtion
import com.ai.ecolor.widget.radiogroup.InterceptPreClickRadioGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import unnamed.ColorConverter
import unnamed.DensityUtil
import unnamed.Logger
import com.bumptech.glide.request.RequestOptions
import unnamed.SettingsStore
import unnamed.StatusBarUtil
import unnamed.TipDialog
import unnamed.ToastUtil

/**
 * Hosts the whole screen: deviceSku decides which panels and mode buttons appear, and powerOn
 * decides between the control panels and the turned-off message.
 */
class TestModeActivity : BaseActivity() {

    /**
     * Starts true and is set true again by powerOnAndRefresh; only the mode_switch click flips it,
     * after which refreshPowerState redraws from it.
     */
    private var powerOn = true
    /**
     * Scene entries shown by the mode_changjing_list grid; the same list object is handed to
     * ComCirculRvAdapter, so it is refilled in place and followed by notifyDataSetChanged rather
     * than replaced.
     */
    private val changjingModes = ArrayList<ChangjingModeEntity>()
    /**
     * Set from the intent in loadData; every helper that reads it must run after that, or the
     * lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceSku: SkuListBean
    /**
     * Decoded once in initView and shown by both colour wheel images.
     */
    private lateinit var sePanBitmap: Bitmap
    /**
     * Held as a field but only used inside initView to pick the sample size for the colour wheel
     * bitmap.
     */
    private lateinit var newOpts: BitmapFactory.Options
    /**
     * One listener instance is shared by the power CheckBox, the mode_yanse_sepan image and the
     * save button; onViewClicked tells them apart by view id.
     */
    private val clickListener = View.OnClickListener { onViewClicked(it) }
    private lateinit var mComCirculRvAdapter: ComCirculRvAdapter
    /**
     * Adapter for the preset colour grid; its selection listener clears the choice in
     * mColorAdapter.
     */
    private lateinit var dColorAdapter: MyColorDataAdapter
    /**
     * Adapter for the user colour grid; updateSeekBarValue writes recomputed RGB into its chosen
     * entry.
     */
    private lateinit var mColorAdapter: MyColorDataAdapter

    /**
     * Builds the colour wheel bitmap, the colour seek bar track and both colour grids;
     * initListener attaches listeners to the adapters made here, so this must run first.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.modeIsConnectImg).visibility = GONE
        findViewById<TextView>(R.id.mode_is_connect_tv).visibility = GONE
        newOpts = BitmapFactory.Options()
        newOpts.inJustDecodeBounds = true
        val screenWidth = StatusBarUtil.getScreenWidth(applicationContext)
        val screenHeight = StatusBarUtil.getScreenHeight(applicationContext)
        val width = newOpts.outWidth
        val height = newOpts.outHeight
        // Integer division gives whole-number ratios: an image 2160 wide on a 1080 screen gives
        // wRadio 2, while anything narrower than twice the screen gives 1 or 0.
        val wRadio = width / screenWidth
        val hRadio = height / screenHeight
        // 按宽高比例中较大的一方计算采样率
        var inSampleSize = if (wRadio >= hRadio && wRadio > 1) wRadio else  1
        // This second pass lets the height ratio win when it is larger: wRadio 1 and hRadio 3 give
        // inSampleSize 3; if both ratios are 1 or less the value stays 1 and the bitmap is decoded
        // at full size.
        inSampleSize = if (wRadio < hRadio && hRadio > 1) hRadio else inSampleSize
        newOpts.inSampleSize = inSampleSize
        // Cleared before the real decode so BitmapFactory returns pixel data instead of only
        // bounds.
        newOpts.inJustDecodeBounds = false
        sePanBitmap = BitmapFactory.decodeResource(resources, R.drawable.color_sepan, newOpts)
        findViewById<ImageView>(R.id.mode_yanse_sepan).setImageBitmap(sePanBitmap)
        findViewById<ImageView>(R.id.mode_music_se_pan).setImageBitmap(sePanBitmap)
        findViewById<ImageView>(R.id.mode_music_se_pan).visibility = VISIBLE
        // Builds the track for the mode_yanse_se_xiang seek bar as a left-to-right multi-stop
        // gradient, with a 3 dp corner radius converted to pixels.
        val mSeekBarDrawable =
            GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                gradientType = GradientDrawable.LINEAR_GRADIENT
                // 按渐变顺序设置颜色：红 -> 橙 -> 黄 -> 绿 -> 青 -> 蓝 -> 紫 -> 红
                setColors(
                    intArrayOf(
                        Color.parseColor("#FF0000"),
                        Color.parseColor("#FF8000"),
                        Color.parseColor("#FFFF00"),
                        Color.parseColor("#00FF00"),
                        Color.parseColor("#00FFFF"),
                        Color.parseColor("#0000FF"),
                        Color.parseColor("#8000FF"),
                        Color.parseColor("#FF0000")
                    )
                )
                // 渐变中点大约在 38% 的位置，垂直居中
                setGradientCenter(0.38f, 0.5f)
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DensityUtil.dp2px(3f).toFloat()
            }
        findViewById<SeekBar>(R.id.mode_yanse_se_xiang_seekbar).progressDrawable = mSeekBarDrawable
        val colorDatasMy = ArrayList<MyColorDataEntity>()
        val colorDatasDef = ArrayList<MyColorDataEntity>()
        // Ten preset colours as r, g, b values from 0 to 255, each with the chosen flag false; a
        // GridLayoutManager span of 5 lays them out in two rows.
        colorDatasDef.add(MyColorDataEntity(255, 0, 0, false))
        colorDatasDef.add(MyColorDataEntity(253, 0, 231, false))
        colorDatasDef.add(MyColorDataEntity(198, 255, 0, false))
        colorDatasDef.add(MyColorDataEntity(0, 255, 0, false))
        colorDatasDef.add(MyColorDataEntity(0, 255, 255, false))
        colorDatasDef.add(MyColorDataEntity(0, 0, 255, false))
        colorDatasDef.add(MyColorDataEntity(128, 0, 255, false))
        colorDatasDef.add(MyColorDataEntity(255, 1, 126, false))
        colorDatasDef.add(MyColorDataEntity(238, 238, 238, false))
        colorDatasDef.add(MyColorDataEntity(255, 253, 211, false))
        dColorAdapter = MyColorDataAdapter(colorDatasDef, this)
        // colorDatasMy starts empty here, so the check below hides the my-colour panel when the
        // screen is built.
        mColorAdapter = MyColorDataAdapter(colorDatasMy, this)
        findViewById<RecyclerView>(R.id.mode_color_default_color_list).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.mode_color_my_color_list).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.mode_color_default_color_list).adapter = dColorAdapter
        findViewById<RecyclerView>(R.id.mode_color_my_color_list).adapter = mColorAdapter
        if (colorDatasMy.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.mode_color_my_color_layout).visibility = GONE
        }
    }

    /**
     * Wires all listeners; relies on initView having created dColorAdapter and mColorAdapter,
     * since both lateinit fields are read at the end.
     */
    override fun initListener() {
        findViewById<CheckBox>(R.id.mode_switch).setOnClickListener(this.clickListener)
        findViewById<ImageView>(R.id.mode_yanse_sepan).setOnClickListener(this.clickListener)
        // All six seek bars share seekBarListener, which tells them apart by identity in
        // updateSeekBarValue.
        findViewById<SeekBar>(R.id.mode_light_seekbar).setOnSeekBarChangeListener(this.seekBarListener)
        findViewById<SeekBar>(R.id.mode_yanse_se_xiang_seekbar).setOnSeekBarChangeListener(this.seekBarListener)
        findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).setOnSeekBarChangeListener(this.seekBarListener)
        findViewById<SeekBar>(R.id.mode_yanse_bao_he_seekbar).setOnSeekBarChangeListener(this.seekBarListener)
        findViewById<SeekBar>(R.id.mode_music_sensitivity_seekbar).setOnSeekBarChangeListener(this.seekBarListener)
        findViewById<SeekBar>(R.id.sbColor).setOnSeekBarChangeListener(this.seekBarListener)
        findViewById<Button>(R.id.mode_color_save_bt).setOnClickListener(this.clickListener)
        // Keeps the auto switch and the mode_music_se_pan image opposite: turning auto on hides
        // the image, and turning it off shows it again.
        findViewById<SwitchCompat>(R.id.mode_color_auto_check).setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                findViewById<ImageView>(R.id.mode_music_se_pan).visibility = VISIBLE
            } else {
                findViewById<ImageView>(R.id.mode_music_se_pan).visibility = GONE
            }
        }

        findViewById<ImageView>(R.id.mode_color_my_question).setOnClickListener {
            val builder = TipDialog.Builder(this)
            builder.setTitle(getString(R.string.tip_title))
            builder.setMessage(getString(R.string.tip_my_color))
            builder.build().show()
        }

        // Only these three ids are handled; each helper gets null, which selects its default
        // layout rather than applying a given mode bean.
        findViewById<InterceptPreClickRadioGroup>(R.id.mode_radio_group).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.mode_radio_music) {
                selectMusicMode(null)
            } else if (checkedId == R.id.mode_radio_color) {
                Logger.logI("TestModeActivity", "切换色彩模式")
                applyColorMode(null)
            } else if (checkedId == R.id.mode_radio_changjing) {
                Logger.logI("TestModeActivity", "切换场景模式")
                applyChangjingMode(null)
            }
        }
        // Panels for features that need a device all show the same connect prompt toast.
        findViewById<ConstraintLayout>(R.id.mode_dinshi_layout).setOnClickListener {
            ToastUtil.show(this, "Please connect with your device to check more features.")
        }
        findViewById<ConstraintLayout>(R.id.mode_segmented_layout).setOnClickListener {
            ToastUtil.show(this, "Please connect with your device to check more features.")
        }
        findViewById<ConstraintLayout>(R.id.mode_hardware_color_layout).setOnClickListener {
            ToastUtil.show(this, "Please connect with your device to check more features.")
        }
        findViewById<ConstraintLayout>(R.id.mode_tv_layout).setOnClickListener {
            ToastUtil.show(this, "Please connect with your device to check more features.")
        }
        findViewById<ConstraintLayout>(R.id.mode_camera_color_layout).setOnClickListener {
            ToastUtil.show(this, "Please connect with your device to check more features.")
        }
        // isPressed filters out programmatic isChecked changes, such as those in applyColorMode
        // and applyMusicMode, so only a user touch shows or hides mode_music_set_layout here.
        findViewById<SwitchCompat>(R.id.mode_open_check).setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) {
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = GONE
                }
            }
        }
        // Picking a preset clears the user grid's choice, then loads the colour into the three
        // bars: hsv[0] goes to se_xiang as an Int, hsv[1] is scaled by 100 and truncated for
        // bao_he (0.756 gives 75), and ming_du is fixed at 100. These progress writes are not
        // fromUser, so seekBarListener does not push them back into mColorAdapter.
        dColorAdapter.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
            override fun onColorSelected(position: Int, colorDataEntity: MyColorDataEntity) {
                this@TestModeActivity.mColorAdapter.clearChoices()
                val hsv = ColorConverter.rgbToHsb(colorDataEntity.r, colorDataEntity.g, colorDataEntity.b)
                findViewById<SeekBar>(R.id.mode_yanse_se_xiang_seekbar).progress = hsv[0].toInt()
                findViewById<SeekBar>(R.id.mode_yanse_bao_he_seekbar).progress = (hsv[1] * 100).toInt()
                findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress = 100
            }
        })
        // Mirrors the preset listener: selecting a user colour clears the preset grid's choice and
        // loads the three bars the same way.
        mColorAdapter.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
            override fun onColorSelected(position: Int, colorDataEntity: MyColorDataEntity) {
                this@TestModeActivity.dColorAdapter.clearChoices()
                val hsv = ColorConverter.rgbToHsb(colorDataEntity.r, colorDataEntity.g, colorDataEntity.b)
                findViewById<SeekBar>(R.id.mode_yanse_se_xiang_seekbar).progress = hsv[0].toInt()
                findViewById<SeekBar>(R.id.mode_yanse_bao_he_seekbar).progress = (hsv[1] * 100).toInt()
                findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress = 100
            }
        })
    }

    /**
     * Redraws everything that depends on powerOn in this order: window image, controls (only when
     * on), then power widgets; updatePowerUi runs last, so the switch's checked state ends up
     * matching powerOn.
     */
    private fun refreshPowerState() {
        updateWindowImage(powerOn, deviceSku)
        showControlsWhenOn()
        updatePowerUi(deviceSku)
    }

    /**
     * When on, resets brightness to 50%, reveals the mode buttons listed in deviceSku.modes and
     * applies a black RGB ColorBean as the starting mode. This method only makes those buttons
     * visible and never hides them. Nothing happens when powerOn is false.
     */
    private fun showControlsWhenOn() {
        if (powerOn) {
            val mode = ColorBean().apply {
                this.r = 0
                this.g = 0
                this.b = 0
                this.isRgbMode = true
            }
            findViewById<CheckBox>(R.id.mode_switch).isEnabled = true
            hideLoading()
            findViewById<TextView>(R.id.mode_liangdu_value).text = "${50}%"
            findViewById<SeekBar>(R.id.mode_light_seekbar).progress = 50

            // Mode codes map to buttons: 0 reveals mode_radio_music, 1 mode_radio_color and 2
            // mode_radio_changjing, so modes [1, 2] show only the last two.
            if (deviceSku.modes.contains(0)) {
                findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_music).visibility = VISIBLE
            }
            if (deviceSku.modes.contains(1)) {
                findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_color).visibility = VISIBLE
            }
            if (deviceSku.modes.contains(2)) {
                findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_changjing).visibility = VISIBLE
            }
            // A non-null ColorBean sends applyMode into applyColorMode's non-null branch, which
            // for E0909 shows mode_open_check unchecked and for other SKUs checks the colour radio
            // button.
            applyMode(mode)
            if (deviceSku.multileColorSupport) {
                findViewById<ConstraintLayout>(R.id.mode_segmented_layout).visibility = VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.mode_segmented_layout).visibility = GONE
            }
            findViewById<ConstraintLayout>(R.id.mode_connect_layout).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_control_layout).visibility = VISIBLE
        }
    }

    /**
     * Stores ids 0 through 23 (24 entries) through SettingsStore, then rebuilds changjingModes
     * from those ids for this SKU. Clearing first keeps repeated calls from stacking entries, and
     * notifyDataSetChanged must follow because the adapter shares this list. Needs deviceSku and
     * mComCirculRvAdapter, which loadData sets before calling in.
     */
    private fun reloadChangjingList() {

        val scenes = mutableListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23)
        SettingsStore.saveDeviceSceneIds(this, scenes)
        changjingModes.clear()
        changjingModes.addAll(SettingsStore.buildChangjingModesForSku(this, scenes, deviceSku.sku))
        mComCirculRvAdapter.notifyDataSetChanged()
    }

    /**
     * Reads the SKU, sets SKU-specific labels, draws the powered-off window image, builds the
     * scene grid, then powers on. The adapter must exist before powerOnAndRefresh because
     * reloadChangjingList notifies it.
     */
    override fun loadData() {
        // The !! throws NullPointerException when the intent has no deviceSku extra, so callers
        // must always supply one.
        deviceSku = intent.getParcelableExtra<SkuListBean>("deviceSku")!!
        // E0909 swaps the mode icon and text to music; the same SKU also has its own branches in
        // the mode, music and power helpers.
        if (deviceSku.sku == "E0909") {
            findViewById<ImageView>(R.id.mode_moshi_icon).setImageResource(R.mipmap.icon_music)
            findViewById<TextView>(R.id.mode_moshi_text).setText(R.string.mode_music)
        }
        // Shows the off image first; refreshPowerState replaces it with the on image inside
        // powerOnAndRefresh below.
        updateWindowImage(false, deviceSku)
        setTitle(getString(R.string.app_name))
        findViewById<TextView>(R.id.mode_device_name).text = deviceSku.sku
        mComCirculRvAdapter = ComCirculRvAdapter(changjingModes, this)
        findViewById<RecyclerView>(R.id.mode_changjing_list).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.mode_changjing_list).adapter = mComCirculRvAdapter
        // Both callbacks of this listener are empty, so tapping a scene tile starts nothing in
        // this activity.
        mComCirculRvAdapter.setListener(EmptyCirculItemListener())
        powerOnAndRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mode
    }

    override fun onRelease() {
    }

    /**
     * Picks a bundled placeholder by SKU and state, then asks Glide for the SKU's own deviceOn or
     * deviceOff image; the placeholder shows until that load finishes. E0106, E0808, E0809 and any
     * unlisted SKU share the chuanghu pair; for example E0201 with on false shows bulb_close.
     */
    private fun updateWindowImage(on: Boolean, sku: SkuListBean) {
        val imageWindow = findViewById<ImageView>(R.id.mode_window)
        val placeholder =
            when (sku.sku) {
                "E0106" -> if (on) R.drawable.chuanghu else R.drawable.chuanghu_close
                "E0808" -> if (on) R.drawable.chuanghu else R.drawable.chuanghu_close
                "E0809" -> if (on) R.drawable.chuanghu else R.drawable.chuanghu_close
                "E0201" -> if (on) R.drawable.bulb_open else R.drawable.bulb_close
                "E0202" -> if (on) R.drawable.bulb_open else R.drawable.bulb_close
                "E0603" -> if (on) R.drawable.pearl_open else R.drawable.pearl_close
                "E0909" -> if (on) R.drawable.yunguangdeng_open else R.drawable.yunguangdeng_close
                "E0401" -> if (on) R.drawable.model_tv_open else R.drawable.model_tv_close
                "E0707" -> if (on) R.drawable.moon_open else R.drawable.moon_close
                else -> if (on) R.drawable.chuanghu else R.drawable.chuanghu_close
            }
        Glide.with(this)
            .load(if (on) sku.deviceOn else sku.deviceOff)
            // 缓存
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
            // 加载图片前显示占位图
            .apply(RequestOptions().placeholder(placeholder))
            // 加载
            .into(imageWindow)
    }

    /**
     * Dispatches by runtime type. SegmentedColorBean is handled inline with the colour layout and
     * zeroed se_xiang and bao_he bars. Null falls to the last branch, where the nullable cast
     * passes and selectMusicMode(null) sets up music; any other non-null ModeBean type fails that
     * cast with ClassCastException.
     */
    private fun applyMode(modeBean: ModeBean?) {
        if (modeBean  is SegmentedColorBean) {
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_color).isChecked = true
            findViewById<SeekBar>(R.id.mode_yanse_se_xiang_seekbar).progress = 0
            findViewById<SeekBar>(R.id.mode_yanse_bao_he_seekbar).progress = 0
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_music).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_color_set_layout).visibility = VISIBLE
            findViewById<TextView>(R.id.mode_text_color).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.mode_radio_changjing_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_changjing).visibility = GONE
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_music).isEnabled = true
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_changjing).isEnabled = true
        } else if (modeBean is ColorBean) {
            applyColorMode(modeBean)
        } else if (modeBean is ChangJingBean) {
            applyChangjingMode(modeBean)
        } else {
            selectMusicMode(modeBean as MusicBean?)
        }
    }

    /**
     * Null, as sent by the radio group, just shows the colour panels. A non-null bean on E0909
     * instead shows mode_open_check unchecked with the music panels hidden. On other SKUs it also
     * checks the colour radio button, and the guard skips that when the button is already checked.
     */
    private fun applyColorMode(colorBean: ColorBean?) {
        if (colorBean == null) {
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_music).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_color_set_layout).visibility = VISIBLE
            findViewById<TextView>(R.id.mode_text_color).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.mode_radio_changjing_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_changjing).visibility = GONE
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_music).isEnabled = true
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_changjing).isEnabled = true
        } else if (deviceSku.sku == "E0909") {
            findViewById<SwitchCompat>(R.id.mode_open_check).visibility = VISIBLE
            findViewById<SwitchCompat>(R.id.mode_open_check).isChecked = false
            findViewById<TextView>(R.id.mode_text_music).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.mode_color_auto_layout).visibility = GONE
            findViewById<ImageView>(R.id.mode_music_se_pan).visibility = GONE
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = GONE
        } else {
            if (!findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_color).isChecked) {
                findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_color).isChecked = true
            }
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_music).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_color_set_layout).visibility = VISIBLE
            findViewById<TextView>(R.id.mode_text_color).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.mode_radio_changjing_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_changjing).visibility = GONE
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_music).isEnabled = true
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_changjing).isEnabled = true
        }
    }

    /**
     * Shows the scene panel. With null, the first entry of changjingModes is marked chosen and the
     * other entries keep their flags, so the list must be non-empty or indexing throws
     * IndexOutOfBoundsException. With a bean, an entry is chosen when its hardIndex equals
     * mode.subMode: subMode 3 marks only entries whose hardIndex is 3, and none if no entry
     * matches.
     */
    private fun applyChangjingMode(mode: ChangJingBean?) {
        findViewById<TextView>(R.id.mode_changjing_tip).visibility = VISIBLE
        if (mode == null) {
            hideLoading()
            changjingModes[0].isChoose = true
            mComCirculRvAdapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_music).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_color_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_color).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_radio_changjing_set_layout).visibility = VISIBLE
            findViewById<TextView>(R.id.mode_text_changjing).visibility = VISIBLE
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_music).isEnabled = true
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_color).isEnabled = true
        } else {
            if (!findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_changjing).isChecked) {
                findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_changjing).isChecked = true
            }
            // The loop variable shadows the changjingModes field, so inside the body it names a
            // single entry.
            for (changjingModes in changjingModes) {
                changjingModes.isChoose = false
            }
            for (changjingModes2 in changjingModes) {
                changjingModes2.isChoose = changjingModes2.hardIndex == mode.subMode
            }
            mComCirculRvAdapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_music).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_color_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_color).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_radio_changjing_set_layout).visibility = VISIBLE
            findViewById<TextView>(R.id.mode_text_changjing).visibility = VISIBLE
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_music).isEnabled = true
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_color).isEnabled = true
        }
    }

    /**
     * Thin entry point; all of the work happens in applyMusicMode.
     */
    private fun selectMusicMode(mode: MusicBean?) {
        applyMusicMode(mode)
    }

    /**
     * Null runs the full music setup. A non-null bean on E0909 turns mode_open_check on and shows
     * the music settings. On other SKUs it only makes sure the music radio button is checked.
     */
    private fun applyMusicMode(mode: MusicBean?) {
        if (mode == null) {
            setupMusicMode()
            return
        } else if (deviceSku.sku == "E0909") {
            findViewById<SwitchCompat>(R.id.mode_open_check).visibility = VISIBLE
            findViewById<SwitchCompat>(R.id.mode_open_check).isChecked = true
            findViewById<ConstraintLayout>(R.id.mode_color_auto_layout).visibility = GONE
            findViewById<ImageView>(R.id.mode_music_se_pan).visibility = GONE
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = VISIBLE
        } else if (!findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_music).isChecked) {
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_music).isChecked = true
        }
    }

    /**
     * When on, hides the turned-off text, hides the mode radio group for E0909 only, and shows the
     * hardware and TV panels according to the SKU's support flags. When off, shows the turned-off
     * text, hides mode_sets and re-enables the switch. Both paths end by syncing the switch.
     */
    private fun updatePowerUi(deviceSku: SkuListBean) {
        if (powerOn) {
            findViewById<TextView>(R.id.mode_light_turned_off).visibility = GONE
            if (deviceSku.sku == "E0909") {
                findViewById<InterceptPreClickRadioGroup>(R.id.mode_radio_group).visibility = GONE
            } else {
                findViewById<InterceptPreClickRadioGroup>(R.id.mode_radio_group).visibility = VISIBLE
            }
            findViewById<ConstraintLayout>(R.id.mode_sets).visibility = VISIBLE
            if (deviceSku.framwareSaveSupport) {
                findViewById<ConstraintLayout>(R.id.mode_hardware_color_layout).visibility = VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.mode_hardware_color_layout).visibility = GONE
            }
            findViewById<ConstraintLayout>(R.id.mode_tv_layout).visibility = if (deviceSku.tvCameraColorSupport) VISIBLE else GONE

        } else {
            findViewById<TextView>(R.id.mode_light_turned_off).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.mode_connect_layout).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_control_layout).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.mode_sets).visibility = GONE
            findViewById<CheckBox>(R.id.mode_switch).isEnabled = true
            hideLoading()
        }
        // mode_switch reacts to clicks, not to check changes, so setting isChecked here does not
        // re-enter onViewClicked. A click that unchecks the box flips powerOn to false, and this
        // line writes false back, so the two stay equal.
        findViewById<CheckBox>(R.id.mode_switch).isChecked = powerOn
    }

    /**
     * powerOn is set before refreshPowerState, which reads it; the scene list is refilled before
     * the screen is redrawn.
     */
    private fun powerOnAndRefresh() {
        powerOn = true
        reloadChangjingList()
        refreshPowerState()
    }

    /**
     * Resets sensitivity to 50 and shows the music panels. E0909 gets a fixed layout with the
     * quick speed checked. Other SKUs show speed controls according to musicSpeedSupport and
     * reveal the buttons named in musicModes. They also reset the auto switch so the colour wheel
     * shows, and hide the colour and scene panels.
     */
    private fun setupMusicMode() {
        findViewById<SeekBar>(R.id.mode_music_sensitivity_seekbar).progress = 50
        findViewById<TextView>(R.id.mode_sensitivity_value).text = "50%"
        if (deviceSku.sku == "E0909") {
            findViewById<TextView>(R.id.mode_text_music).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.mode_color_auto_layout).visibility = GONE
            findViewById<ImageView>(R.id.mode_music_se_pan).visibility = GONE
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = VISIBLE
            findViewById<RadioButton>(R.id.mode_speed_radio_quick).isChecked = true
        } else {
            if (deviceSku.musicSpeedSupport) {
                findViewById<ConstraintLayout>(R.id.mode_speed_layout).visibility = VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.mode_speed_layout).visibility = GONE
            }
            findViewById<ConstraintLayout>(R.id.mode_speed_mode_layout).visibility = VISIBLE
            // Only values 1 to 4 map to buttons; other values and a null list reveal nothing, and
            // no button is hidden here. For musicModes [1, 3], buttons one and three become
            // visible.
            deviceSku.musicModes?.forEach { mode ->
                when (mode) {
                    1 -> findViewById<RadioButton>(R.id.mode_speed_mode_radio_one).visibility = VISIBLE
                    2 -> findViewById<RadioButton>(R.id.mode_speed_mode_radio_two).visibility = VISIBLE
                    3 -> findViewById<RadioButton>(R.id.mode_speed_mode_radio_three).visibility = VISIBLE
                    4 -> findViewById<RadioButton>(R.id.mode_speed_mode_radio_four).visibility = VISIBLE
                }
            }
            findViewById<SwitchCompat>(R.id.mode_color_auto_check).isChecked = false
            findViewById<ImageView>(R.id.mode_music_se_pan).visibility = VISIBLE
            if (deviceSku.musicSpeedSupport) {
                // These defaults are checked before this call installs its own listener on the
                // mode group.
                findViewById<RadioButton>(R.id.mode_speed_radio_quick).isChecked = true
                findViewById<RadioButton>(R.id.mode_speed_mode_radio_one).isChecked = true
                // A new listener is installed on each setup with speed support and replaces the
                // previous one. When the SKU uses the phone microphone and RECORD_AUDIO is not
                // granted, the change is undone by running the music setup again, which rechecks
                // the defaults.
                findViewById<RadioGroup>(R.id.mode_speed_mode_radio_group).setOnCheckedChangeListener { _, checkedId ->
                    if (deviceSku.phoneMicSupport && !getRxPermissions().isGranted(Manifest.permission.RECORD_AUDIO)) {
                        selectMusicMode(null)
                        return@setOnCheckedChangeListener
                    }
                    // Modes three and four hide both the auto colour option and the wheel. Modes
                    // one and two show the auto option, and show the wheel only while auto is off.
                    if (checkedId == R.id.mode_speed_mode_radio_three || checkedId == R.id.mode_speed_mode_radio_four) {
                        findViewById<ConstraintLayout>(R.id.mode_color_auto_layout).visibility = GONE
                        findViewById<ImageView>(R.id.mode_music_se_pan).visibility = GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.mode_color_auto_layout).visibility = VISIBLE
                        if (!findViewById<SwitchCompat>(R.id.mode_color_auto_check).isChecked) {
                            findViewById<ImageView>(R.id.mode_music_se_pan).visibility = VISIBLE
                        }
                    }
                }
            }
            findViewById<LinearLayout>(R.id.mode_music_set_layout).visibility = VISIBLE
            findViewById<TextView>(R.id.mode_text_music).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.mode_color_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_color).visibility = GONE
            findViewById<ConstraintLayout>(R.id.mode_radio_changjing_set_layout).visibility = GONE
            findViewById<TextView>(R.id.mode_text_changjing).visibility = GONE
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_color).isEnabled = true
            findViewById<InterceptPreClickRadioButtion>(R.id.mode_radio_changjing).isEnabled = true
        }
    }

    /**
     * Shared by all six seek bars. Only user-driven changes update values, and progress set in
     * code, such as by the colour grid listeners, is ignored. The sensitivity bar returns early,
     * so its label updates only when tracking stops: dragging to 70 shows 70% on release. The
     * other bars update while dragging and once more on release.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            if (seekBar == findViewById<SeekBar>(R.id.mode_music_sensitivity_seekbar)) {
                return
            }
            updateSeekBarValue(seekBar, progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        // Runs for every bar on release, including the sensitivity bar skipped above, and passes
        // the final progress.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            updateSeekBarValue(seekBar, seekBar.progress)
        }
    }

    /**
     * Finds the moved bar by comparing it with each looked-up view. For any of the three colour
     * bars, all three current values are read, not just the moved one. The RGB result goes only
     * into the chosen user colour, and with no choice (-1) nothing is stored.
     */
    private fun updateSeekBarValue(seekBar: SeekBar, progress: Int) {
        if (seekBar == findViewById<SeekBar>(R.id.mode_light_seekbar)) {
            findViewById<TextView>(R.id.mode_liangdu_value).text = "${progress}%"
        } else if (seekBar == findViewById<SeekBar>(R.id.mode_yanse_se_xiang_seekbar) || seekBar == findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar) || seekBar == findViewById<SeekBar>(R.id.mode_yanse_bao_he_seekbar)) {
            // se_xiang is passed as it is, while bao_he and ming_du are divided by 100f: bars at
            // 120, 100 and 50 pass 120f, 1.0f and 0.5f.
            val hsv = ColorConverter.hsbToRgb(findViewById<SeekBar>(R.id.mode_yanse_se_xiang_seekbar).progress.toFloat(), findViewById<SeekBar>(R.id.mode_yanse_bao_he_seekbar).progress / 100f, findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress / 100f)
            val chosenIndex = mColorAdapter.getChosenIndex()
            if (chosenIndex != -1) {
                mColorAdapter.updateColorRgb(chosenIndex, hsv[0], hsv[1], hsv[2])
            }
        } else if (seekBar == findViewById<SeekBar>(R.id.mode_music_sensitivity_seekbar)) {
            findViewById<TextView>(R.id.mode_sensitivity_value).text = "${progress}%"
        }
    }

    /**
     * The power switch flips powerOn and redraws the screen; the save button only shows the
     * connect prompt.
     */
    private fun onViewClicked(view: View) {
        when (view.id) {
            R.id.mode_switch -> {
                powerOn = !powerOn
                refreshPowerState()
            }

            R.id.mode_color_save_bt -> {
                ToastUtil.show(this, "Please connect with your device to check more features.")
            }
        }
    }

    /**
     * Passed to the scene adapter so that it has a listener; both callbacks do nothing.
     */
    private class EmptyCirculItemListener : ComCirculRvAdapter.ItemActionListener {
        override fun onItemSelected(position: Int) {
        }

        override fun onEdit(position: Int) {
        }
    }

    companion object
}
