package com.ai.ecolor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A slider over the colour spectrum: the colour bar position runs 0..100 along the hues. The
 * listener hears the user's choice when the thumb is let go; setting the position from code tells
 * no one.
 */
public class ColorSeekBar extends AppCompatSeekBar {

    public interface OnColorChangeListener {
        default void onColorChanged(int color, int colorBarPosition) {}

        default void onColorChangeDetail(int colorBarPosition, int alphaBarPosition, int color) {}

        default void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {}
    }

    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        int[] spectrum = new int[7];
        for (int i = 0; i < spectrum.length; i++) spectrum[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, spectrum));
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener == null) return;
                int color = getColor();
                listener.onColorChanged(color, getColorBarPosition());
                listener.onColorChangeDetail(getColorBarPosition(), 255, color);
                listener.onColorChangeListener(getColorBarPosition(), 255, color);
            }
        });
    }

    public int getColorBarPosition() {
        return getProgress();
    }

    public void setColorBarPosition(int position) {
        setProgress(position);
    }

    /** The colour under the thumb. */
    public int getColor() {
        return Color.HSVToColor(new float[]{getColorBarPosition() * 3.6f % 360f, 1f, 1f});
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }
}
