package com.ai.ecolor.main

import com.ai.ecolor.GuideActivity
import com.ai.ecolor.MainActivity
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.community.CommunityAllFragment
import com.ai.ecolor.modules.home.HomeAllFragment
import com.ai.ecolor.modules.mine.MyFragment
import com.ai.ecolor.start.AppHost
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.widget.dialog.version.VersionUpdateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: StubServer
    private lateinit var host: AppHost

    @Before
    fun start() {
        server = TestServer.start()
        host = AppHost(print = {})
    }

    @After
    fun stop() {
        host.close()
        server.stop()
    }

    /** Launches past the guide (swiped through on this first launch). */
    private fun launchToMain() {
        host.launch()
        repeat(3) { host.swipe("left") }
    }

    private fun tab() = host.visibleFragments().map { it.javaClass }.filter {
        it == HomeAllFragment::class.java || it == CommunityAllFragment::class.java || it == MyFragment::class.java
    }

    @Test
    fun firstLaunchShowsGuideThenHomeTab() {
        host.launch()
        assertTrue(host.top is GuideActivity)
        host.swipe("left")
        host.swipe("left")
        assertTrue(host.top is GuideActivity)
        host.swipe("left")
        assertTrue(host.top is MainActivity)
        assertEquals(listOf(HomeAllFragment::class.java), tab())
    }

    @Test
    fun secondLaunchSkipsGuide() {
        launchToMain()
        host.close()
        assertNull(host.top)
        host.launch()
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun eachTabOpensItsFragment() {
        launchToMain()
        host.tap("#navigation_community")
        assertEquals(listOf(CommunityAllFragment::class.java), tab())
        host.tap("#navigation_my")
        assertEquals(listOf(MyFragment::class.java), tab())
        host.tap("#navigation_home")
        assertEquals(listOf(HomeAllFragment::class.java), tab())
    }

    @Test
    fun newerServerVersionShowsUpdateDialogThatSendsToTheStore() {
        server.setLatestApp(2, "1.1.0", false)
        launchToMain()
        assertTrue(host.dialogs().single() is VersionUpdateDialog)
        host.tap("#tvUpdate")
        assertEquals("market://details?id=com.ai.ecolor", host.leftApp.single().dataString)
    }

    @Test
    fun equalServerVersionShowsNoDialog() {
        server.setLatestApp(1, "1.0.0", false)
        launchToMain()
        assertTrue(host.dialogs().isEmpty())
    }

    @Test
    fun doubleBackLeaves() {
        launchToMain()
        host.back()
        assertTrue(host.top is MainActivity)
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        host.back()
        assertNull(host.top)
    }
}
