/*
 * Defines a callback for camera preview frames, each delivered as an NV21 byte array.
 */
package unnamed

/** Gets each preview frame of the legacy camera, NV21 bytes. */
interface YuvFrameListener {
    fun onYuvData(data: ByteArray)
}
