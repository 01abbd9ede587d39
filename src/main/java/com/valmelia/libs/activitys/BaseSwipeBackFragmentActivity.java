package com.valmelia.libs.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * A fragment screen that closes when swiped to the right from its left edge. Its saved state is
 * handed to onSaveState and onRestoreState.
 */
public class BaseSwipeBackFragmentActivity extends FragmentActivity {
    private float downX;
    private float downY;

    public void onSaveState(Bundle outState) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        onRestoreState(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            int width = getWindow().getDecorView().getWidth();
            float dx = ev.getX() - downX;
            // Started in the left tenth, went a third of the width, and more sideways than up or down.
            if (downX < width / 10f && dx > width / 3f && dx > Math.abs(ev.getY() - downY)) {
                finish();
            }
        }
        return handled;
    }
}
