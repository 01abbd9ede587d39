// Stand-in for ListViewAnimations' scale-in decorator.
package com.haarman.listviewanimations.adapter.prepared;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ScaleInAnimationAdapter extends AnimationAdapter {
    private final float scaleFrom;

    public ScaleInAnimationAdapter(BaseAdapter decorated, float scaleFrom) {
        super(decorated);
        this.scaleFrom = scaleFrom;
    }

    @Override
    protected Animator[] getAnimators(ViewGroup parent, View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, 1f), ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, 1f)};
    }
}
