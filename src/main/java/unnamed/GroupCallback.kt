/*
 * Declares what a group screen needs from its host: the color list, plus suspending sends of
 * color, mode, RGB and SKU color support to a BDevice.
 */
package unnamed

import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.MyColorDataEntity

interface GroupCallback : Callback<FragmentCallback> {
    fun getColors(): List<MyColorDataEntity>
    suspend fun sendColorMode(device: BDevice, entity: MyColorDataEntity, mode: Int)
    suspend fun sendColor(device: BDevice, entity: MyColorDataEntity)
    suspend fun sendRgb(device: BDevice, r: Int, g: Int, b: Int)
    /**
     * Unlike the other sends, the device may be null here.
     */
    suspend fun sendModeCommand(device: BDevice?, mode: Int, param: Int)
    suspend fun applySkuColorSupport(device: BDevice, skuBean: DeviceSkuEntity.ProductBean.SkuListBean)
}
