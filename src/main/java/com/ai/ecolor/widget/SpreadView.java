/*
 * Draws a filled center circle with rings that grow out of it and fade, kept as parallel lists
 * where index i of circleRadii and circleAlphas is one ring, oldest first. Each onDraw draws the
 * rings, moves each by spreadStep and sets its alpha from its new radius, drops the oldest once
 * its alpha reaches 0, and starts a new ring once the newest has travelled ringSpacing.
 * AnimationHandler drives the frames by calling invalidate every frameDelay ms while its message
 * is queued; startAnimation, stopAnimation, attach and detach queue or remove that message.
 */
package com.ai.ecolor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ai.ecolor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

public class SpreadView extends View {

    /**
     * Radii and step are in pixels, and the styled attributes below override them.
     */
    public int centerRadius = 36;//中心圆的半径，px
    public int spreadStep = 2;//每帧扩散的距离
    public int maxRadius = 60;//波纹的终点半径
    public int frameDelay = 45; //每一帧delay的时间，毫秒

    public Paint centerPaint;
    public Paint spreadPaint;
    public float centerX;
    public float centerY;

    public List<Integer> circleRadii = new ArrayList<>();
    public List<Integer> circleAlphas = new ArrayList<>();
    public boolean isAnimating = false;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both colors fall back to the water_circul_colour resource when the attributes are
        // absent.
        int centerColor = ContextCompat.getColor(context, R.color.water_circul_colour);
        int spreadColor = ContextCompat.getColor(context, R.color.water_circul_colour);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
            centerRadius = (int) typedArray.getDimension(R.styleable.SpreadView_spread_radius, centerRadius);
            maxRadius = (int) typedArray.getDimension(R.styleable.SpreadView_spread_max_radius, maxRadius);
            centerColor = typedArray.getColor(R.styleable.SpreadView_spread_center_color, centerColor);
            spreadColor = typedArray.getColor(R.styleable.SpreadView_spread_spread_color, spreadColor);
            spreadStep = typedArray.getInt(R.styleable.SpreadView_spread_distance, spreadStep);
            // maxAlpha is already 100 here, because field initializers run before the constructor
            // body even when written below it.
            maxAlpha = typedArray.getInt(R.styleable.SpreadView_max_apla,maxAlpha);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (typedArray != null)
                typedArray.recycle();
        }


        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);

        // Seeds the first ring at the center circle's edge at full alpha.
        circleAlphas.add(maxAlpha);
        circleRadii.add(centerRadius);

        //波纹圆
        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(maxAlpha);
        spreadPaint.setColor(spreadColor);
    }

    /**
     * halfWidth and ringSpacing are recomputed from the width in onSizeChanged; these values apply
     * only before the first layout.
     */
    public int halfWidth = 167;
    public int ringDivisor = 4;
    public int ringSpacing = 22;
    public int maxAlpha = 100;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ring state advances on every draw, so redraws from other causes also move the rings.
        for (int i = 0; i < circleRadii.size(); i++) {
            int alphaValue = circleAlphas.get(i);
            spreadPaint.setAlpha(alphaValue);
            int radius = circleRadii.get(i);
            canvas.drawCircle(centerX, centerY, radius, spreadPaint);

            int dFrame = radius + spreadStep;
            // Rings stop growing at halfWidth.
            if (dFrame > halfWidth) {
                dFrame = halfWidth;
            }
            // Alpha falls linearly from maxAlpha at radius 0 to 0 at halfWidth: with halfWidth 167
            // and maxAlpha 100, a ring moving to 38 gets (167 - 38) / 167 * 100 = 77.2, truncated
            // to 77.
            int dAlpha = 1 * (int) ((1.0f * (halfWidth - dFrame) / halfWidth) * maxAlpha);
            circleAlphas.set(i, dAlpha);
            circleRadii.set(i, dFrame);
        }
        if (circleAlphas.size() > 0) {
            // At most one ring is removed per frame, and only the oldest.
            if (circleAlphas.get(0) <= 0) {
                circleRadii.remove(0);
                circleAlphas.remove(0);
            }
        }
        // The newest ring is the last element, since both lists are always changed in pairs.
        if (this.circleRadii.size() > 0 && this.circleRadii.get(circleAlphas.size() - 1) >= ringSpacing + centerRadius) { //从中心开始生成新的圆
            circleRadii.add(centerRadius);
            circleAlphas.add(maxAlpha);
        }
        canvas.drawCircle(centerX, centerY, centerRadius, centerPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 334 px wide view with centerRadius 36, spacing is (167 - 36) / 4 = 32, so at step
        // 2 a new ring starts every 16 frames, 720 ms at the 45 ms delay.
        ringSpacing = (w / 2 - centerRadius) / ringDivisor;

        halfWidth = w / 2;

        centerX = w / 2; //中心点的X坐标,
        centerY = h / 2; //中心点的Y坐标
        Logger.log("水波纹", "w=" + w + ",h=" + h);
    }

    public void startAnimation() {
        // Together with the hasMessages check, this keeps a second frame loop from starting.
        if (isAnimating) return;
        isAnimating = true;
        if (!animationHandler.hasMessages(MESSAGE_WHAT)) {
            animationHandler.sendEmptyMessage(MESSAGE_WHAT);
        }
    }

    public void stopAnimation() {
        isAnimating = false;
        animationHandler.removeMessages(MESSAGE_WHAT);
    }

    /**
     * 获取动画的状态
     *
     * @return true 动画运行中; false 动画停止
     */
    public boolean getAnimationStatus() {
        return isAnimating;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a loop that detaching stopped while the animation flag stayed set.
        if (isAnimating && !animationHandler.hasMessages(MESSAGE_WHAT)) {
            animationHandler.sendEmptyMessage(MESSAGE_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animationHandler.removeMessages(MESSAGE_WHAT);
        super.onDetachedFromWindow();
    }

    private static final int MESSAGE_WHAT = 1;
    public AnimationHandler animationHandler = new AnimationHandler(this);

    public final void scheduleNextFrame() {
        invalidate();
        animationHandler.sendEmptyMessageDelayed(MESSAGE_WHAT, frameDelay);
    }

    public class AnimationHandler extends Handler {
        public WeakReference<SpreadView> viewReference;

        public AnimationHandler(SpreadView spreadView) {
            viewReference = new WeakReference<>(spreadView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each handled message draws one frame and queues the next, so the loop runs until
            // stopAnimation or detaching removes the pending message.
            if (viewReference != null) {
                SpreadView spreadView = viewReference.get();
                if (spreadView != null) {
                    spreadView.scheduleNextFrame();
                }
            }
        }
    }
}
