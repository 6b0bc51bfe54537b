/*
 * Drives the launcher, guide, main-screen tabs and update check through AppHost against a stub
 * server, asserting on which activity, fragment or dialog is on top. Each test gets a fresh
 * server, phone and host in start(), and stop() closes the host, the BLE service and the server in
 * that order.
 */
package com.ai.ecolor.start

import androidx.fragment.app.Fragment
import com.ai.ecolor.GuideActivity
import com.ai.ecolor.MainActivity
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.community.CommunityAllFragment
import com.ai.ecolor.modules.home.HomeAllFragment
import com.ai.ecolor.modules.mine.MyFragment
import com.ai.ecolor.net.bean.versionCode
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.widget.dialog.version.VersionUpdateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppUtils
import unnamed.BleProtocolService
import unnamed.SettingsStore
import unnamed.VersionCache

/** J1-J3: the launcher through the guide to the main screen, its tabs, and the app update check, as the host runs the app. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: StubServer
    private lateinit var host: AppHost

    @Before fun start() {
        server = TestServer.start()
        Lamp.phone()
        // print is an empty lambda, so these tests print nothing.
        host = AppHost(print = {})
    }

    @After fun stop() {
        host.close()
        BleProtocolService.getInstance().close(null)
        server.stop()
    }

    /** The tab fragment shown in the main screen's nav host. */
    private fun tab(): Fragment = (host.top as MainActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.single { !it.isHidden }

    @Test fun firstLaunchGoesThroughTheGuideToTheHomeTabAndTheNextLaunchSkipsIt() {
        host.launch()
        // Two swipes reach the guide's last page; the third leaves it.
        repeat(2) { host.swipe("left") }
        assertTrue(host.top is GuideActivity) // the last page reached: still the guide
        host.swipe("left")
        assertTrue(host.top is MainActivity)
        assertTrue(tab() is HomeAllFragment)
        host.close()
        // The second launch goes straight to the main screen, since the pass through the guide is
        // remembered across close.
        host.launch()
        assertTrue(host.top is MainActivity)
    }

    @Test fun eachTabOpensItsFragmentAndKeepsItAcrossSwitches() {
        // Marking the guide as seen makes the launch open the main screen directly.
        SettingsStore.setGuideFirst(app(), true)
        host.launch()
        val home = tab()
        host.tap("#navigation_community")
        assertTrue(tab() is CommunityAllFragment)
        host.tap("#navigation_my")
        assertTrue(tab() is MyFragment)
        host.tap("#navigation_home")
        // The home tab's fragment is the very instance from before, not a new one.
        assertSame(home, tab())
    }

    @Test fun newerServerVersionShowsTheUpdateDialogThatLeadsToTheStoreAndAnEqualOneShowsNone() {
        SettingsStore.setGuideFirst(app(), true)
        val code = AppUtils.getVersionCode(app(), app().packageName)
        server.setLatestApp(code, "1.0.0", false)
        host.launch()
        // Waiting until the cached code equals the offered one proves the check finished. Without
        // it the next assertion could pass before the check ran.
        TestServer.waitFor("the version check") { VersionCache.getVersionBean(app()).versionCode(-1) == code }
        assertTrue(host.dialogs().none { it is VersionUpdateDialog })
        host.close()
        server.setLatestApp(code + 1, "9.9.9", false)
        host.launch()
        TestServer.waitFor("the update dialog") { host.dialogs().any { it is VersionUpdateDialog } }
        host.tap("#tvUpdate")
        // Tapping update leaves the app with exactly one intent: the store page of this package.
        assertEquals("market://details?id=com.ai.ecolor", host.leftApp.single().dataString)
    }

    private fun app() = host.app
}
