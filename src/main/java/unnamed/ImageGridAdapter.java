/*
 * Shows each item's picture in a grid cell, 90 dp high and cropped to fill the cell.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.shouyeitembean;

import java.util.List;

/** A grid of the items' pictures (the grid's owner handles taps). */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<shouyeitembean> items;
    private final BitmapUtils bitmapUtils;

    public ImageGridAdapter(Context context, List<shouyeitembean> items) {
        this.context = context;
        this.items = items;
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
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
        // Only an ImageView is reused; the scale type and size are set again on each call.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 90)));
        // SectionViews.imageUrl builds the full address from the item's IMG value before
        // BitmapUtils loads it.
        bitmapUtils.display(image, SectionViews.imageUrl(context, items.get(position).getIMG()));
        return image;
    }
}
