/*
 * Declares the four connection events, generic in T, the type of the flag that tells a Wi-Fi
 * connection from a Bluetooth one; the device and GATT arguments are nullable.
 */
package unnamed

import android.bluetooth.BluetoothGatt
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

/**
 * Progress of a connection by Bluetooth, or by the lamp's MQTT topic: [onStartConnect] when it starts
 * (true: over Wi-Fi), [onConnected] with 0 for Bluetooth and 1 or 2 for Wi-Fi, [onConnectFail],
 * [onDisconnected].
 */
interface TopicCallback<T> {
    fun onStartConnect(isWifi: T)
    fun onConnected(device: BleDevice?, gatt: BluetoothGatt?, status: Int, type: Int)
    fun onConnectFail(device: BleDevice?, exception: BleException?, isWifi: T)
    fun onDisconnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int, isWifi: T)
}
