/*
 * Checks the radio button under a touch from the group itself: at intercept time it finds the
 * child the touch falls on, and if that child is not the checked one it takes the touch and checks
 * it. Clicks within 500 ms of the last accepted click are consumed but ignored, while touches on
 * the checked button or between buttons go on to the children.
 */
package com.ai.ecolor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class InterceptRadioGroup extends RadioGroup {

    /**
     * Milliseconds of the last click isRapidClick accepted; 0 means none has been accepted yet.
     */
    public long lastClickTime = 0L;
    //当前按钮
    public int touchedButtonId;

    public InterceptRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断是否是快速点击
     */
    public boolean isRapidClick() {
        long curClickTime = System.currentTimeMillis();
        //两次点击小于500ms 不管点击哪里 都不处理
        if (lastClickTime == 0) {
            //第一次点击
            lastClickTime = curClickTime;
            return false;
        }
        // Only accepted clicks move lastClickTime, so clicks at 1000, 1300 and 1600 ms give false,
        // true, false, with 1600 measured from 1000.
        if ((curClickTime - lastClickTime) >= 500) {
            lastClickTime = curClickTime;
            return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int childCount = getChildCount();
        RadioButton radioButton = null;
        boolean rs = false;
        for (int i = 0; i < childCount; i++) {
            // Every child must be a RadioButton, or this cast throws.
            radioButton = (RadioButton) getChildAt(i);
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int left = radioButton.getLeft();
            int right = radioButton.getRight();
            int top = radioButton.getTop();
            int bottom = radioButton.getBottom();
            // Touch and child bounds are both in this group's coordinates, and the test is strict,
            // so a touch exactly on an edge misses.
            rs = x < right && x > left && y > top && y < bottom;
            if (rs) {
                touchedButtonId = radioButton.getId();
                break;
            }
        }
        // Runs only when a child was hit, so touchedButtonId and radioButton are then the
        // touched child.
        if (rs && getCheckedRadioButtonId() != touchedButtonId) {//当前按钮非选中
            if (!isRapidClick()) {
                radioButton.setChecked(true);
            }
            // A rapid click is still consumed here, so it neither checks a button nor reaches the
            // child.
            return true;
        } else {//当前按钮已选中则不拦截点击事件
            return false;
        }
    }
}
