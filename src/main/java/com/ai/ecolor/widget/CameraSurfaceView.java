/*
 * Shows a camera preview inside a FrameLayout whose SurfaceView child is picked up in addView, and
 * sizes itself to the preview's aspect ratio. openCamera opens the camera through CameraUtil and
 * starts the preview at once if the surface exists; otherwise surfaceCreated starts it if the
 * camera is open. Each start also registers a sensor and queues a delayed message that
 * PreviewHandler turns into an autoFocus call. Frames go to the YUV listener, and surface
 * destruction or release drops queued messages and releases the camera.
 */
package com.ai.ecolor.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import unnamed.CameraPreview;
import unnamed.CameraUtil;
import unnamed.YuvFrameListener;

public class CameraSurfaceView extends FrameLayout implements CameraPreview, Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Stays null until a SurfaceView child is added, yet openCamera and surfaceCreated use it
     * directly.
     */
    public SurfaceView surfaceView;
    /**
     * Picks which preview side counts as width in onMeasure and openCamera; changing it does not
     * request a layout by itself.
     */
    public boolean landscape = false;
    /**
     * Starts at -1, so before the first measure openCamera treats any real ratio as a change.
     */
    public double aspectRatio = -1;
    public double scale = 1.0;
    public CameraUtil cameraUtil;
    public YuvFrameListener yuvListener;
    /**
     * Volatile so a value written by the surface callbacks is seen by whichever thread calls
     * openCamera.
     */
    public volatile boolean holderCreated = false;
    /**
     * Created only by openCamera(true) and then kept; while it is null no autofocus messages are
     * queued.
     */
    public PreviewHandler handler;

    public CameraSurfaceView(Context context) {
        super(context);
        initCameraUtil();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCameraUtil();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCameraUtil();
    }

    public final void stopCamera() {
        // Pending autofocus messages are dropped before release, so none runs after the camera is
        // released.
        if (handler != null) {
            handler.removeMessages(0);
        }
        cameraUtil.release();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Both inflated and added children pass through this overload; a SurfaceView child becomes
        // the preview surface, and this view listens to its holder.
        super.addView(child, index, params);
        if (child instanceof SurfaceView) {
            surfaceView = (SurfaceView) child;
            surfaceView.getHolder().addCallback(this);
        }
    }

    public final void initCameraUtil() {
        cameraUtil = new CameraUtil();
    }

    @Override
    public void release() {
        stopCamera();
    }

    public final void scheduleCameraCheck() {
        // Queues one message, giving a single autoFocus after 1000 ms; nothing repeats it.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public CameraUtil getCameraUtil() {
        return cameraUtil;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float defaultAspectRatio = 0f;
        if (landscape) {
            defaultAspectRatio = (float) cameraUtil.getPreviewWidth() / cameraUtil.getPreviewHeight();
        } else {
            defaultAspectRatio = (float) cameraUtil.getPreviewHeight() / cameraUtil.getPreviewWidth();
        }

        aspectRatio = defaultAspectRatio;
        // Only a positive ratio and a known width and height lead to resizing; otherwise, NaN
        // included, the parent's specs pass through unchanged.
        if (aspectRatio > 0) {
            if (width > 0 && height > 0) {
                int paddingHorizontal = getPaddingLeft() + getPaddingRight();
                int paddingVertical = getPaddingTop() + getPaddingBottom();
                width -= paddingHorizontal;
                height -= paddingVertical;
                double curAspectRatio = (double) width / (double) height;
                int frameWidth, frameHeight;
                if (landscape) {
                    frameWidth = cameraUtil.getPreviewWidth();
                    frameHeight = cameraUtil.getPreviewHeight();
                } else {
                    frameWidth = cameraUtil.getPreviewHeight();
                    frameHeight = cameraUtil.getPreviewWidth();
                }

                // Example, portrait with a 1280x720 preview: the ratio is 0.5625 and the frame is
                // 720x1280. A 1080x1800 view has a ratio of 0.6, so height becomes 1080/0.5625 =
                // 1920 and scale 1080/720 = 1.5, and the view outgrows its height to keep the
                // preview's ratio.
                if (curAspectRatio < aspectRatio) {
                    width = (int) (height * aspectRatio);
                    scale = height * 1.0 / frameHeight;
                } else {
                    height = (int) (width / aspectRatio);
                    scale = width * 1.0 / frameWidth;
                }
                // Padding is taken out only to compare content ratios, then added back so the
                // EXACTLY specs cover the whole view.
                height += paddingVertical;
                width += paddingHorizontal;

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (yuvListener != null) {
            yuvListener.onYuvData(data);
        }
        // The same array goes back to the camera to be refilled, so a listener that keeps data
        // after onYuvData must copy it.
        camera.addCallbackBuffer(data);
    }

    @Override
    public void setCameraYUVDataListener(YuvFrameListener listener) {
        this.yuvListener = listener;
    }

    @Override
    public void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("CameraSurfaceView", "surfaceCreated ,isCameraOpen:" + (cameraUtil.camera != null));
        if (cameraUtil.camera != null) {
            cameraUtil.startPreview(surfaceView.getHolder(), this);
            cameraUtil.registerSensor((Activity) getContext());
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
        holderCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
        holderCreated = false;
    }

    public void openCamera(boolean isOpen) {
        // Only true creates the autofocus handler; the flag itself goes to CameraUtil.openCamera
        // unchanged.
        if (isOpen && this.handler == null) {
            this.handler = new PreviewHandler(this);
        }
        Log.i("CameraSurfaceView", "openCamera 3, isHolderCreate:" + holderCreated);
        cameraUtil.openCamera(cameraUtil.getFacing(), (Activity) getContext(), isOpen);
        Log.i("CameraSurfaceView", "openCamera  ---> 4 , isHolderCreate:" + holderCreated);
        // If there is no surface yet, the preview waits for surfaceCreated, which does the same
        // three steps.
        if (holderCreated) {
            cameraUtil.startPreview(surfaceView.getHolder(), this);
            cameraUtil.registerSensor((Activity) getContext());
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
        float aspectRatio = 0f;
        if (landscape) {
            aspectRatio = (float) cameraUtil.getPreviewWidth() / cameraUtil.getPreviewHeight();
        } else {
            aspectRatio = (float) cameraUtil.getPreviewHeight() / cameraUtil.getPreviewWidth();
        }

        // Re-measure when the preview aspect ratio changed
        if (aspectRatio != this.aspectRatio) {
            // Both ratios come from float math, so an unchanged size compares equal; requestLayout
            // runs later on the UI thread through the SurfaceView's queue.
            surfaceView.post(() -> {
                requestLayout();
            });
        }
    }

    /**
     * 预览处理
     */
    public class PreviewHandler extends Handler {

        public WeakReference<CameraSurfaceView> viewRef;

        public PreviewHandler(CameraSurfaceView v) {
            // Bound to the main looper, so autoFocus runs on the UI thread.
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Any message triggers autofocus whatever its what value, and nothing happens once the
            // weakly held view is gone.
            if (viewRef != null) {
                CameraSurfaceView v = viewRef.get();
                if (v != null) {
                    v.getCameraUtil().autoFocus();
                }
            }
        }
    }

}
