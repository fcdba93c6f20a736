/*
 * Draws a divider in the c_bg colour under each row of a list. getItemOffsets reserves height
 * pixels below every item, and onDraw fills that gap across the list's padded width, shifted right
 * by leftInset.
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
 * A line of the given height under each row, starting leftInset pixels from the left edge.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int leftInset;
    private final int height;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, int leftInset, int height) {
        this.leftInset = leftInset;
        this.height = height;
        paint.setColor(context.getResources().getColor(R.color.c_bg));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the first row gets no line above it.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The strip starts at the child's bottom edge, which is exactly the space
            // getItemOffsets reserved.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
