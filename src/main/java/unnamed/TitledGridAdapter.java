/*
 * Subclass of ItemGridAdapter that adds nothing; its constructor hands the context and item list
 * straight up.
 */
package unnamed;

import android.content.Context;

import com.valmelia.bean.shouyeitembean;

import java.util.List;

/** The column page's name for ItemGridAdapter. */
public class TitledGridAdapter extends ItemGridAdapter {

    public TitledGridAdapter(Context context, List<shouyeitembean> items) {
        super(context, items);
    }
}
