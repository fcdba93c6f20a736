/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by any registry): a small working replacement
 * of the members the app calls. See README.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * A round progress mark on a band, optionally over a tinted wave strip.
 */
public class MaterialHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBezierWave = true;

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showBezierWave) {
            paint.setColor(Color.argb(60, 139, 90, 43));
            canvas.drawRect(0, 0, getWidth(), getHeight() / 2f, paint);
        }
        paint.setColor(Color.rgb(139, 90, 43));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 4f, paint);
    }
}
