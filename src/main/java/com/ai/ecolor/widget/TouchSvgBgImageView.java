/*
 * Maps touch points from view pixels into a design coordinate space, 467 by 718 by default, and
 * tests them against the bounds of the SVG elements in svgElements. On down and on each move a hit
 * is reported through onElementTouched, while up and cancel report onTouchRelease and let the
 * parent intercept again. The scale factors are set only in onSizeChanged, from the design size
 * and the view size.
 */
package com.ai.ecolor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ai.ecolor.net.bean.SvgElementBean;

import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;

@SuppressLint("AppCompatCustomView")
public class TouchSvgBgImageView extends ImageView {

    /**当前的分辨率*/
    public float scaleY = 1.0f, scaleX = 1.0f, designWidth = 467f, designHeight = 718f;

    public Region hitRegion = new Region();

    public TouchListener touchListener;
    public Map<String, SvgElementBean> svgElements = new HashMap<>();

    public TouchSvgBgImageView(Context context) {
        super(context);
    }

    public TouchSvgBgImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSvgBgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean hitTest(float x, float y) {
        float xx = x * scaleX;
        float yy = y * scaleY;
        RectF elementBounds;
        SvgElementBean elementBean = null;
        boolean hit = false;
        // When several elements contain the point, the one met last in HashMap iteration order is
        // reported, and that order is not defined.
        for (String key : svgElements.keySet()) {
            elementBounds = svgElements.get(key).getElementBounds();
            // Bounds are truncated to whole design units before the test.
            hitRegion.set((int) (elementBounds.left), (int) (elementBounds.top), (int) (elementBounds.right), (int) (elementBounds.bottom));
            if (hitRegion.contains((int) xx, (int) yy)) {
                hit = true;
                elementBean = svgElements.get(key);
            }
        }
        // At most one element is reported per call, and a miss reports nothing.
        if (hit && touchListener != null && elementBean != null) {
            touchListener.onElementTouched(elementBean);
        }
        return hit;
    }

    /**
     * 设置设计分辨率
     */
    public void setDesignSize(float width, float height) {
        // Scales are not recomputed here, so a new design size takes effect at the next size
        // change.
        this.designWidth = width;
        this.designHeight = height;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log("touchview", "w=" + w + ", h=" + h);
        scaleX = designWidth / w;
        scaleY = designHeight / h;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Holds the parent off for the whole gesture so a drag across elements keeps
                // reporting hits.
                getParent().requestDisallowInterceptTouchEvent(true);
                hitTest(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                hitTest(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (touchListener != null) {
                    touchListener.onTouchRelease();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (touchListener != null) {
                    touchListener.onTouchRelease();
                }
                break;
        }
        invalidate();
        // Returning true on down makes this view receive the moves and the up of that gesture.
        return true;
    }

    public void setCirculPath(Map<String, SvgElementBean> elements) {
        // Keeps the caller's map itself, so later changes to it are seen by hitTest.
        this.svgElements = elements;
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public interface TouchListener {
        void onElementTouched(SvgElementBean element);

        /**手指松开，抬起触摸*/
        void onTouchRelease();
    }
}
