package unnamed;

import android.view.View;

/** Click on the share control of row index of a news list. */
public interface NewsItemClickListener {
    void onItemClick(NewsListAdapter adapter, View view, int index);
}
