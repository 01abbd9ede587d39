// Stand-in for ListViewAnimations' adapter decorator: delegates to the wrapped adapter and animates each row the first time it shows.
package com.haarman.listviewanimations.adapter.prepared;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class AnimationAdapter extends BaseAdapter {
    private static final long DURATION = 300;
    private final BaseAdapter decorated;
    private final SparseBooleanArray shown = new SparseBooleanArray();
    private AbsListView listView;

    protected AnimationAdapter(BaseAdapter decorated) {
        this.decorated = decorated;
    }

    public void setListView(AbsListView view) {
        listView = view;
        // The inner adapter also gets the list view, so stacked decorators each animate the same
        // row; ListViewAnimations animates only the outermost one.
        if (decorated instanceof AnimationAdapter) {
            ((AnimationAdapter) decorated).setListView(view);
        }
    }

    protected abstract Animator[] getAnimators(ViewGroup parent, View view);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = decorated.getView(position, convertView, parent);
        // A row shows without animation until setListView is called; ListViewAnimations throws
        // IllegalStateException instead.
        if (listView != null && !shown.get(position)) {
            shown.put(position, true);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(getAnimators(parent, view));
            set.setDuration(DURATION);
            set.start();
        }
        return view;
    }

    @Override
    public int getCount() {
        return decorated.getCount();
    }

    @Override
    public Object getItem(int position) {
        return decorated.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return decorated.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return decorated.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return decorated.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return decorated.hasStableIds();
    }

    @Override
    public boolean isEnabled(int position) {
        return decorated.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return decorated.areAllItemsEnabled();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        decorated.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        decorated.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        decorated.notifyDataSetChanged();
    }
}
