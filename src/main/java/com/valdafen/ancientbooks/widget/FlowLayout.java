/*
 * Wraps children into rows with 8 dp gaps between items and between rows. onMeasure and onLayout
 * apply the same wrapping rule, so the measured height matches where children are placed.
 * addChildView ties each view's tap to the index it was given.
 */
package com.valdafen.ancientbooks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valdafen.ancientbooks.utils.ScreenUtils;

/**
 * Lays its children out left to right, starting a new row when one does not fit. Each child added
 * with addChildView reports its index when tapped.
 */
public class FlowLayout extends ViewGroup {
    private final int spacing;
    private OnItemClickListener listener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = ScreenUtils.dip2px(context, 8);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addChildView(View view, final int index) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after the views were added
                // still gets taps.
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test never wraps the first child of a row, so a child wider than the row
            // gets a row of its own instead of leaving an empty row above it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // x includes a trailing gap, and the fit check above compares against it. With
            // maxWidth 100, children 40 wide and a gap of 8, the second child ends at 88 and fits,
            // while the third would end at 136 and wraps.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Only the last row's height is still pending here; earlier rows were added when wrapping.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }
}
