// Stand-in for the SwipyRefreshLayout module: pull down at the top to refresh, pull up at the bottom to load the next page index.
package com.example.swipyrefreshlayoutdome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipyRefreshLayout extends FrameLayout {
    /** The page index: reset to the first index on refresh, advanced before each load. */
    public int index;
    private int firstIndex;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private boolean refreshing;
    private final ProgressBar progress;
    private final int pullDistance;
    private float downY;
    private boolean pulled;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
    }

    public void setDirection(SwipyRefreshLayoutDirection d) {
        direction = d;
    }

    public void setFirstIndex(int i) {
        firstIndex = i;
        index = i;
    }

    public void setColorScheme(int color1, int color2, int color3, int color4) {
    }

    public void setRefreshing(boolean value) {
        refreshing = value;
        progress.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != progress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled) {
            pulled = false;
            if (pullFrom(ev.getY() - downY) == SwipyRefreshLayoutDirection.TOP) {
                refresh();
            } else {
                load();
            }
        }
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulled = !refreshing && pullFrom(ev.getY() - downY) != null;
                break;
            default:
                break;
        }
    }

    /** Which edge a drag of dy pixels pulls, if that edge is reached and allowed. */
    private SwipyRefreshLayoutDirection pullFrom(float dy) {
        View target = target();
        boolean top = direction != SwipyRefreshLayoutDirection.BOTTOM;
        boolean bottom = direction != SwipyRefreshLayoutDirection.TOP;
        if (dy > pullDistance && top && (target == null || !target.canScrollVertically(-1))) {
            return SwipyRefreshLayoutDirection.TOP;
        }
        if (-dy > pullDistance && bottom && (target == null || !target.canScrollVertically(1))) {
            return SwipyRefreshLayoutDirection.BOTTOM;
        }
        return null;
    }

    private void refresh() {
        index = firstIndex;
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh(index);
        }
    }

    private void load() {
        index++;
        setRefreshing(true);
        if (listener != null) {
            listener.onLoad(index);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(int index);

        void onLoad(int index);
    }
}
