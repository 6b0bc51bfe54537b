/*
 * Implements GroupCallback by turning colour, mode and cool/warm requests into writeSceneString
 * calls on the BleProtocolService singleton. Each call passes the device's mDevice and sku, then
 * red, green, blue and two trailing slots that sendCoolWarm names cw and ww. A companion object
 * supplies fixed palettes and gradient arrays, and onMessage stores a fresh full palette in
 * colors.
 */
package unnamed

import android.graphics.Color
import android.util.Log
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.MyColorDataEntity

class ColorRepository : GroupCallback {
    /** The palette, loaded when a screen attaches. */
    @get:JvmName("getLoadedColors")
    var colors: List<MyColorDataEntity>? = null
    
    override fun getColors(): List<MyColorDataEntity> = Presets.getFullPalette()

    override suspend fun sendColorMode(device: BDevice, entity: MyColorDataEntity, mode: Int) {
        // Mode 8 puts 0xFF in the last slot and mode 9 puts it in the one before, with the colour
        // zeroed, so entity is ignored for those two modes. Any other mode sends the entity's RGB
        // with both slots at zero, and mode itself is not sent.
        when (mode) {
            8 -> BleProtocolService.getInstance().writeSceneString(device.mDevice, device.sku, 0, 0, 0, 0, 0xFF)
            9 -> BleProtocolService.getInstance().writeSceneString(device.mDevice, device.sku, 0, 0, 0, 0xFF, 0)
            else -> BleProtocolService.getInstance().writeSceneString(device.mDevice, device.sku, entity.r, entity.g, entity.b, 0, 0)
        }
    }

    override suspend fun sendColor(device: BDevice, entity: MyColorDataEntity) {
        BleProtocolService.getInstance().writeSceneString(device.mDevice, device.sku, entity.r, entity.g, entity.b, 0, 0)
    }

    override suspend fun sendRgb(device: BDevice, r: Int, g: Int, b: Int) {
        BleProtocolService.getInstance().writeSceneString(device.mDevice, device.sku, r, g, b, 0, 0)
    }

    override suspend fun sendModeCommand(device: BDevice?, mode: Int, param: Int) {
        // A null device passes null for both the device and the sku; mode and param fill the two
        // trailing slots.
        val resp = BleProtocolService.getInstance().writeSceneString(device?.mDevice, device?.sku, 0, 0, 0, mode, param)
        Log.e("ModeControlActivity", "resp: $resp")
    }

    /** Cool/warm white, [cw] then [ww]: the colour read gives [ww] back as its cw, the slider's position (cw / 2.55). */
    suspend fun sendCoolWarm(device: BDevice, cw: Int, ww: Int) {
        BleProtocolService.getInstance().writeSceneString(device.mDevice, device.sku, 0, 0, 0, cw, ww)
    }

    override suspend fun applySkuColorSupport(device: BDevice, skuBean: DeviceSkuEntity.ProductBean.SkuListBean) {
        // multileColorSupport must be non-null, or the !! throws NullPointerException.
        if (skuBean.multileColorSupport!!) {
            BleProtocolService.getInstance().writeSceneOff(device.mDevice, 0x11)
        } else {
            BleProtocolService.getInstance().writeSceneOff(device.mDevice, 0x11)
        }
    }

    override fun onMessage(t: FragmentCallback, message: String?) {
        // Both arguments are ignored; each message replaces colors with a newly built full
        // palette.
        colors = getColors()
    }

    companion object Presets {
        /**
         * Each call builds a new mutable list of ten entries, and its first eight equal
         * getBasicPalette().
         */
        fun getFullPalette(): List<MyColorDataEntity> = mutableListOf(
            MyColorDataEntity(255, 0, 0, false),
            MyColorDataEntity(255, 0, 231, false),
            MyColorDataEntity(198, 255, 0, false),
            MyColorDataEntity(0, 255, 0, false),
            MyColorDataEntity(0, 255, 255, false),
            MyColorDataEntity(0, 0, 255, false),
            MyColorDataEntity(128, 0, 255, false),
            MyColorDataEntity(255, 1, 126, false),
            MyColorDataEntity(238, 238, 238, false),
            MyColorDataEntity(255, 253, 211, false)
        )

        fun getBasicPalette(): List<MyColorDataEntity> = mutableListOf(
            MyColorDataEntity(255, 0, 0, false),
            MyColorDataEntity(255, 0, 231, false),
            MyColorDataEntity(198, 255, 0, false),
            MyColorDataEntity(0, 255, 0, false),
            MyColorDataEntity(0, 255, 255, false),
            MyColorDataEntity(0, 0, 255, false),
            MyColorDataEntity(128, 0, 255, false),
            MyColorDataEntity(255, 1, 126, false)
        )

        /**
         * Eight colours, the first and last both red; getPaletteStops() returns the same count.
         */
        fun getPaletteHues(): IntArray = intArrayOf(
            Color.parseColor("#FF0000"),
            Color.parseColor("#FF8000"),
            Color.parseColor("#FFFF00"),
            Color.parseColor("#00FF00"),
            Color.parseColor("#00FFFF"),
            Color.parseColor("#0000FF"),
            Color.parseColor("#8000FF"),
            Color.parseColor("#FF0000")
        )

        /**
         * Eight positions rising from 0 to 1, one for each entry of getPaletteHues().
         */
        fun getPaletteStops(): FloatArray = floatArrayOf(
            0f,
            0.115f,
            0.25f,
            0.375f,
            0.5f,
            0.625f,
            0.75f,
            1f
        )
    }
}
