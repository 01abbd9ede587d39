package unnamed;

import android.widget.AbsListView;

/** Told when the list of the channel page fragmentId scrolls (moves the shared header). */
public interface ScrollTabHolder {
    void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int fragmentId);
}
