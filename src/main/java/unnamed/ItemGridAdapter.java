/*
 * Feeds a grid from a list of beans: getCount sizes the grid, and getView fills one cell with the
 * bean's title and its image. The image loads through one BitmapUtils from the address
 * SectionViews.imageUrl builds; getItem and getItemId answer by position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.xinfu.R;

import java.util.List;

/** A grid of icons with their titles (the grid's owner handles taps). */
public class ItemGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<shouyeitembean> items;
    private final BitmapUtils bitmapUtils;

    public ItemGridAdapter(Context context, List<shouyeitembean> items) {
        this.context = context;
        this.items = items;
        // One loader serves every cell of this adapter.
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; both views are looked up again and overwritten, so
        // no earlier title or image stays in it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_view_item, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.getViewLinear);
        TextView title = (TextView) view.findViewById(R.id.gridview_text1);
        bitmapUtils.display(icon, SectionViews.imageUrl(context, items.get(position).getIMG()));
        title.setText(items.get(position).getTITLE());
        return view;
    }
}
