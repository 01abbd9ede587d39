// Stand-in for ListViewAnimations' swing-in-from-the-left decorator.
package com.haarman.listviewanimations.adapter.prepared;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SwingLeftInAnimationAdapter extends AnimationAdapter {

    public SwingLeftInAnimationAdapter(BaseAdapter decorated) {
        super(decorated);
    }

    @Override
    protected Animator[] getAnimators(ViewGroup parent, View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -parent.getWidth(), 0f)};
    }
}
