/*
 * Decodes lamp frames into beans. dispatch posts every bean that parse returns on the default
 * EventBus, then passes the same frame to ProtocolWifiNotify. parse chooses by command byte and
 * gives an empty list for an empty payload or an unhandled command. parseBaseScene separately
 * turns a scene reply into the BaseSceneBean subclass chosen by its first byte.
 */
package unnamed

import com.ai.ecolor.protocol.ProtocolWifiNotify
import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.ecolor.protocol.bean.BedlampNightLight
import com.ai.ecolor.protocol.bean.BrightBean
import com.ai.ecolor.protocol.bean.ChangJingBean
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.ControlTopUpdateBean
import com.ai.ecolor.protocol.bean.DoodleBean
import com.ai.ecolor.protocol.bean.DynamicEffectBean
import com.ai.ecolor.protocol.bean.GameBean
import com.ai.ecolor.protocol.bean.GsensorBean
import com.ai.ecolor.protocol.bean.MessageBean
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.MusicBean
import com.ai.ecolor.protocol.bean.NotifyMp3StateBean
import com.ai.ecolor.protocol.bean.RadioBean
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import com.ai.ecolor.protocol.bean.TvGlowBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import org.greenrobot.eventbus.EventBus

/**
 * Turns the lamp's pushes (0x55 frames, and 0xAA echoes that no request took) into the beans the
 * screens receive on the event bus. A push has the payload layout of the read reply of the same
 * command: 0x01 switches (bit 0 = on, bit i = channel i), 0x03 brightness, 0x04 the current scene,
 * 0x29 the radio [playing, MHz, tenths, volume] (a station found when MHz is not 0), 0x30 the MP3
 * state [2, volume, playing, song, play mode] (as song, play and volume notices). An echoed radio or
 * MP3 write made elsewhere, `AA 29|30 [param, value]`, is a top update [cmd, param, value].
 */
class SceneParser {
    fun dispatch(status: ResponseStatus, type: Int) {
        parse(status).forEach { EventBus.getDefault().post(it) }
        ProtocolWifiNotify.dispatchNotify(status)
    }

    fun parse(status: ResponseStatus): List<ModeBean> {
        val data = status.data
        if (data.isEmpty()) return emptyList()
        // Reads byte i as 0..255, or 0 past the end, so a short payload decodes with zeros instead
        // of throwing.
        fun u(i: Int) = data.getOrElse(i) { 0 }.toInt() and 0xff
        val cmd = status.subCode.toInt()
        // Any radio or MP3 frame whose code is not 0x55 becomes one top update with the command
        // put in front: AA 29 [02, 05] gives [29, 02, 05].
        if ((cmd == 0x29 || cmd == 0x30) && status.code.toInt() != 0x55) return listOf(ControlTopUpdateBean(byteArrayOf(cmd.toByte()) + data))
        return listOfNotNull(when (cmd) {
            0x01 -> SwitchGroupBean().apply {
                // Bit 0 is the master switch, and bits 1..7 fill the seven-entry list: 0x05 gives
                // on, with only the second entry true.
                isOnOff = data[0].toInt() and 1 == 1
                switchList = (1..7).map { data[0].toInt() shr it and 1 == 1 }
            }
            0x03 -> BrightBean().apply { light = data[0].toInt() and 0xff }
            0x04 -> UpdateSceneBean(data)
            // [01, 62, 05, 0A] gives isPlay true, channelA 98, channelB 5, volume 10, and
            // notifySetSuccess true because channelA is not 0.
            0x29 -> RadioBean().apply { isPlay = u(0) == 1; channelA = u(1); channelB = u(2); volume = u(3); notifySetSuccess = channelA != 0 }
            // The return leaves parse with three notices from one frame, types 1, 2 and 3 taking
            // bytes 3, 2 and 1. A first byte other than 2 gives null, which listOfNotNull drops.
            0x30 -> if (u(0) == 2) return listOf(NotifyMp3StateBean(1, u(3)), NotifyMp3StateBean(2, u(2)), NotifyMp3StateBean(3, u(1))) else null
            else -> null
        })
    }

    companion object {
        private val instance = SceneParser()

        @JvmStatic fun getInstance() = instance

        /**
         * The current scene (reply to 0x33 0x04): byte 0 is the scene id, then the mode's state in the order of
         * its fields in the `AA 04 [scene, field, values]` writes. Colour (1, 0x11): the segmented layout
         * (readColorSegments), [8] n, RGB from [9], white pairs at [3n+11..3n+14]. Music 0: mode, sensitivity,
         * field 4 [auto, r, g, b]. Scenes 2: the scene index (AA B4 [01, index]). Dynamic 4: effect, speed,
         * direction, music, template, sensitivity, then n and n RGB. TV 0x12: sensitivity, speed flag (0 quick).
         * Gravity 0x13: sub-mode, sensitivity, [auto, r, g, b]. Doodle, night light, game and message: their
         * beans' own layouts.
         */
        @JvmStatic fun parseBaseScene(status: ResponseStatus): BaseSceneBean {
            // Pads with zeros to at least 10 bytes, so the beans handed d and the direct d[1] read
            // never meet a too-short array.
            val d = status.data.copyOf(maxOf(status.data.size, 10))
            fun u(i: Int) = (d.getOrNull(i) ?: 0).toInt() and 0xff
            // Whichever branch runs, including the plain BaseSceneBean for an unknown id, sceneId
            // is set to byte 0 afterwards.
            return when (u(0)) {
                0x01, 0x11 -> ColorBean().apply {
                    // Only the first of the n colours is read, and the white pair follows all n
                    // triples: n 2 gives RGB at 9..11, ww at 19 and cw at 20. With n 0, r, g and b
                    // keep the bean's own values.
                    val n = u(8)
                    if (n > 0) { r = u(9); g = u(10); b = u(11) }
                    ww = u(3 * n + 13); cw = u(3 * n + 14); isRgbMode = r + g + b > 0
                }
                0x00 -> MusicBean().apply { mode = u(1); speed = u(2); isAuto = u(3) == 1; r = u(4); g = u(5); b = u(6) }
                0x02 -> ChangJingBean().apply { subMode = u(1) }
                0x04 -> DynamicEffectBean().apply {
                    subMode = u(1); speed = u(2); direction = u(3); useMusicRhythm = u(4); template = u(5); senSiTivity = u(6); num = u(7)
                    // Colour i comes from bytes 8+3i to 10+3i, so num 2 reads 8..10 and 11..13.
                    // Colours past the payload read as black.
                    colors = (0 until num).map { ColorBean(u(8 + 3 * it), u(9 + 3 * it), u(10 + 3 * it)).apply { isRgbMode = true } }
                }
                0x05 -> DoodleBean(d)
                0x12 -> TvGlowBean().apply { sensitibity = d[1]; isQuike = u(2) == 0 }
                0x13 -> GsensorBean().apply { subMode = u(1); gravity = u(2); isAuto = u(3) == 1; r = u(4); g = u(5); b = u(6) }
                0x16 -> BedlampNightLight(d)
                0x17 -> GameBean(d)
                0x18 -> MessageBean(d)
                else -> BaseSceneBean()
            }.apply { sceneId = u(0) }
        }
    }
}
