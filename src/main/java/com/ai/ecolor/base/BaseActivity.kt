/*
 * Base class for screens that fixes the startup order in onCreate. That order drops a duplicate
 * launcher instance, registers with Navigator, sets orientation and content, prepares the window,
 * toolbar and loading dialog, and registers with EventBus. Only then does it call the subclass
 * hooks initView, initListener and loadData. Teardown goes through releaseOnce, reached from
 * finish() or a finishing onPause; it runs onRelease a single time and unregisters from EventBus,
 * while onDestroy removes the activity from Navigator. The toolbar helpers cache views looked up
 * by id and keep them nullable, so screens without those views skip the calls. ModeBean events
 * reach onBleDataChanged on the main thread, and runtime permissions go through an RxPermissions
 * created on first use.
 */
package com.ai.ecolor.base

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.lib.base.R
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.ThreadMode
import unnamed.LoadingView
import unnamed.LoadingDialog
import unnamed.Navigator
import unnamed.AutoSizeConfig
import unnamed.StatusBarUtil
import unnamed.ViewUtil
import unnamed.WindowUtil
import org.greenrobot.eventbus.EventBus
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.Subscribe

abstract class BaseActivity : RxAppCompatActivity(), LoadingView {
    /**
     * 是否已经调用过 onRelease() 方法了
     */
    private var destroyed = false

    /**
     * 是否显示后退按钮
     */
    private var showBackNav = true

    /**
     * 是否显示标题
     */
    private var showTitle = true

    /**
     * 标题
     */
    private val defaultTitle = "title"

    /**
     * Created in onCreate; before that, the show and hide methods do nothing.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Set by initToolbar or initSearchToolbar, whichever ran last; stays null when the layout has
     * neither toolbar id.
     */
    private var toolbar: Toolbar? = null

    private var titleTV: TextView? = null

    private var toolbarIV: ImageView? = null

    private var menuText: TextView? = null

    private var backText: TextView? = null

    private var menuIV: ImageView? = null

    /**
     * When null, back taps finish the activity through Navigator. When set, the listener replaces
     * that behaviour entirely and must close the screen itself if needed.
     */
    private var backListener: BackListener? = null

    private var searchEditText: EditText? = null
    private var searchBackIV: ImageView? = null
    private var searchClearIV: ImageView? = null

    /**
     * 申请运行时权限
     */
    private lateinit var rxPermissions: RxPermissions

    /**
     * 获取 Activity 动态权限的 Helper
     */
    private val rxPermissionsLazy: Lazy<RxPermissions> = lazy {
        // Created on the first getRxPermissions call; the lateinit field is assigned only as a
        // side effect of that creation.
        RxPermissions(this).also {
            rxPermissions = it
        }
    }

    interface BackListener {
        fun onBack()
    }

    abstract fun getLayoutId(): Int

    protected fun initExtras(savedInstanceState: Bundle?) {}

    /**
     * 初始化通用标题.
     */
    protected fun initToolbar() {
        toolbar = findViewById(R.id.toolbar_lay)
        // Returns before any other lookup when the layout lacks toolbar_lay, leaving every toolbar
        // view field null.
        if (toolbar == null) return

        setStatusBarPaddingAndHeight(toolbar)
        titleTV = findViewById(R.id.toolbar_title)
        toolbarIV = findViewById(R.id.toolbar_icon)
        val otherMenuIV: ImageView? = findViewById(R.id.toolbar_menu_img_other)
        menuText = findViewById(R.id.toolbar_menu_text)
        backText = findViewById(R.id.toolbar_back_text)
        menuIV = findViewById(R.id.toolbar_menu_img)
        setSupportActionBar(toolbar)

        //设置返回键可用
        if (showBackNav) {
            toolbar?.setNavigationIcon(R.mipmap.icon_back)
            toolbar?.setNavigationOnClickListener {
                if (backListener == null) {
                    Navigator.getInstance().finishActivity(this)
                } else {
                    backListener?.onBack()
                }
            }
        }

        //是否显示标题
        if (showTitle) {
            titleTV?.visibility = View.VISIBLE
            // The custom titleTV shows the text, while the Toolbar's built-in title is blanked and
            // disabled, so only one title appears.
            if (TextUtils.isEmpty(defaultTitle)) {
                titleTV?.visibility = View.GONE
            } else {
                titleTV?.text = defaultTitle
                toolbar?.title = ""
                val actionBar = supportActionBar
                actionBar?.setDisplayShowTitleEnabled(false)
            }
        } else {
            titleTV?.visibility = View.GONE
        }
        // These start hidden; setMenuIcon, setMenuIconSize and setMenuText make them visible
        // again.
        menuText?.visibility = View.GONE
        backText?.visibility = View.GONE
        menuIV?.visibility = View.GONE
    }

    /**
     * 初始化搜索标题.
     */
    protected fun initSearchToolbar() {
        // Replaces the toolbar reference but does not call setSupportActionBar; back taps follow
        // the same backListener rule as the normal toolbar.
        val searchToolbar = findViewById<Toolbar?>(R.id.toolbar_search) ?: return
        toolbar = searchToolbar
        setStatusBarPaddingAndHeight(toolbar)
        searchEditText = findViewById(R.id.toolbar_edittext)
        searchBackIV = findViewById(R.id.toolbar_backiv)
        searchBackIV?.setOnClickListener {
            if (backListener == null) {
                Navigator.getInstance().finishActivity(this)
            } else {
                backListener?.onBack()
            }
        }
        searchClearIV = findViewById(R.id.toolbar_iv_search_clear)
    }

    fun getLoadingDialog(): LoadingDialog? {
        return loadingDialog
    }

    fun getToolbar(): Toolbar? {
        return toolbar
    }

    fun getToolbarIcon(): ImageView? {
        return toolbarIV
    }

    fun getMenuImage(): ImageView? {
        return menuIV
    }

    fun getMenuText(): TextView? {
        return menuText
    }

    fun getSearchEdit(): EditText? {
        return searchEditText
    }

    fun getSearchClearImage(): ImageView? {
        return searchClearIV
    }

    fun getRxPermissions(): RxPermissions {
        return rxPermissionsLazy.value
    }

    /**
     * releaseOnce runs right after super.finish(), so onRelease happens at finish time rather than
     * waiting for onPause or onDestroy.
     */
    override fun finish() {
        super.finish()
        Log.i(javaClass.simpleName, "onFinish: ")
        releaseOnce()
    }

    /**
     * Every resource lookup from this activity goes through AutoSizeConfig.adaptResources first.
     */
    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        AutoSizeConfig.adaptResources(this, resources)
        return resources
    }

    open fun adjustContent() {
        // Open so that a subclass can change or skip the ViewUtil adjustment of the content root.
        ViewUtil.adjust(findViewById<View?>(android.R.id.content))
    }

    /**
     * 处理  BLE 数据的逻辑，默认不处理，可以在子类中实现
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyBleData(mode: ModeBean) {
        // Receives events only while registered: from the EventBus registration in onCreate until
        // releaseOnce unregisters.
        onBleDataChanged(mode)
    }

    open fun onBleDataChanged(mode: ModeBean) {
        Log.i("BaseActivity", "notifyBleDataChanged: ")
    }

    /**
     * 是否支持竖屏
     */
    open fun setPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(javaClass.simpleName, "onCreate: ")
        // A non-root instance started by a launcher MAIN intent finishes and returns at once.
        // finish() also reaches releaseOnce, so onRelease runs here even though initView and the
        // other hooks never ran.
        if (!this.isTaskRoot) {
            val intent: Intent? = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && TextUtils.equals(
                        Intent.ACTION_MAIN,
                        action
                    )
                ) {
                    finish()
                    return
                }
            }
        }
        Navigator.getInstance().addActivity(this)
        setPortrait()
        // Must come before adjustContent and initToolbar, because both look up views in this
        // layout.
        setContentView(getLayoutId())
        adjustContent()
        WindowUtil.setup(getWindow())
        disableAutofill()
        getWindow().setBackgroundDrawable(null)
        initExtras(savedInstanceState)
        //初始化Toolbar
        initToolbar()
        loadingDialog = LoadingDialog(this, null)
        // 注册 BLE 数据接收器
        EventBus.getDefault().register(this)
        // The subclass hooks run last, after the toolbar, loading dialog and EventBus registration
        // all exist.
        initView()
        initListener()
        loadData()
    }

    abstract fun loadData()

    abstract fun initListener()

    abstract fun initView()

    override fun onDestroy() {
        super.onDestroy()
        Log.i(javaClass.simpleName, "onDestroy: ")
        // releaseOnce is not called here; release depends on finish() or a finishing onPause.
        Navigator.getInstance().finishActivity(this)
    }

    override fun onPause() {
        super.onPause()
        Log.i(javaClass.simpleName, "onPause: ")
        // The destroyed flag turns this into a no-op when finish() has already released.
        if (isFinishing()) {
            releaseOnce()
        }
    }

    override fun onRestart() {
        super.onRestart()
        Log.i(javaClass.simpleName, "onRestart: ")
    }

    override fun onResume() {
        super.onResume()
        Log.i(javaClass.simpleName, "onResume: ")
    }

    override fun onStart() {
        super.onStart()
        Log.i(javaClass.simpleName, "onStart: ")
    }

    override fun onStop() {
        super.onStop()
        Log.i(javaClass.simpleName, "onStop: ")
    }

    protected abstract fun onRelease()

    /**
     * 释放所有资源, 只调用一次
     */
    fun releaseOnce() {
        if (destroyed) {
            return
        }
        // onRelease runs while EventBus is still registered, and the flag is set before
        // unregistering, so later calls return early.
        onRelease()
        destroyed = true
        EventBus.getDefault().unregister(this)
    }

    /**
     * 禁用AutoFill
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun disableAutofill() {
        // importantForAutofill exists only from API 26, hence the runtime check alongside
        // @TargetApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.importantForAutofill =
                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
    }

    override fun recreate() {
        super.recreate()
        Log.i(javaClass.simpleName, "recreate: ")
    }

    override fun bindTo(target: ViewGroup, index: Int): LoadingView {
        // Ignores target and index; the activity itself acts as the loading view, backed by its
        // dialog.
        return this
    }

    override fun showLoading(tips: String?) {
        // The dialog is made non-closable before it is shown.
        loadingDialog?.setClosable(false)
        loadingDialog?.show()
    }

    fun showLoadingDialog(tips: String?) {
        loadingDialog?.setClosable(false)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}

    /**
     * 设置状态栏高度
     */
    protected open fun setStatusBarPaddingAndHeight(toolbar: View?) {
        if (toolbar == null) {
            return
        }
        // Reads BaseApplication.instance, so the application's onCreate must already have run.
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(BaseApplication.instance)
        toolbar.setPadding(
            toolbar.paddingLeft, statusBarHeight, toolbar.paddingRight,
            toolbar.paddingBottom
        )
        val layoutParams: ViewGroup.LayoutParams = toolbar.layoutParams
        // Height is the status bar plus 50dp; for example, a 72px status bar at density 3 gives 72
        // + 150 = 222px.
        layoutParams.height = statusBarHeight + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            50f, resources.displayMetrics
        ).toInt()
    }

    fun setTitle(title: String?) {
        // Does nothing when no titleTV was found, including screens set up only with
        // initSearchToolbar.
        titleTV?.text = title
    }

    fun setTitleRes(@StringRes title: Int) {
        titleTV?.text = getString(title)
    }

    fun requestPermissions2(vararg permissions: String): Observable<Permission> {
        // Emits one Permission result per requested permission rather than a single combined
        // result.
        return getRxPermissions().requestEach(*permissions)
    }

    fun setBackListener(backListener: BackListener) {
        this.backListener = backListener
    }

    fun setMenuIcon(@DrawableRes drawableId: Int) {
        menuIV?.visibility = View.VISIBLE
        menuIV?.setImageResource(drawableId)
    }

    fun setMenuIcon(@DrawableRes drawableId: Int, onClickListener: View.OnClickListener) {
        menuIV?.visibility = View.VISIBLE
        menuIV?.setImageResource(drawableId)
        menuIV?.setOnClickListener(onClickListener)
    }

    fun setMenuIconSize(
        @DrawableRes drawableId: Int,
        @DimenRes widthId: Int,
        @DimenRes heightId: Int,
        onClickListener: View.OnClickListener,
    ) {
        menuIV?.visibility = View.VISIBLE
        menuIV?.setImageResource(drawableId)
        val layoutParams: ViewGroup.LayoutParams? = menuIV?.layoutParams
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        layoutParams?.width = resources.getDimensionPixelOffset(widthId)
        layoutParams?.height = resources.getDimensionPixelOffset(heightId)
        menuIV?.layoutParams = layoutParams
        menuIV?.setOnClickListener(onClickListener)
    }

    fun setMenuText(richText: String?, onClickListener: View.OnClickListener?) {
        menuText?.visibility = View.VISIBLE
        menuText?.text = richText
        menuText?.setOnClickListener(onClickListener)
    }

    companion object
}
