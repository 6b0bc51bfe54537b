/*
 * Exercises the lamp timer screens under Robolectric against the Lamp linked by linkLamp, checking
 * the bytes the Lamp ends up holding and what the screens show back. The screen tests drive
 * TimerActivity, TimerChooseActivity and CountDownAc, waiting with Lamp.waitFor for a timer slot's
 * bytes to change; the last two build frames with ProtocolCommands directly and round-trip them
 * through BleProtocolService on a worker thread. unlink() after each test drops the link, so every
 * test links afresh.
 */
package com.ai.ecolor.control2

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.modules.CountDownAc
import com.ai.ecolor.modules.home.TimerActivity
import com.ai.ecolor.modules.home.TimerChooseActivity
import com.ai.ecolor.protocol.bean.AlarmAwakenBean
import com.ai.ecolor.protocol.bean.TimerBean
import com.ai.ecolor.protocol.bean.TimerSleepBean
import com.ai.ecolor.stub.lamp.Lamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.BleProtocolService
import unnamed.ProtocolCommands
import unnamed.TimerSleepDialog
import unnamed.TipDialog
import java.util.concurrent.Executors

/** J35 on/off timers with repeat days and J36 the sleep countdown, through their screens with the lamp stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimerJobsTest {
    @After fun end() = unlink()

    /**
     * Ints become bytes so expected frames can be written with values above 127, e.g. 0x80 becomes
     * -128.
     */
    private fun bytes(vararg v: Int) = v.map { it.toByte() }

    @Test fun onTimerWithRepeatDaysIsSavedToTheLampAndShown() {
        val (lamp, device) = linkLamp("E0303")
        val timers = launch(TimerActivity::class.java, device, "E0303") { putExtra("onOff", true); putExtra("supportSleep", true) }
        // The time row reads "00 : 00" once the screen has read the lamp's timers; waiting on it
        // keeps the taps from racing that read.
        Lamp.waitFor("the timers") { timers.findViewById<TextView>(R.id.timer_open_time).text == "00 : 00" }
        timers.findViewById<View>(R.id.timer_choose_open_layout).performClick()
        val choose = timers.started(TimerChooseActivity::class.java)
        choose.findViewById<View>(R.id.timer_choose_week_mon).tap()
        choose.findViewById<View>(R.id.timer_choose_week_fri).tap()
        choose.findViewById<View>(R.id.timerChooseTimeDefault).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(7, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertEquals("07 : 05", choose.findViewById<TextView>(R.id.timer_choose_time_tv).text)
        choose.findViewById<View>(R.id.timer_choose_week_save_bt).performClick()
        // Byte 1 of slot 0 turns to 1 when the enabled timer is written.
        Lamp.waitFor("the saved timer") { lamp.timers[0]?.get(1) == 1.toByte() }
        // slot 0, enabled, Mon+Fri, 07:05, on-action, default mode
        assertEquals(bytes(0, 1, 0b10001, 7, 5, 0, 1), lamp.timers[0]!!.take(7))
        // Each day name is followed by a space, so the text ends with one.
        Lamp.waitFor("the timer row") { timers.findViewById<TextView>(R.id.timer_open_week).text == "Mon Fri " }
        assertEquals("07 : 05", timers.findViewById<TextView>(R.id.timer_open_time).text)
    }

    @Test fun sleepCountdownStartsOnTheLampAndItsDialogCancelsIt() {
        val (lamp, device) = linkLamp("E4B08")
        // The Lamp's brightness comes back in the countdown frame, as 70 at byte 2 below.
        lamp.brightness = 70
        val screen = launch(CountDownAc::class.java, device, "E4B08") { putExtra("needReadPower", true) }
        // Waits for a write starting 0x33 0x11 0x80, the screen's state read, before the picker
        // and button are used.
        Lamp.waitFor("the state read") { lamp.writes.any { it.take(3) == bytes(0x33, 0x11, 0x80) } }
        screen.window.decorView.all(NumberPicker::class.java).single().value = 8 // 45 mins
        screen.window.decorView.all(Button::class.java).single().performClick()
        Lamp.waitFor("the countdown") { lamp.timers[0x80]?.get(1) == 1.toByte() }
        // Slot 0x80, enabled, the Lamp's 70 brightness, then the 45 minutes from the picker.
        assertEquals(bytes(0x80, 1, 70, 45, 0), lamp.timers[0x80]!!.take(5))
        Lamp.waitFor("the countdown dialog") { ShadowDialog.getShownDialogs().any { it is TimerSleepDialog } }
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<TimerSleepDialog>().single()
        assertEquals(true, dialog.isShowing)
        // The dialog's single button cancels: the slot's enable byte drops to 0 and the dialog
        // closes.
        dialog.window!!.decorView.all(Button::class.java).single().performClick()
        Lamp.waitFor("the cancel") { lamp.timers[0x80]?.get(1) == 0.toByte() }
        Lamp.waitFor("the dialog to close") { !dialog.isShowing }
    }

    @Test fun sleepCountdownOnALowBatteryIsRefused() {
        val (lamp, device) = linkLamp("E4B08")
        // At a battery of 40 the screen refuses: a TipDialog shows and slot 0x80 is never written.
        lamp.battery = 40
        val screen = launch(CountDownAc::class.java, device, "E4B08") { putExtra("needReadPower", true) }
        screen.window.decorView.all(Button::class.java).single().performClick()
        Lamp.waitFor("the refusal") { ShadowDialog.getShownDialogs().any { it is TipDialog && it.isShowing } }
        assertNull(lamp.timers[0x80])
    }

    /** As the control screen's sleep button opens it for a lamp without battery: its power never read, so canOpen is false. */
    @Test fun sleepCountdownOnALampWithoutBatteryStarts() {
        val (lamp, device) = linkLamp("E0201")
        val screen = launch(CountDownAc::class.java, device, "E0201") { putExtra("canOpen", false); putExtra("needReadPower", false) }
        screen.window.decorView.all(Button::class.java).single().performClick()
        Lamp.waitFor("the countdown") { lamp.timers[0x80]?.get(1) == 1.toByte() }
    }

    /** Days 1..7 (Mon..Sun) are bits 0..6 of the written mask; the lamp's read-back gives the same days, action, mode and a two-byte length. */
    @Test fun repeatDaysEncodeAsBitsAndReadBack() {
        // dayMask 1, 3, 7 sets bits 0, 2 and 6: 1 + 4 + 64 = 69, which is 0b1000101.
        val bean = TimerBean().apply { dayMask = mutableListOf(1, 3, 7); h = 22; m = 30; action = false; mode = 1; enable = true; time = 300; brightness = 40 }
        val frame = ProtocolCommands.buildTimerCommand(1, bean).payload
        // The length 300 is split low byte first: 300 and 0xff = 44, then 300 shr 8 = 1.
        assertEquals(bytes(1, 1, 0b10, 0b1000101, 22, 30, 0, 40, 300 and 0xff, 1), frame.toList())
        val (_, device) = linkLamp("E0303")
        val worker = Executors.newSingleThreadExecutor()
        // writeTimer and readTimer return their answers directly, so they run on a worker while
        // Lamp.waitFor polls the future from the test thread.
        val back = worker.submit<TimerBean> { BleProtocolService.getInstance().writeTimer(device, 1, bean); BleProtocolService.getInstance().readTimer(device, 1) }
        Lamp.waitFor("the read-back") { back.isDone }
        with(back.get()) {
            assertEquals(listOf(1, 3, 7), dayMask)
            assertEquals(listOf(22, 30, 1, 300, 40), listOf(h, m, mode, time, brightness))
            assertFalse(action)
        }
        worker.shutdown()
    }

    /** The sleep countdown's lights go out as the lamp's read gives them back (the first is bit 2); a sleep alarm (type 2) is framed short, as its read takes it. */
    @Test fun sleepFramesHaveTheLayoutsTheirReadsTake() {
        val bean = TimerSleepBean().apply { isOnOff = true; lightSum = mutableListOf(true, false); brightness = 50 }
        // With the first light at bit 2, the true first light gives the 0b100 part of 0b101; the
        // false second light adds nothing.
        assertEquals(bytes(0x80, 0b101, 50), ProtocolCommands.buildSleepCommand(bean).payload.take(3))
        val (_, device) = linkLamp("E4B08")
        val worker = Executors.newSingleThreadExecutor()
        val back = worker.submit<TimerSleepBean> { BleProtocolService.getInstance().writeTimerSleep(device, bean); BleProtocolService.getInstance().readTimerSleep(device) }
        Lamp.waitFor("the read-back") { back.isDone }
        assertEquals(listOf(true, false), back.get().lightSum)
        worker.shutdown()
        // Only the length is checked: 12 bytes for a type 2 alarm.
        assertEquals(12, ProtocolCommands.buildAlarmCommand(AlarmAwakenBean().apply { type = 2 }).payload.size)
    }
}
