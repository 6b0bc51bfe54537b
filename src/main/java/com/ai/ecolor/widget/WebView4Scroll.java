/*
 * Reports each vertical scroll change of the web view to scrollListener as the new scroll offset
 * minus the old one.
 */
package com.ai.ecolor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ai.ecolor.widget.webview.CommonWebView;

/**
 * Description: 用于监听滚动变化
 */

public class WebView4Scroll extends CommonWebView {
    public WebView4Scroll(Context context) {
        super(context);
    }

    public WebView4Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView4Scroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Positive when scrollY grows: a move from 120 to 150 reports 30, and the move back
            // reports -30.
            int deltaY = t - oldt;
            scrollListener.onScrollDelta(deltaY);
        }
    }

    // 添加监听器接口
    public interface OnScrollListener {
        void onScrollDelta(int deltaY);
    }

    public OnScrollListener scrollListener;

    // 设置监听器的方法
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
