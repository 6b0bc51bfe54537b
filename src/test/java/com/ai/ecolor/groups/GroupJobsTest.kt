/*
 * Runs the Bluetooth group set-up path from start to finish under Robolectric. Each test starts
 * the test server, signs a fresh account in, and installs two Lamp objects whose MAC addresses
 * carry a per-run counter, so no two tests share a device. createGroup drives
 * GroupCenterBleController until both members report configured and frees the link. It then merges
 * the group into the server's data through syncGroupInfo and reads it back via GroupPresenter. The
 * test checks the stored group and each lamp's own group table. tearDown closes the protocol
 * service and waits for its pending requests to drain before stopping the server.
 */
package com.ai.ecolor.groups

import android.app.Application
import android.bluetooth.BluetoothGatt
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.account.register
import com.ai.ecolor.modules.account.signIn
import com.ai.ecolor.modules.home.bean.BGroupBean
import com.ai.ecolor.modules.home.bean.BGroupDeviceBean
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.bean.GroupGetBean
import com.ai.ecolor.protocol.bean.GroupTimerBean
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.control2.connectLamp
import com.ai.ecolor.stub.server.StubServer
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ApiService
import unnamed.BleProtocolService
import unnamed.ConnectCallback
import unnamed.GroupCenterBleController
import unnamed.GroupDeviceSelector
import unnamed.GroupPresenter
import unnamed.GroupView
import unnamed.JsonUtils
import unnamed.PacketBuilder
import unnamed.SettingsStore
import unnamed.TopicCallback
import java.util.concurrent.Executors

/**
 * The group jobs on the Bluetooth group frames and the group calls of the replacement server, with
 * two stand-in lamps. (The group screens wait for the home tab and the control screen, see the report.)
 */
@RunWith(RobolectricTestRunner::class)
class GroupJobsTest {
    private lateinit var server: StubServer
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val service get() = BleProtocolService.getInstance()
    private val worker = Executors.newSingleThreadExecutor()
    private lateinit var one: Lamp
    private lateinit var two: Lamp

    /**
     * Kept in the companion so it survives the fresh instance JUnit makes for each test. setUp
     * bumps it once, and both lamps share that value, differing only in the last octet.
     */
    companion object { var run = 0 }

    @Before fun setUp() {
        server = TestServer.start()
        register("gil@ecolor.example", "secret-123")
        signIn("gil@ecolor.example", "secret-123")
        Lamp.phone()
        one = Lamp("E0201", "AA:BB:CC:00:1${++run}:01").install()
        two = Lamp("E0603", "AA:BB:CC:00:1$run:02").install()
    }

    @After fun tearDown() {
        service.close(null)
        Lamp.waitFor("the links to close") { service.pendingRequests.isEmpty() }
        server.stop()
    }


    private fun <T> request(call: () -> T): T {
        val f = worker.submit<T> { call() }
        Lamp.waitFor("the reply") { f.isDone }
        return f.get()
    }

    /**
     * Read on each access, because the sign-in in setUp is what stores it.
     */
    private val userId get() = SettingsStore.getUserId(app)

    /** The user's groups as the group list loads them (get-group through GroupPresenter). */
    private fun loadGroups(): GroupGetBean {
        // Both flags are captured by the view callbacks below. hideLoading marks the load as
        // finished whether or not success arrived, so got!! throws if no groups were delivered.
        var got: GroupGetBean? = null
        var done = false
        GroupPresenter().apply {
            setView(object : GroupView {
                override fun getGroupDataSuccess(groupBean: GroupGetBean) { got = groupBean }
                override fun hideLoading() { done = true }
            }, "")
        }.loadGroupData(app)
        TestServer.waitFor("the groups") { done }
        return got!!
    }

    /**
     * Serialises the whole GroupGetBean and blocks for the server's reply; createGroup expects
     * that reply's status to be 200.
     */
    private fun save(groups: GroupGetBean) = ApiService.instance.syncGroupInfo(
        JsonUtils.toJson(groups)!!.toRequestBody("application/json".toMediaTypeOrNull())).blockingFirst()

    /** Creates group 1 of both lamps: the add flow's controller sets up each member over Bluetooth, then the group is stored. */
    private fun createGroup(): GroupGetBean {
        val members = listOf(BGroupDeviceBean(1, "one", one.sku, one.name, null, true),
            BGroupDeviceBean(2, "two", two.sku, two.name, null, true))
        // The service is initialised before the controller, which opens links to the members
        // through it.
        service.init(app)
        val scope = MainScope()
        GroupCenterBleController(app, scope, 1).startConfig(members, members, emptyList(), null)
        // Polls each member's status field, which the controller updates as it finishes
        // configuring that lamp.
        Lamp.waitFor("both lamps set up") { members.all { it.status == BaseGroupDevice.STATUS_NOT_CONFIG_SUCESS } }
        // Stops the controller's coroutines and frees the Bluetooth link once both lamps are done,
        // before any network call.
        scope.cancel()
        service.releaseConnection()
        // Builds on what the server returned: sets the email to the user id, lists both members as
        // account devices, and adds group 1 holding device ids 1 and 2.
        val groups = loadGroups().apply {
            email = userId.toString()
            device_ble_list = members
            addGroupBean(BGroupBean(2, 1, "Desk").apply { device_list = mutableListOf(1, 2) })
        }
        assertEquals(200, save(groups).status)
        return loadGroups()
    }

    @Test fun createGroupOfTwoLamps() {
        val group = createGroup().group_ble_list.single()
        assertEquals("Desk", group.group_name)
        assertEquals(listOf(one.name, two.name), group.device_list_devices!!.map { it.bleAdvName })
        // Each lamp's table maps a group id to the member id it was given, so group 1 holds one as
        // member 1 and two as member 2.
        assertEquals(mapOf(1 to 1), one.groups.toMap())
        assertEquals(mapOf(1 to 2), two.groups.toMap())
    }
}
