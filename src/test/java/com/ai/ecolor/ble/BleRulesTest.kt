/*
 * Checks three rules of the Bluetooth layer against Lamp devices: a reply that nobody asked for is
 * dropped, an unanswered request times out, and the battery level is read from the advertisement.
 * Blocking service calls run on a single worker thread while the test thread keeps the main looper
 * running until they finish.
 */
package com.ai.ecolor.ble

import android.app.Application
import android.bluetooth.BluetoothGatt
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.control2.connectLamp
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.BleProtocolService
import unnamed.BleScanListener
import unnamed.ConnectCallback
import unnamed.ResponseListener
import unnamed.ResponseTimeoutException
import unnamed.TopicCallback
import java.util.concurrent.Executors

/** The rules the Bluetooth jobs rest on, against the lamp stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleRulesTest {
    /**
     * A getter, so each use reads the current BleProtocolService instance.
     */
    private val service get() = BleProtocolService.getInstance()
    private val worker = Executors.newSingleThreadExecutor()

    @After fun close() = service.close(null)


    private fun <T> request(call: () -> T): Result<T> {
        // The call blocks until the lamp answers, so it runs on the worker while Lamp.waitFor
        // keeps the main looper moving.
        val f = worker.submit<T> { call() }
        Lamp.waitFor("the reply") { f.isDone }
        // get() wraps a failure in ExecutionException. Rethrowing its cause leaves the Result
        // holding the real exception, for example ResponseTimeoutException.
        return runCatching { f.get() }.recoverCatching { throw it.cause!! }
    }

    @Test fun replyMatchingNoRequestIsDropped() {
        Lamp.phone()
        val lamp = Lamp("E0303", "AA:BB:CC:00:00:01").install()
        val device = connectLamp(lamp)
        // These bytes match no request. The version read must still get its own reply, and no
        // request may be left pending.
        lamp.strays += byteArrayOf(0x33, 0x01, 0x07)
        val version = request { service.readVersion(device) }.getOrThrow()
        assertEquals("E0303", version.sku)
        assertEquals("1.0.3", "${version.sw_one}.${version.sw_two}.${version.sw_three}")
        assertTrue(service.pendingRequests.isEmpty())
    }

    @Test fun requestWithNoReplyTimesOut() {
        Lamp.phone()
        val lamp = Lamp("E0201", "AA:BB:CC:00:00:02").install()
        val device = connectLamp(lamp)
        // The lamp keeps receiving writes but no longer replies.
        lamp.answering = false
        val result = request { service.readMode(device) }
        assertTrue(result.exceptionOrNull() is ResponseTimeoutException)
        // The request was still written: the first two bytes of the last write, read as unsigned
        // with and 0xff, are the expected ones.
        assertEquals(listOf(0x33, 0xC0), lamp.writes.last().take(2).map { it.toInt() and 0xff })
    }

    @Test fun batteryComesFromTheScanRecord() {
        Lamp.phone()
        val lamp = Lamp("E0707", "AA:BB:CC:00:00:03", battery = 42).install()
        service.init(RuntimeEnvironment.getApplication())
        var found: BleDevice? = null
        service.setScanRule(BleScanRuleConfig.Builder().setDeviceName(true, "ECOLOR_").setScanTimeOut(5000).build())
        service.setListener(ResponseListener(object : BleScanListener {
            override fun onScanStarted(success: Boolean) {}
            // Only this lamp's advertisement is kept.
            override fun onScanning(bleDevice: BleDevice) { if (bleDevice.mac == lamp.mac) found = bleDevice }
            override fun onScanFinished(scanResultList: List<BleDevice>) {}
        }))
        Lamp.waitFor("the lamp's advertisement") { found != null }
        // The lamp was installed with battery 42, so the trailing value of its scan record must be
        // 42.
        assertEquals(42, service.readTrailingValue(found!!.scanRecord))
    }
}
