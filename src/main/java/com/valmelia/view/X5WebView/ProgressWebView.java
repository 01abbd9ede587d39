package com.valmelia.view.X5WebView;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 web view that tells its OnScrollChangeListener whether a scroll reached the end of the page,
 * the top, or somewhere between.
 */
public class ProgressWebView extends WebView {
    private OnScrollChangeListener onScrollChangeListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        // the page itself is the web view's child
        android.webkit.WebView page = (android.webkit.WebView) getChildAt(0);
        int contentHeight = (int) (page.getContentHeight() * getResources().getDisplayMetrics().density);
        if (!page.canScrollVertically(1)) {
            onScrollChangeListener.onPageEnd(l, t, oldt);
        } else if (t == 0) {
            onScrollChangeListener.onPageTop(l, t, contentHeight);
        } else {
            onScrollChangeListener.onScrollChanged(l, t, oldl);
        }
    }

    public interface OnScrollChangeListener {
        /** Scrolled to the end of the page. */
        void onPageEnd(int l, int t, int oldt);

        /** Scrolled to the top; contentHeight is the page's full height in pixels. */
        void onPageTop(int l, int t, int contentHeight);

        void onScrollChanged(int l, int t, int oldl);
    }
}
