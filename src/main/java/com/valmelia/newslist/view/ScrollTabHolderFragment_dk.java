package com.valmelia.newslist.view;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import unnamed.ScrollTabHolder;

/**
 * A channel page of the news tab: it reports the scrolls of its list to the holder, which moves
 * the shared header.
 */
public abstract class ScrollTabHolderFragment_dk extends Fragment implements ScrollTabHolder {
    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int fragmentId) {
    }
}
