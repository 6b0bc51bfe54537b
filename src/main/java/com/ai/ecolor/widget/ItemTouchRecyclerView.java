/*
 * Intercepts every touch and sorts each gesture in dispatchTouchEvent: a press that starts on an
 * item arms a 50 ms timer that sets isLongClick, and moving more than 5 px on either axis sets
 * moved and cancels the timer. Down is consumed without reaching super, up clears the flags and is
 * not passed on, and a move reaches super only once both isClickItem and isLongClick are set.
 * Because interception is always on, super hands those events to onTouchEvent rather than to the
 * items, and onTouchEvent passes them to dispatchListener.
 */
package com.ai.ecolor.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger;

/**
 * Description: 能恢复点击事件的{@link RecyclerView}
 */

public class ItemTouchRecyclerView extends RecyclerView {
    public ItemTouchRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ItemTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Down position, in this view's coordinates, that each move is measured against.
     */
    public int downY;
    public int downX;
    /**
     * Built without a Looper argument, so it posts to the thread that created the view.
     */
    public Handler handler = new Handler();
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            Logger.log(TAG, "isLongClick=true");
        }
    };
    public boolean isLongClick = false;
    public boolean isClickItem = false;
    public boolean moved = false;//是否移动了

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        //拦截所有事件
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.log(TAG, "ACTION_DOWN 点击了");
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                moved = false;//重制标志位
                View view = findChildViewUnder(downX, downY);
                if (view != null) {
                    isClickItem = true;
                    // After 50 ms with no move past the threshold and no up, the press counts as a
                    // hold.
                    handler.postDelayed(longPressRunnable, 50);
                    Logger.log(TAG, "isClickItem=true");
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                Logger.log(TAG, "X移动了" + Math.abs(downX - ev.getX()));
                Logger.log(TAG, "Y移动了" + Math.abs(downY - ev.getY()));
                //移动了判定为处理拖拽，否则当作点击事件
                if ((Math.abs(downX - ev.getX()) > 5) || (Math.abs(downY - ev.getY()) > 5)) {
                    Logger.log(TAG, "移动超过阈值，则表示移动了");
                    moved = true;
                    handler.removeCallbacks(longPressRunnable);
                }
                Logger.log(TAG, "isClickItem=" + isClickItem + "   isLongClick=" + isLongClick);
                //事件不拦截
                if (!isLongClick || !isClickItem) {
                    Logger.log(TAG, "ACTION_MOVE 向上传递");
                    return false;
                }
                // Keeps ancestors from taking over the gesture once an item is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                Logger.log(TAG, "ACTION_MOVE 事件拦截");
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                // Only up clears the hold flags; moved is reset on the next down instead.
                isLongClick = false;
                isClickItem = false;
                Logger.log(TAG, "ACTION_UP 向上传递");
                return false;
        }
        // Cancel and any other action the switch does not list also reach super and so
        // onTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dispatchListener != null) {
            Logger.log(TAG, "事件处理");
            // Vibrates for 50 ms on each forwarded event of an item press that has not moved past
            // 5 px, on API 23 and up.
            if (Build.VERSION.SDK_INT >= 23 && isClickItem && !moved) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            dispatchListener.handleTouchEvent(event);
        }
        // Consumes the event even when no listener is set.
        return true;
    }

    private static final String TAG = "ItemTouchRecyclerView";

    /**
     * Description: 触摸事件的回调
     */
    public interface DispatchTouchEventListener {

        void handleTouchEvent(MotionEvent event);
    }

    public DispatchTouchEventListener dispatchListener;

    public void setDispatchTouchEventListener(DispatchTouchEventListener listener) {
        this.dispatchListener = listener;
    }
}
