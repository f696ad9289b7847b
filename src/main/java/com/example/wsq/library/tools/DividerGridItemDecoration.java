/*
 * Grid decoration that reserves a strip to the right of and below every cell and paints it in one
 * fixed color.
 */
package com.example.wsq.library.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.utils.DensityUtil;

// a thin line right of and under every grid cell
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        // This is 1 dp rounded to pixels but never below 1 px, so the line cannot vanish on very
        // low density screens.
        size = Math.max(1, DensityUtil.dp2px(context, 1));
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each cell gets size px of room at its right and bottom, which matches the two rects
        // drawn in onDraw.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // The bottom bar runs size px past the cell's right edge, so the corner where the two
            // lines meet is filled.
            c.drawRect(v.getLeft(), v.getBottom(), v.getRight() + size, v.getBottom() + size, paint);
            c.drawRect(v.getRight(), v.getTop(), v.getRight() + size, v.getBottom(), paint);
        }
    }
}
