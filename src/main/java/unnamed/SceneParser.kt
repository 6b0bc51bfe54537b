package unnamed

import com.ai.ecolor.protocol.ProtocolWifiNotify
import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.ecolor.protocol.bean.BrightBean
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import org.greenrobot.eventbus.EventBus

/**
 * Turns the lamp's pushes (0x55 frames, and 0xAA echoes that no request took) into the beans the
 * screens receive on the event bus. A push has the payload layout of the read reply of the same
 * command: 0x01 switches (bit 0 = on, bit i = channel i), 0x03 brightness, 0x04 the current scene.
 */
class SceneParser {
    fun dispatch(status: ResponseStatus, type: Int) {
        parse(status)?.let { EventBus.getDefault().post(it) }
        ProtocolWifiNotify.dispatchNotify(status)
    }

    fun parse(status: ResponseStatus): ModeBean? {
        val data = status.data
        if (data.isEmpty()) return null
        return when (status.subCode.toInt()) {
            0x01 -> SwitchGroupBean().apply {
                isOnOff = data[0].toInt() and 1 == 1
                switchList = (1..7).map { data[0].toInt() shr it and 1 == 1 }
            }
            0x03 -> BrightBean().apply { light = data[0].toInt() and 0xff }
            0x04 -> UpdateSceneBean(data)
            else -> null
        }
    }

    companion object {
        private val instance = SceneParser()

        @JvmStatic fun getInstance() = instance

        /** The current scene (reply to 0x33 0x04): byte 0 is the scene id. */
        @JvmStatic fun parseBaseScene(status: ResponseStatus): BaseSceneBean =
            BaseSceneBean().apply { sceneId = status.data.firstOrNull()?.toInt()?.and(0xff) ?: 0 }
    }
}
