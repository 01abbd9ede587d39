// Stand-in for ListViewAnimations' swing-in-from-the-bottom decorator.
package com.haarman.listviewanimations.adapter.prepared;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SwingBottomInAnimationAdapter extends AnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter decorated) {
        super(decorated);
    }

    @Override
    protected Animator[] getAnimators(ViewGroup parent, View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", parent.getHeight(), 0f)};
    }
}
