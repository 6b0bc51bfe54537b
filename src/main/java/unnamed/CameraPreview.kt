/*
 * What the colour screens need from a camera preview view: its camera helper, a per-frame data
 * listener, the orientation and release.
 */
package unnamed

/** A legacy-camera preview view (CameraSurfaceView): its camera, its frames, its orientation. */
interface CameraPreview {
    fun getCameraUtil(): CameraUtil
    fun setCameraYUVDataListener(listener: YuvFrameListener)
    fun setLandscape(isLandscape: Boolean)
    fun release()
}
