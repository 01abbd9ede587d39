/*
 * Lists nearby shops; setData, or its alias updateList, swaps in a new list and tells the view to
 * redraw. getView builds each row in code: a square photo beside three single-line texts for name,
 * address and distance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

/** Nearby shop rows: photo, name, address and distance (the list's owner opens the tapped shop). */
public class NearShopAdapter extends BaseAdapter {
    /** the shops shown; the screens drop it when they close */
    public ArrayList<NearShopInfo> data;
    private final Context context;
    private final BitmapUtils bitmapUtils;

    public NearShopAdapter(ArrayList<NearShopInfo> shops, Context context) {
        this.data = shops;
        this.context = context;
        // A failed load shows the same placeholder used for shops with no picture, so both cases
        // look alike.
        this.bitmapUtils = new BitmapUtils(context).configDefaultLoadFailedImage(R.drawable.empty_photo);
    }

    public void setData(ArrayList<NearShopInfo> shops) {
        this.data = shops;
        // Without notifyDataSetChanged the list would keep the old count and rows.
        notifyDataSetChanged();
    }

    public void updateList(ArrayList<NearShopInfo> shops) {
        setData(shops);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearShopInfo shop = data.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(25, 20, 25, 20);
        ImageView photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 70 dp is converted to pixels, so the photo keeps the same physical size on every screen
        // density.
        int size = DensityUtil.dip2px(context, 70);
        row.addView(photo, new LinearLayout.LayoutParams(size, size));
        // An empty or null picture gets the placeholder directly and starts no load.
        if (TextUtils.isEmpty(shop.getPicture())) {
            photo.setImageResource(R.drawable.empty_photo);
        } else {
            bitmapUtils.display(photo, shop.getPicture());
        }
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setPadding(20, 0, 0, 0);
        text.addView(line(shop.getTitle(), 16, 0xFF333333));
        text.addView(line(shop.getAdd(), 13, 0xFF666666));
        // "350" becomes "350m"; an empty or null distance leaves the line blank instead of showing
        // "m" or "nullm".
        text.addView(line(TextUtils.isEmpty(shop.getDistance()) ? "" : shop.getDistance() + "m", 12, 0xFF999999));
        // Width 0 with weight 1 gives the text column all the room left after the photo, so long
        // names are cut off rather than widening the row.
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        return row;
    }

    /**
     * setTextSize(float) takes scaled pixels; each line stays single and ends with an ellipsis
     * when too long.
     */
    private TextView line(String value, int size, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
