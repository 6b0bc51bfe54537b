/*
 * Supplies model-specific behaviour to ModeControlActivity: feature flags, lifecycle and protocol
 * hooks, layout tweaks, navigator setup and the launching of colour, segment and firmware-update
 * screens. The companion factory picks a subclass by SKU string, assigns the activity and then
 * calls init(), so every member that reads activity can rely on it being set. The base class
 * returns the default flags and empty hooks. It sends light-group switching and switch-group reads
 * to BleProtocolService. Subclasses override only the parts where their model differs.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.MycolorAc
import com.ai.ecolor.modules.home.OtaActivity
import com.ai.ecolor.modules.home.SegmentedActivity
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.modules.home.mode.sku.E4B02
import com.ai.ecolor.modules.home.mode.sku.E4F01
import com.ai.ecolor.net.bean.CheckFwVersionEntity
import com.ai.ecolor.protocol.bean.ControlTopNotifyBean
import com.ai.ecolor.protocol.bean.ControlTopUpdateBean
import com.ai.ecolor.protocol.bean.MaskSceneBean
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import com.ai.ecolor.protocol.bean.VersionBean
import com.clj.fastble.data.BleDevice
import com.google.android.material.appbar.CollapsingToolbarLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

open class ModeControlHandler {
    /**
     * Set by createHandler before init() runs; reading it earlier throws
     * UninitializedPropertyAccessException, and several defaults below read activity.sku.
     */
    lateinit var activity: ModeControlActivity

    /**
     * 是否接管所有控制，如果是可能需要自己接管所有的控制
     */
    open val supporOtherControl: Boolean
        get() = false

    /**
     * 是否支持彩灯控制，可能需要自己添加子控制
     */
    open val supportLightControl: Boolean
        get() = false

    /**
     * 是否支持分组模式
     */
    open val supportSegedGruop: Boolean
        get() = false

    /**
     * 是否支持色彩
     */
    open val supportMulticolor: Boolean
        get() = true

    /**
     * 获取所有的分组多少个灯
     */
    open val lightGroupSize2: Int
        get() = 0

    /**
     * 是否支持TV Camera Color模式
     */
    open fun isTvCameraColorSupported() = activity.sku?.tvCameraColorSupport == true

    /**
     * 设置activity后调用的初始化
     */
    open fun init() = Unit

    open fun onReady() = Unit

    open fun onStart() = Unit

    open fun onPause() = Unit

    /**
     * The base getter just returns 0; the annotation only declares NotConnectedException to Java
     * callers of the getter.
     */
    @get:Throws(NotConnectedException::class)
    open val startTag: Int
        get() = 0


    open fun onControlTopNotify(m: ControlTopNotifyBean) = Unit

    open fun onControlTopUpdate(m: ControlTopUpdateBean) = Unit

    open fun onMaskScene(mode: MaskSceneBean, show: Boolean) = Unit

    open fun onUpdateScene(mode: UpdateSceneBean) = Unit

    /**
     * 是否显示顶部视图：接管控制的机型和带顶部视图的机型在读完开关状态后自己加载
     */
    open fun hasTopView(): Boolean = supporOtherControl

    /**
     * 接管控制的机型有自己的亮度条，主亮度条不显示
     */
    open fun isShowBright(): Boolean = !supporOtherControl

    /**
     * 带电池的机型读取电量
     */
    open fun isNeedReadPower(): Boolean = false

    open fun isSleepEnable(): Boolean = true

    /**
     * 沙漏状态：只有支持沙漏的机型读取，其他机型为0（未开启）
     */
    @WorkerThread
    open suspend fun readHourglassStatus(): Int =
        if (activity.sku?.hourglassmodel == true) BleProtocolService.getInstance().readHourglass(activity.device?.mDevice).status else 0

    /**
     * 修改主界面Control添加的布局
     */
    open fun layoutControlViews(
        viewGroup: ViewGroup,
        controlViewGroup: CoordinatorLayout,
        showControlBottom: Boolean,
        willScrollUp: Boolean
    ) {
    }

    /**
     * 绑定灯组的列表视图
     * @param modeLightGroupList 灯组的列表视图
     */
    open fun bindLightGroupList(modeLightGroupList: RecyclerView) {

    }

    /**
     * 底部控制布局绑定完成
     */
    open fun onBottomLayoutBind(mControlSceneBottomLy: LinearLayout?) {

    }

    /**
     * Delegates with a null group list, so no "closeSegmentedGroup" extra is added and the colour
     * screen gets the device, SKU and segment numbers only.
     */
    open fun startMycolorActivity(context: Context, sku: String?, bDevice: BDevice?) {
        startMycolorActivity(context, sku, bDevice, null)
    }

    fun startMycolorActivity(
        context: Context,
        sku: String?,
        bDevice: BDevice?,
        closeSegmentedGroup: ArrayList<Int>?
    ) {
        // Takes the SKU object and segment list from activity.sku rather than from the sku
        // parameter, so both extras are null when the activity has no SKU.
        val intent = Intent(context, MycolorAc::class.java)
        intent.putExtra("BDevice", bDevice)
        intent.putExtra("deviceSku", activity.sku)
        intent.putIntegerArrayListExtra("segmentedNum", activity.sku?.multileColors as ArrayList<Int>?)
        if (closeSegmentedGroup != null) {//某些色彩界面只需要展示部分色彩，当它是分组控制时，所关闭的分组
            intent.putIntegerArrayListExtra("closeSegmentedGroup", closeSegmentedGroup)
        }
        context.startActivity(intent)
    }

    /**
     * clazz defaults to SegmentedActivity; a subclass can pass another activity class, which
     * receives the same four extras under the same keys.
     */
    open fun startSegmentedActivity(
        mContext: Context, mDevice: BleDevice, startTag: Int, sku: String,
        numDatas: ArrayList<Int>?, clazz: Class<*> = SegmentedActivity::class.java
    ) {
        val intent = Intent(mContext, clazz)
        intent.putExtra("BleDevice", mDevice)
        intent.putExtra("startTag", startTag)
        intent.putExtra("sku", sku)
        intent.putIntegerArrayListExtra("segmentedNum", numDatas)
        mContext.startActivity(intent)
    }

    /**
     * The default treats the light group as the whole device and writes one on/off command to its
     * BLE device.
     */
    @WorkerThread
    open suspend fun updateLightGroup(device: BDevice?, open: Boolean) {
        BleProtocolService.getInstance().writeOnOff(device?.mDevice, open, true)
    }

    /**
     * Passes lightGroupSize2, which is 0 in the base class, so handlers that read real groups
     * override that size.
     */
    @WorkerThread
    @Throws(NotConnectedException::class, IgnoredResponseException::class, ResponseListTimeoutException::class)
    open suspend fun readSwitchGroup(device: BDevice?): SwitchGroupBean =
        BleProtocolService.getInstance().readSwitchGroup(device?.mDevice, lightGroupSize2)

    /**
     * The base version always throws, so any handler whose supporOtherControl is true must
     * override this before switch-group results reach it.
     */
    open fun onSwitchGroup(bean: SwitchGroupBean?) {
        throw IllegalArgumentException("supporOtherControl == true,必须重写该方法")
    }

    /**
     * Hands the group bean back to the activity's getAllData, so the default data flow continues
     * in the activity.
     */
    open fun forwardSwitchGroup(groupBean: SwitchGroupBean) {
        activity.getAllData(groupBean)
    }

    /**
     * Passes every argument unchanged to OtaActivity.start; it is open so that a model can use its
     * own update screen or flow.
     */
    open fun startOtaActivity(
        context: Context,
        device: BDevice?,
        version: VersionBean?,
        mNewVersionString: String,
        check: CheckFwVersionEntity?,
        needConfirm: Boolean,
        forceOta: Boolean
    ) {
        OtaActivity.start(context, device, version, mNewVersionString, check, needConfirm, forceOta)
    }

    /**
     * 开始配置导航View的接口
     * @param navigatorList 要填充的导航项列表
     * @param commonNavigator 用于初始化导航的对象
     */
    @UiThread
    open fun setupNavigator(
        navigatorList: MutableList<SceneTitle>,
        indicator: MagicIndicator?,
        collapsingToolbar: CollapsingToolbarLayout?,
        commonNavigator: CommonNavigator
    ) {
        Log.e("asd", "Aaaaaaaaaaaaaaaa0")
        // Maps each mode code in the SKU, in order, to a SceneTitle type. For example, mode 3
        // becomes 19 and mode 9 becomes 23, while an unlisted code such as 8 passes through as 8.
        // A null SKU or mode list adds no titles.
        activity.sku?.modes?.forEach {
            when (it) {
                0 -> navigatorList.add(SceneTitle(0))
                //模式1的导航项取决于扫描类型
                1 -> {
                    // A null result from matches counts as no match, so mode 1 gets type 17 unless
                    // the scan value matches.
                    val type =
                        if (ModelFilter.instance.matches(activity.sku?.scan) == true) 1 else 17
                    navigatorList.add(SceneTitle(type))
                }
                2 -> navigatorList.add(SceneTitle(2))
                3 -> navigatorList.add(SceneTitle(19))
                4 -> navigatorList.add(SceneTitle(18))
                5 -> navigatorList.add(SceneTitle(4))
                6 -> navigatorList.add(SceneTitle(5))
                7 -> navigatorList.add(SceneTitle(22))
                9 -> navigatorList.add(SceneTitle(23))
                10 -> navigatorList.add(SceneTitle(24))
                else -> navigatorList.add(SceneTitle(it))
            }
        }
        // Four or fewer titles share the width evenly; for example, 3 modes give adjust mode true
        // and 5 modes give false. The adapter is then notified before the navigator is attached to
        // the indicator.
        commonNavigator.isAdjustMode = navigatorList.size <= 4
        commonNavigator.notifyDataSetChanged()
        indicator?.navigator = commonNavigator

        // Draws the bg_line_ver drawable as a divider only between titles, not before the first or
        // after the last.
        commonNavigator.titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        commonNavigator.titleContainer.dividerDrawable =
            activity.resources.getDrawable(R.drawable.bg_line_ver)
    }

    companion object Factory {
        /**
         * E5A01 and E5A02 share one handler, and a null or unlisted SKU falls back to the base
         * class.
         */
        fun createHandler(activity: ModeControlActivity, sku: String?): ModeControlHandler {
            return when (sku) {
                "E0303" -> SwitchGroupPresenter()
                "E2B66" -> ModeControlE2B66()
                "E5A01", "E5A02" -> ModeControlE5A()
                "E0909" -> ModeControlE0909()
                "E4F01" -> E4F01()
                "E4B02" -> E4B02()
                "E4B08" -> ModeControlE4B08()
                "E4B09" -> ModeControlE4B09()
                else -> ModeControlHandler()
            }.apply {
                // The activity must be assigned before init(), because init() and most defaults
                // read it.
                this.activity = activity
                init()
            }
        }
    }
}
