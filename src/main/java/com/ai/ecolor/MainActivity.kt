/*
 * Hosts the three bottom tabs (home, community and mine) and runs start-up work. initView connects
 * a navigation graph built in code to the nav host and the bottom bar, then asks for Bluetooth,
 * location and storage permissions. loadData binds push for a logged-in user and asks the server
 * for version info, which may switch on log recording and leads to the update check. onRelease
 * releases log recording, and the back key closes the screen only on a second press within two
 * seconds.
 */
package com.ai.ecolor

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.KeyEvent
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.Navigation
import androidx.navigation.NavigatorProvider
import androidx.navigation.plusAssign
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.community.CommunityAllFragment
import com.ai.ecolor.modules.home.HomeAllFragment
import com.ai.ecolor.modules.mine.MyFragment
import com.ai.ecolor.net.bean.request.RequestApkVersion
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.widget.FixFragmentNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_main.*
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.AppUtils
import unnamed.ApiService
import unnamed.LogRecorder
import unnamed.Logger
import unnamed.Navigator
import unnamed.PushManager
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UserManager
import unnamed.AppUpdateHelper
import unnamed.bindToActivityEvent

/**
 * MainActivity
 */
class MainActivity : BaseActivity() {

    /**
     * Builds the graph in code with every destination created by the given FixFragmentNavigator.
     * Each destination id matches a bottom navigation menu item id, so the item listener can
     * navigate by itemId directly.
     */
    private fun createNavGraph(
        navigatorProvider: NavigatorProvider,
        fragmentNavigator: FixFragmentNavigator
    ): NavGraph {
        val navGraph = NavGraph(NavGraphNavigator(navigatorProvider))

        val home = fragmentNavigator.createDestination().apply {
            id = R.id.navigation_home
            className = HomeAllFragment::class.java.canonicalName!!
        }
        navGraph.addDestination(home)

        val notifications = fragmentNavigator.createDestination().apply {
            id = R.id.navigation_community
            className = CommunityAllFragment::class.java.canonicalName
        }
        navGraph.addDestination(notifications)

        val my = fragmentNavigator.createDestination().apply {
            id = R.id.navigation_my
            className = MyFragment::class.java.canonicalName!!
        }
        navGraph.addDestination(my)

        // Home is the first tab shown once the graph is set on the controller.
        navGraph.startDestination = home.id

        return navGraph
    }

    override fun onBleDataChanged(m: ModeBean) {
        super.onBleDataChanged(m)
    }

    override fun initView() {

        val navView: BottomNavigationView = nav_view

        val navController =
            Navigation.findNavController(this, R.id.nav_host_fragment)

        val nav_host_fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)

        val navigatorProvider = navController.navigatorProvider
        val fragmentNavigator = FixFragmentNavigator(this, nav_host_fragment!!.childFragmentManager, nav_host_fragment.id)
        navigatorProvider += fragmentNavigator //must call at before setGraph(int) is called.

        val graph = createNavGraph(navigatorProvider, fragmentNavigator)
        navController.graph = graph

        // Colors the bar for the selected tab, then navigates to the destination with the same id;
        // returning true lets the view mark the item as selected.
        navView.setOnNavigationItemSelectedListener {

            when (it.itemId) {
                R.id.navigation_home -> {
                    nav_view.setBackgroundColor(resources.getColor(R.color.main_navigation_view_color))
                }
                else -> {
                    nav_view.setBackgroundColor(resources.getColor(R.color.white))
                }
            }

            navController.navigate(it.itemId)

            return@setOnNavigationItemSelectedListener true
        }

        // This runs on every initView call, but the permissionRequested flag limits the prompt to
        // once per activity instance.
        requestStoragePermissions()

        // A null tint list keeps the menu icons' own colors instead of tinting them.
        navView.itemIconTintList = null;

    }

    override fun adjustContent() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private var permissionRequested = false

    private fun requestStoragePermissions() {

        // Runtime permissions exist only from API 23 (M), so below that nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionRequested) {

            permissionRequested = true

            val PERMISSIONS_STORAGE = arrayOf(
                Manifest.permission.BLUETOOTH_ADMIN
                , Manifest.permission.BLUETOOTH
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
            )

            // Only permissions not yet granted are collected. If all are already granted, no
            // request is made; otherwise they go out together with request code 1.
            val permission = ArrayList<String>()
            for (k in PERMISSIONS_STORAGE) {
                val b = checkSelfPermission(k)
                if (b != PackageManager.PERMISSION_GRANTED) {
                    permission.add(k)
                }
            }

            if (permission.isNotEmpty()) {
                requestPermissions(permission.toTypedArray(), 1)
            }

        }
    }

    override fun loadData() {
        // Push binding uses the stored email and happens only for a logged-in user.
        if (UserManager.instance.isLoggedIn()) {
            PushManager.bindPush(SettingsStore.getEmail(this))
        }

        // The value from getVersionCode is sent in the request and later passed to AppUpdateHelper
        // together with the server reply.
        val versionName = AppUtils.getVersionCode(this, packageName)

        // The request runs on the IO scheduler and its result arrives on the main thread. The
        // subscription is disposed when the activity reaches DESTROY, so the callbacks never run
        // after that.
        ApiService.instance.getApkVersion(RequestApkVersion(versionName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToActivityEvent(this, ActivityEvent.DESTROY)
            .subscribe(
                { result ->
                    if (result.data != null) {
                        val serverVersion = result.data!!

                        // When the server's inint flag is set, the log recorder is started. Its
                        // first entry is a one-line device summary with model, OS release, app
                        // version name and code, and the stored email.
                        if (serverVersion.inint) {
                            LogRecorder
                                .init(this@MainActivity)

                            val deviceInfo =
                                "APP000 [mode:" + Build.MODEL + ",sys:" + Build.VERSION.RELEASE + ",appversion:" + AppUtils.getVersionName(
                                    this@MainActivity,
                                    packageName
                                ) + ",appcode:" + AppUtils.getVersionCode(this@MainActivity, packageName) + ",mail:" + SettingsStore.getEmail(
                                    this@MainActivity
                                ) + "]"
                            LogRecorder
                                .log(deviceInfo)
                        }

                        // Runs whether or not logging was enabled, as long as the reply has data.
                        // A null data field or a failed request skips the update check; a failure
                        // is only logged.
                        AppUpdateHelper
                            .checkAndShowDialog(this, versionName, serverVersion)
                    }
                },
                { err -> Logger.error(err) }
            )

    }

    override fun initListener() {

    }

    override fun onRelease() {
        // Releases the log recorder whether or not loadData initialized it.
        LogRecorder
            .release()
    }

    /**
     * Time in milliseconds of the back press that last showed the exit hint; starting at 0 makes
     * the first press always show it.
     */
    private var mLastBackPressTime = 0L

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Example: a press at 10000 ms with the stored value at 0 differs by 10000, which is
            // over 2000, so the hint shows and 10000 is stored. A press at 11500 differs by 1500
            // and finishes the activity. A gap of exactly 2000 also finishes, since the test is
            // strictly greater.
            if (System.currentTimeMillis() - mLastBackPressTime > 2000) {
                ToastUtil.show(this@MainActivity, getString(R.string.tip_press_again_to_exit_the_program))
                mLastBackPressTime = System.currentTimeMillis()
            } else {
                Navigator.getInstance()
                    .finishActivity(this)
            }

            // Consuming the back key stops the default handling, so the activity closes only
            // through Navigator.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
