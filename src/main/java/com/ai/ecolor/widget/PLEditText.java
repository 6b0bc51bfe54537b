/*
 * Lets a multi-line text field scroll inside a scrolling parent: onTouchEvent blocks the parent's
 * interception on down and while the text can scroll, and gives it back on up or when the content
 * fits. isTextScrollable compares the laid-out text height with the height left inside the
 * compound padding.
 */
package com.ai.ecolor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Description: 解决ScrollView嵌套EditText时，无法滑动内容的问题
 */
public class PLEditText extends AppCompatEditText {
    public PLEditText(Context context) {
        super(context);
    }

    public PLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float startY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claimed on down so the parent cannot take the gesture before the first move is
                // judged.
                getParent().requestDisallowInterceptTouchEvent(true);//通知滑动被拦截
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTextScrollable(this)) {//是否滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //内容不可滚动时，允许父布局拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    // 一个用于判断 EditText 是否可滚动的方法
    public final boolean isTextScrollable(EditText editText) {
        // 获取 EditText 的滚动状态和可见区域
        int scrollY = editText.getScrollY(); // 滚动条的位置
        int lineHeight = editText.getLayout().getHeight();
        int visibleHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // For text 600 px tall in a 400 px view with 20 px padding top and bottom, the range is
        // 600 - 360 = 240; text only 100 px tall gives -260.
        int scrollRange = lineHeight - visibleHeight;
        // 滚动范围为0时不可滚动；否则已向下滚动或未到底部时视为可滚动
        if (scrollRange == 0) {
            return false;
        } else {
            // With a negative range and scrollY 0 both tests fail and this returns false; with
            // range 240 every scrollY passes at least one of them.
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }
}
