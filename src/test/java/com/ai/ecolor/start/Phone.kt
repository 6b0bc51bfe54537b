/*
 * Plays the phone around the app in tests. Two init blocks give the host an intent handler and
 * named steps, and set up the shadowed camera, sensor and Wi-Fi services. Each step then drives
 * Robolectric shadows and ends by letting the host settle. A request taken by the handler waits in
 * `open` until a later `pick` answers it, so `pick` with nothing waiting fails. The colours from
 * `camera` stay in `scene`, which a later camera-app photo also uses, and frames reach the app
 * only through the cameras recorded in PhoneCamera.opened.
 */
package com.ai.ecolor.start

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Range
import android.util.Size
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.ai.ecolor.stub.lamp.Lamp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The phone around the app, beside the activity stack that [AppHost] keeps: a gallery and a camera app that answer
 * the app's picture requests (ACTION_GET_CONTENT / ACTION_PICK: pictures of the phone's DCIM, made here, or a short
 * video, as file Uris; MediaStore.ACTION_IMAGE_CAPTURE: a photo of what the camera sees, written to EXTRA_OUTPUT),
 * its camera (a back camera for both camera APIs; the `camera` step sets what it sees and hands the frames on) and
 * its Wi-Fi (the networks in reach, the phone on the first one), its Bluetooth switch and its accelerometer. Its steps:
 * `pick [N] [video]`, `camera #rgb...`, `bluetooth on|off`, `tilt X Y Z` and `shake`.
 */
class Phone(private val host: AppHost, private val print: (String) -> Unit = ::println, private val dropLinks: () -> Unit = {}) {
    // The application whose system services the shadows below configure and whose content resolver
    // writes the camera app's photo.
    private val app = RuntimeEnvironment.getApplication()
    // Gallery files live in DCIM/Camera; next() creates the folder the first time a file is made.
    private val dcim = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
    /** The request that opened the gallery or the camera app, and who waits for its answer. */
    private var open: Pair<Activity, Intent>? = null
    /** What the camera sees: one colour each, left to right. */
    private var scene = intArrayOf(Color.rgb(70, 110, 160))
    // Views that already got their surface, so a later `camera` step never calls surfaceCreated or
    // onSurfaceTextureAvailable on the same view twice.
    private val shown = HashSet<Any>()

    init {
        // The host consults take for intents the app starts; `tilt` and `shake` are registered by
        // the second init block.
        host.apps += ::take
        host.steps["pick"] = ::pick
        host.steps["camera"] = ::show
        host.steps["bluetooth"] = ::bluetooth
        // Legacy camera 0 is back-facing, with its sensor mounted at 90 degrees, as
        // Camera.getCameraInfo will report.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, Range(100, 3200))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
                // The YUV_420_888 sizes a camera2 client can pick a preview or reader size from.
                listOf(Size(640, 480), Size(960, 540), Size(1280, 720), Size(1920, 1080)).forEach { addOutputSize(ImageFormat.YUV_420_888, it) }
            }.build())
        }
        // The same back camera under id "0" for CameraManager, carrying the characteristics built
        // above.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
    }

    /** The Wi-Fi networks in reach (name -> password); the phone is on the first. */
    fun wifi(networks: Map<String, String>) {
        val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        // Each network gets a BSSID from its position, so the second gets ...:01; all show -50 dBm
        // on 2412 MHz with WPA2.
        wifi.setScanResults(networks.keys.mapIndexed { i, name -> ShadowScanResult.newInstance(name, "02:00:00:00:00:%02x".format(i), "[WPA2-PSK-CCMP][ESS]", -50, 2412) })
        // The first key is the network the phone is on; mapOf keeps insertion order, and an empty
        // map makes first() throw.
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(networks.keys.first()) })
    }

    /** `bluetooth on|off`: the phone's Bluetooth switched as from its quick settings; switched off, the links it had ([dropLinks]) drop. */
    private fun bluetooth(state: String) {
        // Any word other than "on" switches Bluetooth off.
        val on = state.trim() == "on"
        // Links are dropped while the adapter still reports enabled, before the broadcast reaches
        // the app.
        if (!on) dropLinks()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)
        // The broadcast carries both the new and the previous state, so receivers reading either
        // extra see the switch.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF)
            .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, if (on) BluetoothAdapter.STATE_OFF else BluetoothAdapter.STATE_ON))
        // Lets the broadcast's receivers run before the next step.
        host.settle()
    }

    /** An intent the phone's gallery or camera app handles opens it: it waits for the `pick` step. */
    private fun take(intent: Intent, caller: Activity?): Boolean {
        val camera = intent.action == MediaStore.ACTION_IMAGE_CAPTURE
        // Only a calling activity can get an answer through onActivityResult; without one, or for
        // any other action, take returns false and the phone leaves the intent alone.
        if (caller == null || !camera && intent.action != Intent.ACTION_GET_CONTENT && intent.action != Intent.ACTION_PICK) return false
        // A second request before `pick` replaces the first, which never gets an answer.
        open = caller to intent
        print("  leaves the app for the phone's ${if (camera) "camera: `pick` takes the photo" else "gallery (${intent.type}): `pick [N] [video]` chooses"}")
        return true
    }

    /** `pick [N] [video]`: the person takes the photo, or chooses N (1) pictures or a video in the gallery. */
    private fun pick(args: String) {
        // open is cleared at once, so each request gets one answer and a second `pick` fails.
        val (caller, request) = open ?: error("neither the gallery nor the camera is open")
        open = null
        // Blank arguments give an empty list, so the count falls back to 1 and no video is asked
        // for.
        val words = args.split(Regex("\\s+")).filter { it.isNotEmpty() }
        val result = if (request.action == MediaStore.ACTION_IMAGE_CAPTURE) {
            // The Uri the app passed in EXTRA_OUTPUT; when it is absent the photo goes back in the
            // result itself.
            val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            val photo = picture(scene)
            // The camera app writes through the Uri it was given (the app's FileProvider). The stream closes the descriptor;
            // ParcelFileDescriptor's close, which needs java.io opened to Robolectric on JDK 17, fails once marked closed.
            output?.let { uri ->
                val fd = app.contentResolver.openFileDescriptor(uri, "w")!!
                FileOutputStream(fd.fileDescriptor).use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                runCatching { fd.close() }
            }
            print("  the camera app took a ${photo.width}x${photo.height} photo" + (output?.let { " into $it" } ?: ""))
            // With an output Uri the result carries no intent, because the photo is in the file;
            // without one, the bitmap travels in the "data" extra.
            if (output == null) Intent().putExtra("data", photo) else null
        } else {
            val video = request.type == "video/*" || request.type == "*/*" && "video" in words
            // Example: `pick 3` gives three files when the request allows multiple, otherwise one;
            // with no number in the words the count is 1.
            val count = if (request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) words.firstNotNullOfOrNull { it.toIntOrNull() } ?: 1 else 1
            val uris = (1..count).map { Uri.fromFile(if (video) video() else photo()) }
            print("  the gallery answers ${uris.joinToString { it.lastPathSegment!! }}")
            // The first Uri is the intent's data; with more than one, clipData lists all of them,
            // the first included.
            Intent().setData(uris.first()).apply { if (count > 1) clipData = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        }
        // Delivers onActivityResult for the stored request to the activity that started it.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, result)
        host.settle()
    }

    // Files are numbered by the entries already in the folder plus one, IMG and VID alike, so with
    // IMG_0001.jpg present the next video is VID_0002.mp4.
    private fun File.next(ext: String) = File(apply { mkdirs() }, "%s_%04d.%s".format(if (ext == "mp4") "VID" else "IMG", (list()?.size ?: 0) + 1, ext))

    /** A picture made for the gallery: a light disc on a colour that differs from one picture to the next. */
    private fun photo(): File = dcim.next("jpg").also { file ->
        val bitmap = picture(intArrayOf(Color.HSVToColor(floatArrayOf(dcim.list()!!.size * 67f % 360, 0.6f, 0.9f))))
        // The hue counts the files already in the folder, 67 degrees apart: the first picture has
        // hue 0, the second 67, the sixth 335. The disc is centred, with a radius of a quarter of
        // the height.
        Canvas(bitmap).drawCircle(bitmap.width / 2f, bitmap.height / 2f, bitmap.height / 4f, Paint().apply { color = Color.rgb(245, 245, 235) })
        // Written as JPEG at quality 90 before the file is handed back.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** A short video file: an MP4 file type box and an empty media data box. */
    private fun video(): File = dcim.next("mp4").also { file ->
        file.writeBytes(byteArrayOf(0, 0, 0, 24) + "ftypmp42".toByteArray() + byteArrayOf(0, 0, 0, 0) + "mp42isom".toByteArray() + byteArrayOf(0, 0, 0, 8) + "mdat".toByteArray())
    }

    // Equal vertical bands in the given order: three colours on 640 pixels give bands about 213.3
    // pixels wide, and one colour fills the whole picture.
    private fun picture(colours: IntArray, width: Int = 640, height: Int = 480): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
            val canvas = Canvas(bitmap)
            colours.forEachIndexed { i, c ->
                canvas.drawRect(i * width / colours.size.toFloat(), 0f, (i + 1) * width / colours.size.toFloat(), height.toFloat(), Paint().apply { color = c })
            }
        }

    /**
     * `camera #rrggbb [#rrggbb...]`: the phone's camera sees these colours side by side. The display gives the screen's
     * camera views their surfaces, then the camera hands a second of preview frames (30 a second, NV21) to the legacy
     * camera's preview callback, in the buffers the app queued. Camera2 frames can't be handed on here: see [PhoneCamera].
     */
    private fun show(args: String) {
        // A word parseColor can't read throws; no words at all keep the previous scene.
        scene = args.split(Regex("\\s+")).filter { it.isNotEmpty() }.map { Color.parseColor(it) }.toIntArray().takeIf { it.isNotEmpty() } ?: scene
        // Without a top activity's window the step ends here, with no settling and no frames.
        surfaces(host.top?.window?.decorView ?: return)
        host.settle()
        // Only legacy cameras still previewing and not released get frames.
        val previews = PhoneCamera.opened.filter { it.previewing }
        if (previews.isEmpty()) return print("  the camera sees ${args.trim()}: no legacy camera preview runs; a camera2 preview gets no frames (Robolectric 4.18.1 can't fill its YUV ImageReader)")
        print("  the camera sees ${args.trim()} (${previews.joinToString { "${it.size.width}x${it.size.height}" }} preview)")
        // Each camera's frame is built once at its own preview size and then sent all 30 times.
        val frames = previews.map { it to nv21(scene, it.size.width, it.size.height) }
        // 30 frames with 33 ms pauses make about one second of preview.
        repeat(30) {
            frames.forEach { (camera, frame) -> camera.frame(frame) }
            host.pause(33)
        }
    }

    /** An NV21 frame (BT.601) of [colours] side by side. */
    private fun nv21(colours: IntArray, w: Int, h: Int) = ByteArray(w * h * 3 / 2).also { frame ->
        for (y in 0 until h) for (x in 0 until w) {
            // The band for column x is x * n / w: with two colours and w = 640, columns 0 to 319
            // take the first.
            val c = colours[x * colours.size / w]
            val (r, g, b) = Triple(Color.red(c), Color.green(c), Color.blue(c))
            // The luma plane fills the first w*h bytes in BT.601 studio range, so white comes to
            // 16 + 0.859 * 255 ≈ 235; toByte keeps the bit pattern of values above 127.
            frame[y * w + x] = (16 + 0.257 * r + 0.504 * g + 0.098 * b).toInt().toByte()
            // Chroma is subsampled 2x2: one V,U pair per even row and even column, V first as NV21
            // orders it, after the luma. A 640x480 frame is 460800 bytes, with chroma starting at
            // 307200.
            if (y % 2 == 0 && x % 2 == 0) {
                // Chroma row y/2 is w bytes long and holds w/2 pairs, so pixel x's pair sits at
                // offsets x and x+1.
                frame[w * h + y / 2 * w + x] = (128 + 0.439 * r - 0.368 * g - 0.071 * b).toInt().toByte()
                frame[w * h + y / 2 * w + x + 1] = (128 - 0.148 * r - 0.291 * g + 0.439 * b).toInt().toByte()
            }
        }
    }

    /** What the display does for a shown window: each SurfaceView's surface is created, each TextureView gets its texture. */
    private fun surfaces(view: View) {
        // A view not shown, or already in `shown`, gets nothing; children of a ViewGroup are still
        // visited below.
        if (view.isShown && (view is SurfaceView || view is TextureView) && shown.add(view)) when (view) {
            is SurfaceView -> Shadow.extract<ShadowSurfaceView>(view).fakeSurfaceHolder.let { holder ->
                holder.callbacks.toList().forEach {
                    it.surfaceCreated(holder)
                    // surfaceChanged follows surfaceCreated with the view's laid-out size, as the
                    // platform calls them.
                    it.surfaceChanged(holder, PixelFormat.RGBX_8888, view.width, view.height)
                }
            }
            is TextureView -> view.surfaceTextureListener?.onSurfaceTextureAvailable(SurfaceTexture(false), view.width, view.height)
        }
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { surfaces(g.getChildAt(it)) } }
    }

    // ---- its motion ----

    init {
        // Registering the accelerometer makes getDefaultSensor return it for the app and for
        // move().
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // Needs three numbers: fewer make the destructuring throw, and a non-number makes toFloat
        // throw. Ten equal samples at 100 ms make one second held still.
        host.steps["tilt"] = { args -> args.trim().split(Regex("\\s+")).map { it.toFloat() }.let { (x, y, z) -> move("held still at $x, $y, $z m/s²", List(10) { floatArrayOf(x, y, z) }) } }
        // Ten samples swing x between +14 and -14 and z between +4 and -4, while y stays at 9.8.
        host.steps["shake"] = { move("shaken", List(10) { i -> if (i % 2 == 0) floatArrayOf(14f, 9.8f, 4f) else floatArrayOf(-14f, 9.8f, -4f) }) }
    }

    /**
     * `tilt X Y Z`, `shake`: the accelerometer hands [samples] (m/s² on x, y, z) to the listeners the app registered, one
     * each 100 ms; then each lamp's frames taken meanwhile are printed (pings left out).
     */
    private fun move(what: String, samples: List<FloatArray>) {
        val sensors = app.getSystemService(SensorManager::class.java)
        // Each installed lamp's write count before the motion, so only frames written meanwhile
        // are printed.
        val taken = Lamp.installed.associateWith { it.writes.size }
        print("  the phone $what: ${samples.size} samples to ${shadowOf(sensors).listeners.size} listener(s)")
        for (values in samples) {
            // The timestamp comes from elapsedRealtimeNanos, which moves with the looper clock
            // advanced below.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build())
            // Moves the main looper's clock on 100 ms and runs what falls due, so samples are 100
            // ms apart in app time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A short real-time sleep lets work on other threads keep up with the samples.
            Thread.sleep(20)
        }
        host.settle()
        taken.forEach { (lamp, from) ->
            // Each frame as far as its last byte that isn't 0, and at least as long as a motion frame (AA 04 00 04 00 x y z).
            val frames = lamp.writes.drop(from).filter { it[0] != 0x66.toByte() }
                .map { f -> f.copyOf(maxOf(8, f.indexOfLast { it != 0.toByte() } + 1)).joinToString(" ") { "%02X".format(it) } }
            // Equal consecutive frames fold into one line with a count: frames A, A, B print A
            // (x2), then B.
            print("  ${lamp.name} took ${frames.size} frames" + frames.fold(listOf<Pair<String, Int>>()) { runs, f ->
                if (runs.lastOrNull()?.first == f) runs.dropLast(1) + (f to runs.last().second + 1) else runs + (f to 1)
            }.joinToString("") { (f, n) -> "\n    $f" + if (n > 1) " (x$n)" else "" })
        }
    }
}

/**
 * The phone's back camera on the legacy API: Robolectric's ShadowCamera, which also keeps the cameras opened and the
 * preview buffers the app queues, so that [frame] can hand a frame on as the platform does (into a queued buffer,
 * dropped when none is queued). Camera2 has no such way here: its shadows open the camera and configure a session,
 * but no frame reaches an ImageReader: a canvas posted to a YUV_420_888 reader's surface is refused ("producer output
 * buffer format 0x1 doesn't match ... 0x23") and ImageWriter isn't supported by the native runtime.
 */
@Implements(Camera::class)
class PhoneCamera : ShadowCamera() {
    /**
     * Buffers from addCallbackBuffer, used first in, first out.
     */
    private val buffers = ArrayDeque<ByteArray>()
    /**
     * The mode set by the last callback setter: true after setPreviewCallbackWithBuffer, false
     * after setPreviewCallback.
     */
    private var withBuffers = false
    /**
     * Makes the preview sizes get written on the first getParameters call only.
     */
    private var sized = false
    val previewing get() = isPreviewing && !isReleased
    /**
     * The preview size currently in the parameters, which show() uses to size each NV21 frame.
     */
    val size: Camera.Size get() = getParameters().previewSize

    /** Robolectric's parameters, with a phone's preview sizes (and its preferred one for video). */
    @Implementation override fun getParameters(): Camera.Parameters = super.getParameters().also {
        if (!sized) {
            // Legacy parameter strings: comma-separated sizes in WxH form.
            it.set("preview-size-values", "640x480,1280x720,1920x1080")
            it.set("preferred-preview-size-for-video", "1920x1080")
            sized = true
        }
    }

    @Implementation override fun setPreviewCallbackWithBuffer(cb: Camera.PreviewCallback?) { super.setPreviewCallbackWithBuffer(cb); withBuffers = true }

    @Implementation override fun setPreviewCallback(cb: Camera.PreviewCallback?) { super.setPreviewCallback(cb); withBuffers = false }

    @Implementation override fun addCallbackBuffer(callbackBuffer: ByteArray) { super.addCallbackBuffer(callbackBuffer); buffers.addLast(callbackBuffer) }

    /** Hands [nv21] to the preview callback: copied into the next queued buffer (none: dropped), or as it is. */
    fun frame(nv21: ByteArray) {
        // Plain mode: each call gets its own copy, so the callback may keep or change it.
        if (!withBuffers) return invokePreviewCallback(nv21.copyOf())
        // A buffer shorter than the frame is taken off the queue yet gets no frame; with no buffer
        // queued the frame is dropped as well.
        val buffer = buffers.removeFirstOrNull()?.takeIf { it.size >= nv21.size } ?: return
        // copyInto returns its destination, so the callback gets back the app's own queued array.
        invokePreviewCallback(nv21.copyInto(buffer))
    }

    companion object {
        /**
         * Every camera opened through the shadowed open, in order; show() sends frames to those
         * still previewing.
         */
        val opened = ArrayList<PhoneCamera>()

        /**
         * Stands in for Camera.open(int): cameraId isn't read, so any id gives a new camera.
         */
        @JvmStatic @Implementation(methodName = "open") fun openCamera(cameraId: Int): Camera =
            Shadow.newInstanceOf(Camera::class.java).also { opened += Shadow.extract<PhoneCamera>(it) }
    }
}
