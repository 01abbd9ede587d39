/*
 * Adapts a list of live channels to a grid. Each cell is made by SectionViews.poster from the
 * channel's path and name.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.Liveiteminfo;

import java.util.ArrayList;

/** The live-channel grid: cover and name (the grid's owner plays the tapped one). */
public class ChannelAdapter extends BaseAdapter {
    private final ArrayList<Liveiteminfo> channels;
    private final Context context;
    private final BitmapUtils bitmapUtils;

    public ChannelAdapter(ArrayList<Liveiteminfo> channels, Context context) {
        this.channels = channels;
        this.context = context;
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is handed on to SectionViews.poster, which decides whether to reuse it.
        return SectionViews.poster(context, bitmapUtils, convertView, channels.get(position).getPath(),
                channels.get(position).getName(), 90);
    }
}
