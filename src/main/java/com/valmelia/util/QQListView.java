/*
 * Adds swipe-to-delete to a ListView. dispatchTouchEvent records where each gesture starts and
 * which row it hits. onTouchEvent opens a popup delete button over that row once a mostly
 * horizontal swipe to the left passes the slop. A tap on the button closes it and reports the
 * stored row position to the listener. A touch down while the popup is showing only closes it.
 */
package com.valmelia.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * ListView whose rows can be swiped to the left: the swipe shows a delete button at the end of the
 * row, and a tap on it reports the row's position. Any other touch hides the button.
 */
public class QQListView extends ListView {
    private final int touchSlop;
    private final PopupWindow popup;
    private DelButtonClickListener listener;
    private float downX, downY;
    private int downPosition, popupPosition;

    public QQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 24dp threshold, also used as the button's side padding; at density 2 it is 48 px.
        touchSlop = (int) (24 * context.getResources().getDisplayMetrics().density);
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0xFFE53935);
        delete.setGravity(Gravity.CENTER);
        delete.setPadding(touchSlop, 0, touchSlop, 0);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.clickHappend(popupPosition);
                }
            }
        });
        popup = new PopupWindow(delete, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDelButtonClickListener(DelButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (popup.isShowing()) {
                popup.dismiss();
                // Returning false on the down event means the list gets none of this gesture, so
                // the tap that closes the button neither selects a row nor scrolls.
                return false;
            }
            downX = ev.getX();
            downY = ev.getY();
            // This is INVALID_POSITION when the touch is below the last row, and then the button
            // never opens.
            downPosition = pointToPosition((int) downX, (int) downY);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The swipe must move left by more than touchSlop while staying within touchSlop
        // vertically. With a 48 px slop, 60 px left and 10 px down opens the button, but 60 px
        // left and 50 px down does not.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !popup.isShowing()
                && downPosition != INVALID_POSITION
                && downX - ev.getX() > touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            // Turns the adapter position into a child index; the result is null when the row has
            // scrolled off screen since the touch began.
            View row = getChildAt(downPosition - getFirstVisiblePosition());
            if (row != null) {
                // The position is kept separately so that the click reports the row the button was
                // opened for, even after later touches.
                popupPosition = downPosition;
                popup.setHeight(row.getHeight());
                // Anchored below the row and lifted by the row's height, the popup sits over the
                // row's right end at the same height.
                popup.showAsDropDown(row, 0, -row.getHeight(), Gravity.END);
                // Consuming the move keeps the list from treating it as a scroll.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface DelButtonClickListener {
        void clickHappend(int position);
    }
}
