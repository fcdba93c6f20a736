/*
 * Draws grid lines in the c_bg colour. Each cell reserves width pixels to its right and below, and
 * onDraw paints both strips for every visible child.
 */
package com.valdafen.ancientbooks.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valdafen.ancientbooks.R;

/**
 * Lines of the given width right of and under each cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int width;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, int width) {
        this.width = width;
        paint.setColor(context.getResources().getColor(R.color.c_bg));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, width, width);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to bottom + width, so it meets the strip below and the
            // corner gap is filled.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom() + width, paint);
            // The bottom strip spans only the cell's own width, because the corner is already
            // covered by the right strip.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + width, paint);
        }
    }
}
