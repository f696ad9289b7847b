/*
 * Item decoration for linear lists that reserves a strip of heightPx pixels beside each item and
 * fills it with one color; the side depends on the orientation given.
 */
package com.example.wsq.library.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// HORIZONTAL: a line under each item; VERTICAL: a line right of each item
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * heightPx is used as it is, with no dp conversion; color is the packed ARGB int that Paint
     * takes.
     */
    public RecyclerViewDivider(Context context, int orientation, int heightPx, int color) {
        this.orientation = orientation;
        this.size = heightPx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than HORIZONTAL takes the right-hand branch, and the offsets
        // always match what onDraw paints.
        if (orientation == LinearLayoutManager.HORIZONTAL) outRect.set(0, 0, 0, size);
        else outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so the lines follow the visible items as they scroll.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL)
                c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + size, paint);
            else c.drawRect(v.getRight(), v.getTop(), v.getRight() + size, v.getBottom(), paint);
        }
    }
}
