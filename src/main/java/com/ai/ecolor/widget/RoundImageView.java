/*
 * Clips the image to a rounded rectangle covering the whole view, with a radius of 13 dp by
 * default that setRadius replaces in pixels; onDraw rebuilds the clip path from the current size
 * before the image is drawn.
 */
package com.ai.ecolor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    public RoundImageView(Context context) {
        this(context,null);
    }

    public int dpToPx(Context context, float dp) {
        // applyDimension scales by display density, so 13 dp at density 2.0 gives 26 px, and the
        // cast drops any fraction.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public int cornerRadius;  // 圆角半径
    public final Path clipPath;

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化 Path
        cornerRadius = dpToPx(context, 13);
        clipPath = new Path();  // 裁剪路径
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 设置裁剪区域
        clipPath.reset();
        // Rebuilt on each draw so the clip follows size changes and the latest cornerRadius.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);  // 绘制图片
    }

    public void setRadius(int radius) {
        // No redraw is requested, so a new radius shows at the next draw.
        cornerRadius = radius;
    }
}
