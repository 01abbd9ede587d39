/*
 * Refresh layout that stops intercepting a gesture once it turns horizontal. A horizontally
 * scrolling child can then handle the drag, while vertical pulls still trigger a refresh.
 */
package com.valmelia.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** SwipeRefreshLayout that leaves horizontal drags to a pager inside it. */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean dragHorizontal;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // A gesture counts as horizontal once the sideways move passes the touch slop and
                // exceeds the vertical move, e.g. dx 30, dy 10 with a slop of 16. From then on,
                // every move in that gesture is left to the child.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    dragHorizontal = true;
                    return false;
                }
                break;
            default:
                // Up, cancel and other actions reset the flag so the next gesture starts fresh.
                dragHorizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
