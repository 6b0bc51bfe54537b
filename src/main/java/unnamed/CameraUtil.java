/*
 * Drives a legacy android.hardware.Camera for preview. openCamera picks the first camera with the
 * requested facing and sets preview size, fps range, focus mode, exposure and NV21 format.
 * startPreview then attaches a surface and one callback buffer and starts autofocus, and an
 * accelerometer listener refocuses when the device moves. The previewing and autoFocusing flags,
 * shared by these methods, gate autoFocus. openCamera begins with release, which also unregisters
 * the sensor listener, so registerSensor must be called after openCamera.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CameraUtil implements SensorEventListener {

    public boolean previewing;
    public Camera camera;
    public boolean autoFocusing;
    public SensorManager sensorManager;
    /**
     * Marks that lastX/lastY/lastZ hold a real reading rather than their initial zeros.
     */
    public boolean sensorReady = false;
    public float lastX = 0;
    public float lastY = 0;
    public float lastZ = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float dx;
        float dy;
        float dz;
        float lastDx;
        float lastDy;
        float lastDz;
        float[] value = event.values;
        dx = value[0];
        dy = value[1];
        dz = value[2];

        // The first event seeds the last values with itself, so its deltas are zero and the zero
        // start values cannot trigger a refocus.
        if (!sensorReady) {
            sensorReady = true;
            lastX = dx;
            lastY = dy;
            lastZ = dz;
        }
        // Per-axis change since the previous event; e.g. last (0, 9.8, 0) and now (0.7, 9.8, 0)
        // give 0.7 on X, above 0.6, so autoFocus runs.
        lastDx = Math.abs(lastX - dx);
        lastDy = Math.abs(lastY - dy);
        lastDz = Math.abs(lastZ - dz);
        // 设备移动明显时重新对焦
        if (lastDx > 0.6 || lastDy > 0.6 || lastDz > 0.6) {
            autoFocus();
        }
        // Updated on every event, so movement is measured event to event rather than from a fixed
        // reference.
        lastX = dx;
        lastY = dy;
        lastZ = dz;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public int displayOrientation;
    /**
     * Requested preview size; openCamera overwrites it with the size the camera actually accepted.
     */
    public int previewWidth = 1920, previewHeight = 1080;
    public int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Leaves the size alone if the current height already equals previewHeight, and takes width x
     * height at once when it is listed. Otherwise it uses the widest listed size with
     * previewWidth:previewHeight's aspect ratio that is no wider than previewWidth, else the
     * preferred video preview size.
     */
    public final void choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        Camera.Size ppsfv = parameters.getPreviewSize();
        Log.i("showCamera", "choosePreviewSize -2 :" + ppsfv.width + "," + ppsfv.height);
        if (ppsfv.height == this.previewHeight) {
            Log.i("showCamera", "choosePreviewSize -1 :" + ppsfv.width + "," + ppsfv.height);
            return;
        }
        Camera.Size preSize = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size next : sizes) {
            // The aspect ratio is compared by cross-multiplying; for 1920x1080, 1280x720 qualifies
            // since 1080*1280 and 1920*720 both equal 1382400.
            if (this.previewHeight * next.width == this.previewWidth * next.height && next.width <= this.previewWidth && (preSize == null || preSize.width < next.width)) {
                preSize = next;
            }
            if (next.width == width && next.height == height) {
                Log.i("showCamera", "choosePreviewSize 0 :" + preSize.width + "," + preSize.height);
                parameters.setPreviewSize(width, height);
                return;
            }
        }
        if (preSize != null) {
            Log.i("showCamera", "choosePreviewSize 1 :" + preSize.width + "," + preSize.height);
            parameters.setPreviewSize(preSize.width, preSize.height);
        } else {
            Camera.Size preferredPreviewSizeForVideo = parameters.getPreferredPreviewSizeForVideo();
            Log.i("showCamera", "choosePreviewSize 2 :" + preferredPreviewSizeForVideo.width + "," + preferredPreviewSizeForVideo.height);
            parameters.setPreviewSize(preferredPreviewSizeForVideo.width, preferredPreviewSizeForVideo.height);
        }
    }

    /**
     * Sets the open camera's display orientation from the sensor orientation and the screen
     * rotation, and returns the unmirrored angle.
     */
    public final int computeDisplayOrientation(int cameraId, Activity activity) {
        int result;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras add the rotation and pass the inverse to setDisplayOrientation; e.g.
            // sensor 270 at rotation 0 gives 270 returned and 90 set.
            result = (cameraInfo.orientation + degrees) % 360;
            camera.setDisplayOrientation((360 - result) % 360);
        } else {
            // Back cameras subtract the rotation; adding 360 keeps it non-negative, e.g. sensor 90
            // at rotation 270 gives (90-270+360)%360 = 180.
            result = (cameraInfo.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(result);
        }
        return result;
    }

    public void openCamera(int activeCamera, Activity activity, boolean capture) {
        // Closing any previous camera first also unregisters the sensor listener.
        release();
        Log.i("showCamera", "openCamera 2");
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraId = 0;
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == activeCamera) {
                Log.i("showCamera", "openCamera 2 open ");
                cameraId = i;
                camera = Camera.open(cameraId);
                Log.i("showCamera", "openCamera 2 open end");
                facing = activeCamera;
                break;
            }
        }
        // camera stays null when no camera has the requested facing, since release cleared it.
        if (null == camera) {
            throw new RuntimeException("unable to open camera");
        }
        Log.i("showCamera", "openCamera 3");
        displayOrientation = computeDisplayOrientation(cameraId, activity);
        Log.i("showCamera", "openCamera 4 morientation:" + displayOrientation);
        Camera.Parameters parameters = camera.getParameters();
        choosePreviewSize(parameters, previewWidth, previewHeight);
        Log.i("showCamera", "openCamera 5");
        List<String> focusModes = parameters.getSupportedFocusModes();
        List<int[]> fpss = parameters.getSupportedPreviewFpsRange();
        // The fps range is changed only when more than three ranges are offered; the first with a
        // minimum of at least 15000, i.e. 15 fps in the API's thousandths, is applied.
        if (fpss.size() > 3) {
            if (DebugFlags.isDebug()) {
                StringBuilder builder = new StringBuilder();
                builder.append("[");
                for (int[] fls : fpss) {
                    builder.append(Arrays.toString(fls));
                }
                Log.i("showCamera", builder.append("]").toString());
            }
            int[] findFps = null;
            for (int[] fls : fpss) {
                if (fls[0] < 15000) {
                    continue;
                }
                findFps = fls;
                break;
            }
            if (findFps != null && findFps.length >= 2) {
                parameters.setPreviewFpsRange(findFps[0], findFps[1]);
                if (DebugFlags.isDebug())
                    Log.i("showCamera", "合适的fps:" + Arrays.toString(findFps));
            }
        }
        // FOCUS_MODE_AUTO is preferred, with continuous video as fallback; if neither is supported
        // the camera's current mode is kept.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // For capture, exposure is locked and compensation set to half the minimum, e.g. a minimum
        // of -12 gives -6.
        if (capture && parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(true);
            int level = parameters.getMinExposureCompensation();
            parameters.setExposureCompensation(level / 2);
            Log.i("showCamera", "posure" + parameters.getExposureCompensation());
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        Log.i("showCamera", "openCamera 6");
        // Reading the parameters back records the size the camera accepted, which startPreview
        // later uses to size the callback buffer.
        Camera.Size ppsfv = camera.getParameters().getPreviewSize();
        previewWidth = ppsfv.width;
        previewHeight = ppsfv.height;
        Log.i("showCamera", "openCamera 7, cameraWidth:" + previewWidth + ",cameraHeight:" + previewHeight);
    }

    /**
     * Applies position as exposure compensation only when auto exposure lock is supported and
     * position lies within min..max; other values are ignored without error.
     */
    public void updateExposure(int position) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isAutoExposureLockSupported()) {
            int p = position;
            int min = parameters.getMinExposureCompensation();
            int max = parameters.getMaxExposureCompensation();
            if (p < min || p > max) return;
            parameters.setExposureCompensation(p);
            Log.i("showCamera", "posure" + " " + " updateExposure :" + p);
            camera.setParameters(parameters);
        }
    }

    public void autoFocus() {
        try {
            // autoFocusing is cleared only by the focus callback, so sensor triggers during a
            // focus cycle are dropped.
            if (camera == null || autoFocusing || !previewing) return;
            camera.cancelAutoFocus();
            autoFocusing = true;
            Camera.AutoFocusCallback autoFocusCallback = (success, camera) -> {
                autoFocusing = false;
            };
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerSensor(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void startPreview(SurfaceHolder holder, Camera.PreviewCallback previewCallback) {
        if (null == camera) return;
        try {
            Log.i("showCamera", "setPreviewDisplay");
            camera.setPreviewDisplay(holder);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // NV21 needs width*height*3/2 bytes; squaring the larger side fits either orientation,
        // e.g. 1920x1080 gives 1920*1920*3/2 = 5529600 bytes.
        int max = Math.max(previewWidth, previewHeight);
        byte[] callbackBuffer = new byte[max * max * 3 / 2];
        // Only one buffer is queued, so with setPreviewCallbackWithBuffer further frames arrive
        // only after the callback hands it back through addCallbackBuffer.
        camera.addCallbackBuffer(callbackBuffer);
        camera.setPreviewCallbackWithBuffer(previewCallback);
        camera.startPreview();
        Log.i("showCamera", "setPreviewDisplay   2");
        // previewing is set before autoFocus because autoFocus returns early while it is false.
        previewing = true;
        autoFocusing = false;
        autoFocus();
    }


    public void onPause() {
    }

    public void release() {
        if (null != camera) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            previewing = false;
            autoFocusing = false;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

}
