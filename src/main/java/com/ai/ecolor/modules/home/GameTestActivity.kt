/*
 * Screen that sends hand-built test commands over BLE to one device received through the launching
 * intent. Each button or seek bar listener builds a CommandPacket on the IO dispatcher, sets its
 * command byte and payload, and sends it through the BleProtocolService singleton. Most listeners
 * then switch back to the main thread to update views or show a toast. The two test-light buttons
 * share a wrapping packet counter with the BLE data callback, which resets it when a TestModeBean
 * arrives. The device field stays null until loadData reads it, and every request uses that field.
 */
package com.ai.ecolor.modules.home

import android.widget.Button
import android.widget.SeekBar

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.TestModeBean
import com.clj.fastble.data.BleDevice

import kotlinx.android.synthetic.main.activity_game_test.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.BleProtocolService
import unnamed.CommandPacket
import unnamed.ToastUtil

class GameTestActivity : BaseActivity() {

    /**
     * Registers every click and seek bar listener; each listener reads its input fields when it
     * fires, not when it is registered.
     */
    override fun initListener() {
//        建立游戏选择
        findViewById<Button>(R.id.childGameBt).setOnClickListener {
            // Blank input only shows a toast and sends nothing; otherwise the number is parsed
            // inside the IO coroutine.
            if (childGameEdit.text.isNullOrEmpty()) {
                ToastUtil.show(this,"")
            } else {
                scope.launch(Dispatchers.IO) {
                    val packet = CommandPacket.create()
                    // The first two payload bytes are fixed and the third is the entered number
                    // cut to its low 8 bits, so typing 300 sends 44 (300 minus 256).
                    packet.data = byteArrayOf(0x17.toByte(), 0x01.toByte(), childGameEdit.text.toString().toInt().toByte())
                    BleProtocolService.getInstance().sendRequest(device, packet)
                    // ToastUtil touches the UI, so it runs back on the main dispatcher after the
                    // send returns.
                    withContext(Dispatchers.Main) {
                        ToastUtil.show(this@GameTestActivity,"")
                    }
                }
            }
        }
//        选择游戏局数
        findViewById<Button>(R.id.gameNumBt).setOnClickListener {
            if (gameNumEdit.text.isNullOrEmpty()) {
                ToastUtil.show(this,"")
            } else {
                scope.launch(Dispatchers.IO) {
                    val packet = CommandPacket.create()
                    // Same three-byte layout as the game selection packet, with 0x02 as the second
                    // byte and the round count as the third.
                    packet.data = byteArrayOf(0x17.toByte(), 0x02.toByte(), gameNumEdit.text.toString().toInt().toByte())
                    BleProtocolService.getInstance().sendRequest(device, packet)
                    withContext(Dispatchers.Main) {
                        ToastUtil.show(this@GameTestActivity,"")
                    }
                }
            }
        }
//        游戏创建
        findViewById<Button>(R.id.gameCreateBt).setOnClickListener {
            // This button has no input check and always sends a packet with an empty payload.
            scope.launch(Dispatchers.IO) {
                val packet = CommandPacket.create()
                packet.data = byteArrayOf()
                BleProtocolService.getInstance().sendRequest(device, packet)
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@GameTestActivity,"")
                }
            }
        }
//        测试灯控制
        findViewById<Button>(R.id.testOpen).setOnClickListener {
            scope.launch(Dispatchers.IO) {
                val packet = CommandPacket.create()
                packet.cmd = 0x88.toByte()
                // These fields are parsed with toIntOrNull and fall back to 0, so blank or
                // non-numeric text does not throw here.
                val game = childGameEdit.text.toString().toIntOrNull() ?: 0
                val times = gameNumEdit.text.toString().toIntOrNull() ?: 0
                val id = deviceNumEdit.text.toString().toIntOrNull() ?: 0
                // The counter runs 1 up to 255, and the next press turns 256 into 0, so the
                // displayed value always stays within 0 to 255.
                ++packNum
                if (packNum > 255) {
                    packNum = 0
                }
                packet.data = byteArrayOf()
                BleProtocolService.getInstance().sendRequest(device, packet)
                withContext(Dispatchers.Main) {
                    // The new counter value is written to the view on the main thread, after the
                    // request has been handed to the service.
                    packNumEdit.text = packNum.toString()
                    ToastUtil.show(this@GameTestActivity,"")
                }
            }
        }

        //        测试灯控制
        findViewById<Button>(R.id.testClose).setOnClickListener {
            // Builds the same packet as the open button and advances the same shared counter, so
            // presses on either button continue one sequence.
            scope.launch(Dispatchers.IO) {
                val packet = CommandPacket.create()
                packet.cmd = 0x88.toByte()
                val game = childGameEdit.text.toString().toIntOrNull() ?: 0
                val times = gameNumEdit.text.toString().toIntOrNull() ?: 0
                val id = deviceNumEdit.text.toString().toIntOrNull() ?: 0
                ++packNum
                if (packNum > 255) {
                    packNum = 0
                }
                packet.data = byteArrayOf()
                BleProtocolService.getInstance().sendRequest(device, packet)
                withContext(Dispatchers.Main) {
                    packNumEdit.text = packNum.toString()
                    ToastUtil.show(this@GameTestActivity,"")
                }
            }
        }

        //        灯控制
        findViewById<Button>(R.id.test_light_bt).setOnClickListener {
            scope.launch(Dispatchers.IO) {
                val packet = CommandPacket.create()
                packet.cmd = 0x04.toByte()
                // The five-byte body is a fixed 0xdd followed by four channel values, each the
                // typed base value plus its seek bar progress, cut to one byte; for example base
                // 100 plus progress 200 sends 44.
                val cmdBody = byteArrayOf(
                    0xdd.toByte(),
                    ((test_p1_def.text.toString().toIntOrNull() ?: 0) + test_p1_progress.progress).toByte(),
                    ((test_p2_def.text.toString().toIntOrNull() ?: 0) + test_p2_progress.progress).toByte(),
                    ((test_p3_def.text.toString().toIntOrNull() ?: 0) + test_p3_progress.progress).toByte(),
                    ((test_p4_def.text.toString().toIntOrNull() ?: 0) + test_p4_progress.progress).toByte())
                packet.data = cmdBody
                // This send is followed by no toast and no switch back to the main thread.
                BleProtocolService.getInstance().sendRequest(device, packet)
            }
        }

//        灯光进度控制
        test_p1_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Mirrors the live progress of channel 1 into its label while dragging.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                test_p1_value.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Writes the final position again once the drag ends.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                test_p1_value.text = seekBar?.progress.toString()
            }
        })
        // Channel 2 label handling, identical to channel 1.
        test_p2_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                test_p2_value.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                test_p2_value.text = seekBar?.progress.toString()
            }
        })
        // Channel 3 label handling, identical to channel 1.
        test_p3_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                test_p3_value.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                test_p3_value.text = seekBar?.progress.toString()
            }
        })
        // Channel 4 label handling, identical to channel 1.
        test_p4_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                test_p4_value.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                test_p4_value.text = seekBar?.progress.toString()
            }
        })

//        灯光亮度
        test_light_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for every progress change whatever fromUser says, and each change launches its
            // own IO coroutine, so one drag can send many 0x77 packets in quick succession.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                scope.launch(Dispatchers.IO) {
                    val packet = CommandPacket.create()
                    packet.cmd = 0x77
                    // Body is the progress byte followed by the offset typed into
                    // test_light_value; blank text sends 0 as the offset.
                    val cmdBody = byteArrayOf(
                        progress.toByte(),
                        if (test_light_value.text.toString().isNotEmpty()) {
                            test_light_value.text.toString().toInt().toByte()
                        } else {
                            0x00.toByte()
                        }
                    )
                    packet.data = cmdBody
                    BleProtocolService.getInstance().sendRequest(device, packet)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Sends the final position once more after the drag ends, using the same two-byte body
            // as the live updates.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {sb->
//                    brightness offset ----> 亮度偏移 0x77
                    scope.launch(Dispatchers.IO) {
                        val packet = CommandPacket.create()
                        packet.cmd = 0x77
                        val cmdBody = byteArrayOf(
                            sb.progress.toByte(),
                            if (test_light_value.text.toString().isNotEmpty()) {
                                test_light_value.text.toString().toInt().toByte()
                            } else {
                                0x00.toByte()
                            }
                        )
                        packet.data = cmdBody
                        BleProtocolService.getInstance().sendRequest(device, packet)
                    }
                }
            }
        })
    }

    /**
     * Stays null until loadData reads it from the intent.
     */
    private var device: BleDevice? = null

    override fun initView() {
    }

    override fun loadData() {
        // The extra key must match the one the launching screen used; otherwise device stays null.
        device = intent.getParcelableExtra("BleDevice")
    }

    override fun onRelease() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_game_test
    }

    /**
     * Marked volatile so that a value written from an IO coroutine can be seen by main-thread
     * code, and the reverse.
     */
    @Volatile private var packNum = 0

    /**
     * Coroutines start on the main dispatcher by default; each launch in this class passes
     * Dispatchers.IO for the send.
     */
    private val scope = MainScope()

    /**
     * 蓝牙数据变更
     */
    override fun onBleDataChanged(mode: ModeBean) {
        super.onBleDataChanged(mode)
        // Only a TestModeBean resets the counter and its display; every other mode goes through
        // the superclass handler alone.
        if (mode is TestModeBean) {
            packNum = 0
            packNumEdit.text = packNum.toString()
        }
    }

    companion object
}
