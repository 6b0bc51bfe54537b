/*
 * Only these two transitions are reported; implementers get no call for other adapter states.
 */
package unnamed

/** Told by BleReceiverNew when the phone's Bluetooth is switched on, or is being switched off. */
interface IBleStateListener {
    fun onBluetoothOn()
    fun onBluetoothTurningOff()
}
