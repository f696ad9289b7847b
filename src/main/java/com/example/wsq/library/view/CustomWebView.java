/*
 * WebView that passes each scroll change to one optional listener after the WebView has handled
 * it.
 */
package com.example.wsq.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollInterface mScroll;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scroll) {
        // Only one listener is held: a new one replaces the old one, and null stops forwarding.
        mScroll = scroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScroll != null) mScroll.onSChanged(l, t, oldl, oldt);
    }
}
