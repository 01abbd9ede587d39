package com.valmelia.util;

import android.view.View;
import android.widget.GridView;

public class GetItemViewFromGridOrListView {

    /** The item view at position: the shown child, or a fresh one from the adapter when scrolled away. */
    public static View getViewByPositionFromGridView(int position, GridView gridView) {
        int first = gridView.getFirstVisiblePosition();
        int last = first + gridView.getChildCount() - 1;
        if (position < first || position > last) {
            return gridView.getAdapter().getView(position, null, gridView);
        }
        return gridView.getChildAt(position - first);
    }
}
