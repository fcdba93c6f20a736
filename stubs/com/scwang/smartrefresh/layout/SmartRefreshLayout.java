/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by any registry): a small working replacement
 * of the members the app calls. See README.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view; the header, added after it, draws over it. Pulling down while the content is at its top refreshes; pulling up while
 * it is at its end loads more. The "all loaded" state stays until the app sets it back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View content;
    private View header;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean loadmoreFinished;
    private boolean headerTranslationContent = true;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        header = refreshHeader.getView();
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header);
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /**
     * Whether the content moves down under the header while refreshing, or the header covers it.
     */
    public RefreshLayout setEnableHeaderTranslationContent(boolean enable) {
        headerTranslationContent = enable;
        return this;
    }

    /**
     * After true, pulling up no longer loads more until it is set false again.
     */
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        return this;
    }

    /**
     * Starts a refresh as if pulled down; refused while refresh is disabled or one runs.
     */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        showHeader(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        showHeader(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loading = true;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void showHeader(boolean show) {
        if (header != null) {
            header.setVisibility(show ? VISIBLE : GONE);
        }
        requestLayout();
    }

    private boolean canPullDown() {
        return enableRefresh && !refreshing && !loading && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return enableLoadmore && !loadmoreFinished && !refreshing && !loading && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                dragging = (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
                break;
        }
        return dragging;
    }

    /**
     * While dragging, neither the header nor the content follows the finger. Only the distance at
     * release is checked against triggerDistance: 60 dp, which is 120 px at density 2.
     * SmartRefreshLayout, by contrast, moves the content with the pull and springs it back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy >= triggerDistance && canPullDown()) {
                startRefresh();
            } else if (dy <= -triggerDistance && canPullUp()) {
                startLoadmore();
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int headerHeight = header != null && header.getVisibility() == VISIBLE ? header.getMeasuredHeight() : 0;
        if (header != null) {
            header.layout(0, 0, r - l, header.getMeasuredHeight());
        }
        if (content != null) {
            int top = headerTranslationContent ? headerHeight : 0;
            content.layout(0, top, r - l, top + content.getMeasuredHeight());
        }
    }
}
