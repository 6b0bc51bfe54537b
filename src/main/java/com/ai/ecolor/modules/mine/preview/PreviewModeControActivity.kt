/*
 * Runs a device-free preview of the mode control screen for the SKU passed in the intent. loadData
 * reads the SKU and hands the scene tab list to a PreviewModeController. It then builds a view
 * pager of scene fragments over that same sceneTabs list and sets the initial power state. Scene
 * changes from tab clicks, power toggles and the default scene all go through selectScene. That
 * method calls onLeave on the page being left and onEnter on the target before it moves the pager.
 * The power flag lives only in this activity, and the buttons other than power and back only show
 * a connect-a-device toast.
 */
package com.ai.ecolor.modules.mine.preview

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.ecolor.widget.SpreadView
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import com.google.android.material.appbar.CollapsingToolbarLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import unnamed.DeviceImageLoader
import unnamed.Logger
import unnamed.Navigator
import unnamed.PreviewModeController
import unnamed.SceneTitle
import unnamed.SeekBarListenerAdapter
import unnamed.StatusBarUtil
import unnamed.TitleAdapter
import unnamed.ToastUtil

class PreviewModeControActivity : BaseActivity() {
    /**
     * Read from the intent in loadData; outside code can read it, but only this class sets it.
     */
    var sku: DeviceSkuEntity.ProductBean.SkuListBean? = null
        private set

    //全局开关状态
    @Volatile
    private var powerOn = true
    /**
     * Created on first access with sku?.sku, so it must not be touched before loadData has set
     * sku; in loadData the first use comes after the null check.
     */
    val controlHelper by lazy { PreviewModeController.create(this, sku?.sku) }
    /**
     * One list shared by the title adapter, the navigator setup and the pager adapter, so all
     * three see the same tabs in the same order.
     */
    private val sceneTabs = mutableListOf<SceneTitle>()
    /**
     * Built lazily with adjust mode on; a tab click goes to SceneTitleListener, which switches the
     * scene through this activity.
     */
    val navigator: CommonNavigator by lazy {
        CommonNavigator(this).apply {
            isAdjustMode = true
            adapter = TitleAdapter(this, sceneTabs, SceneTitleListener(this@PreviewModeControActivity))
        }
    }

    companion object {}

    override fun initView() {
        //关闭波纹动画
        findViewById<SpreadView>(R.id.view_waterpipple).stopAnimation()
        StatusBarUtil.fitStatusBar(this, findViewById<View>(R.id.clRoot))
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener { finish() }
        // Flips the power flag, then redraws everything that depends on it.
        findViewById<ImageView>(R.id.ivSwitch).setOnClickListener {
            setPowerOn(!isPowerOn()); updatePowerUi()
        }
        findViewById<ImageView>(R.id.ivAlarm)
            .setOnClickListener { ToastUtil.show(this, "Please connect with your device to check more features.") }
        findViewById<ImageView>(R.id.ivPaint)
            .setOnClickListener { ToastUtil.show(this, "Please connect with your device to check more features.") }
        findViewById<ImageView>(R.id.ivNightlight)
            .setOnClickListener { ToastUtil.show(this, "Please connect with your device to check more features.") }
        findViewById<ImageView>(R.id.ivSetting)
            .setOnClickListener { ToastUtil.show(this, "Please connect with your device to check more features.") }
        // The brightness seek bar gets a listener that ignores changes.
        findViewById<ValueComapttSeekBar>(R.id.mode_light_seekbar).setOnSeekBarChangeListener(SeekBarListenerAdapter {})
        findViewById<TextView>(R.id.tvNewVersion).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvNewVersion).setOnClickListener { ToastUtil.show(this, "Please connect with your device to check more features.") }
    }

    override fun getLayoutId() = R.layout.activity_new_mode

    override fun loadData() {
        sku = intent.getParcelableExtra("deviceSku")
        // Without a SKU no controller can be built, so the screen shows a failure toast, closes
        // itself and stops here.
        if (sku == null) {
            ToastUtil.show(this, getString(R.string.tip_connect_fail))
            Navigator.getInstance().finishActivity(this)
            return
        }
        // Shows the switched-off device image until updatePowerUi redraws it with the real power
        // state.
        updateModeIcon(false, sku)
        findViewById<ImageView>(R.id.ivPaint).visibility = if (controlHelper.isSceneSwitchable()) View.VISIBLE else View.GONE
        // initViewPager below reads sceneTabs for its adapter and page limit, so it runs only
        // after the controller has been given the list.
        controlHelper.initNavigator(
            navigatorList = sceneTabs,
            magic = findViewById<MagicIndicator>(R.id.miContentTitle),
            abl_top_ll = findViewById<CollapsingToolbarLayout>(R.id.ctlTitle),
            commonNavigator = navigator
        )
        initViewPager()
        val groupsRv: RecyclerView = findViewById<RecyclerView>(R.id.modeLightGroupList)
        controlHelper.onBindModeList(groupsRv)
        val miLayout: LinearLayout = findViewById(R.id.miContentLayout)
        controlHelper.onBindLayout(miLayout)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Runs last so that the pager and tabs already exist when the default scene is chosen.
        initPowerState()
        findViewById<TextView>(R.id.tvSensitibityValue).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvNewVersion).text = "Ver:1.00.00"
    }

    /**
     * Lets the page on screen run its onLeave when the activity releases.
     */
    override fun onRelease() {
        (findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter as? PreviewFragmentScenePagerAdapter)?.getSceneFragment(findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem)?.onLeave()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Sets the off-screen page limit to the tab count, ties the indicator to the pager and starts
     * both on the first tab.
     */
    fun initViewPager() {
        findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter = PreviewFragmentScenePagerAdapter(
            titleList = sceneTabs,
            childFragmentManager = supportFragmentManager,
            vpContainer = findViewById<NoSwipeViewPager>(R.id.vpContainer)
        )
        findViewById<NoSwipeViewPager>(R.id.vpContainer).offscreenPageLimit = sceneTabs.size
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.miContentTitle), findViewById<NoSwipeViewPager>(R.id.vpContainer))
        findViewById<MagicIndicator>(R.id.miContentTitle).onPageSelected(0)
        findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem = 0
    }

    fun isPowerOn(): Boolean {
        return powerOn
    }

    fun setPowerOn(on: Boolean) {
        powerOn = on
    }

    /**
     * Blocks the switch while the default scene is applied; updatePowerUi makes it clickable again
     * at its end.
     */
    fun initPowerState() {
        findViewById<ImageView>(R.id.ivSwitch).isClickable = false
        applyDefaultScene()
        updatePowerUi()
    }

    /**
     * With power on, selectScene is called for the current tab's own scene, so the current page
     * only gets onEnter. With power off, the current page gets onLeave, and the control area turns
     * invisible rather than gone, so it keeps its space.
     */
    fun updatePowerUi() {
        updateModeIcon(powerOn, sku)
        if (powerOn) {
            findViewById<TextView>(R.id.mode_light_turned_off).visibility = View.GONE
            findViewById<View>(R.id.mode_connect_layout).visibility = View.GONE
            findViewById<CoordinatorLayout>(R.id.mode_control_layout).visibility = View.VISIBLE
            findViewById<ValueComapttSeekBar>(R.id.mode_light_seekbar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.modeElectricityPowerImage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSensitibityValue).visibility = View.VISIBLE
            // Enters the page on screen again, as a tap on its tab would, after the onLeave of
            // switching off.
            sceneTabs.getOrNull(findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem)?.let { applySceneId(it.getSceneId()) }
        } else {
            findViewById<TextView>(R.id.mode_light_turned_off).visibility = View.VISIBLE
            findViewById<View>(R.id.mode_connect_layout).visibility = View.GONE
            findViewById<CoordinatorLayout>(R.id.mode_control_layout).visibility = View.INVISIBLE
            findViewById<ValueComapttSeekBar>(R.id.mode_light_seekbar).visibility = View.INVISIBLE
            (findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter as? PreviewFragmentScenePagerAdapter)
                ?.getSceneFragment(findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem)?.onLeave()
            findViewById<ImageView>(R.id.modeElectricityPowerImage).visibility = View.GONE
            findViewById<TextView>(R.id.tvSensitibityValue).visibility = View.GONE
            hideLoading()
        }
        // These steps run in both states; the switch is re-enabled only here, after everything
        // else has been drawn.
        findViewById<SpreadView>(R.id.view_waterpipple).stopAnimation()
        updateBackground(powerOn)
        updateConnectIcon()
        findViewById<ImageView>(R.id.ivSwitch).isClickable = true
        findViewById<ImageView>(R.id.ivSwitch).setSelected(powerOn)
    }

    /**
     * Called from initPowerState before updatePowerUi. If a tab has this id, it becomes current
     * here, so its fragment gets onEnter here and again from updatePowerUi.
     */
    fun applyDefaultScene() {
        if (!powerOn) return
        val targetId = 17
        val scene = BaseSceneBean()
        scene.sceneId = targetId
        // If no tab carries this scene id, selectScene does nothing, yet the connect layout is
        // still hidden and the control layout shown.
        selectScene(scene)
        Logger.log("tagg", "mode_connect_layout   gone")
        findViewById<View>(R.id.mode_connect_layout).visibility = View.GONE
        findViewById<CoordinatorLayout>(R.id.mode_control_layout).visibility = View.VISIBLE
    }

    fun updateConnectIcon() {
        // The connection icon is always set to the same drawable, whatever the power state.
        findViewById<ImageView>(R.id.modeIsConnectImg).setImageResource(R.drawable.home_lanya)
    }

    fun updateBackground(on: Boolean) {
        findViewById<View>(R.id.clRoot)
            .setBackgroundResource(if (on) R.drawable.bg_mode_top_open else R.drawable.bg_mode_top_close)
    }

    //更新模式图标（根据开关状态与机型）
    fun updateModeIcon(open: Boolean, sku: DeviceSkuEntity.ProductBean.SkuListBean?) {
        DeviceImageLoader.setDeviceImage(this, findViewById<ImageView>(R.id.ivModeIcon), open, sku)
    }

    //根据 sceneId 切换场景
    fun applySceneId(sceneId: Int) {
        // Wraps a bare id in a new BaseSceneBean, so tab clicks and power-on reach the same
        // selectScene path.
        val scene = BaseSceneBean()
        scene.sceneId = sceneId
        selectScene(scene)
    }

    /**
     * Finds the first tab whose scene id matches. If the pager is on another page, that page gets
     * onLeave; then the target page gets onEnter and the pager jumps there without animation.
     * Example: tabs with ids 5, 17 and 9, with the pager on page 0. Scene 17 gives position 1, so
     * page 0 leaves, page 1 enters and the pager moves to 1. An id that matches no tab changes
     * nothing, and with duplicate ids the first one wins.
     */
    fun selectScene(scene: BaseSceneBean) {
        var selectPosition = -1
        for (i in sceneTabs.indices) {
            if (sceneTabs[i].getSceneId() == scene.sceneId) {
                selectPosition = i
                break
            }
        }
        if (selectPosition > -1) {
            // When the target is already current, onLeave is skipped, so selecting the same scene
            // again only repeats onEnter.
            if (selectPosition != findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem) {
                (findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter as? PreviewFragmentScenePagerAdapter)
                    ?.getSceneFragment(findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem)?.onLeave()
            }
            (findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter as? PreviewFragmentScenePagerAdapter)
                ?.getSceneFragment(selectPosition)?.onEnter(scene)
            // The pager moves after onEnter, so the fragment receives the scene while the old page
            // is still current.
            findViewById<NoSwipeViewPager>(R.id.vpContainer).setCurrentItem(selectPosition, false)
        }
    }
}
