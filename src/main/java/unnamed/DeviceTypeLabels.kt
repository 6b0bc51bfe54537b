/*
 * Sorts device type strings, ignoring case, into BLE only or Wi-Fi with BLE, and gives the fixed
 * labels other code needs.
 */
package unnamed

import com.ai.ecolor.db.bean.BDevice

/**
 * Device type labels. The SKU catalogue's deviceType and BDevice.type both use "ble" (BLE only)
 * and "wifi" (Wi-Fi + BLE, reachable over MQTT); the Wi-Fi label is also the type part of a
 * lamp's MQTT topic. mcuVoice/mcuPower name the MCU kind a version reply reports.
 */
object DeviceTypeLabels {
    private val labels = setOf(BDevice.TYPE_BLE, BDevice.TYPE_WIFI)

    /**
     * Only the Wi-Fi label, in any case, gives Wi-Fi. Null, unknown text and BLE all give BLE.
     */
    fun getType(deviceType: String?): String = if (isWifiWithBle(deviceType)) BDevice.TYPE_WIFI else BDevice.TYPE_BLE

    fun isWifiWithBle(deviceType: String?): Boolean = BDevice.TYPE_WIFI.equals(deviceType, true)

    fun isWifiType(type: String?): Boolean = BDevice.TYPE_WIFI.equals(type, true)

    /** Devices that take commands over MQTT. */
    fun isSendDevice(type: String?): Boolean = isWifiType(type)

    /** A missing type reads as BLE, as in BDevice. */
    fun isBleDevice(type: String?): Boolean = type == null || BDevice.TYPE_BLE.equals(type, true)

    /**
     * Lowercases before looking in the set, so upper or mixed case still counts. Null never counts
     * here, while isBleDevice treats null as BLE.
     */
    fun contains(type: String?): Boolean = type != null && type.lowercase() in labels

    fun getLabel(): String = BDevice.TYPE_WIFI

    fun getDefaultLabel(): String = getLabel()

    fun mcuVoice(): String = "voice"

    fun mcuPower(): String = "power"
}
