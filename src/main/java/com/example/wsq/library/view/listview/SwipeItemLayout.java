/*
 * A plain FrameLayout subclass whose two constructors pass straight to the parent and add no
 * behaviour.
 */
package com.example.wsq.library.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeItemLayout extends FrameLayout {
    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
