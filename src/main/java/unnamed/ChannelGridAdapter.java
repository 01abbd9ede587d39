/*
 * Fills the channel picker grid with one centred, single-line title cell per channel. The cell
 * whose position equals selectedPage gets the "on" tab background, and every other cell gets the
 * normal item background.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmelia.news.info.ChannelInfo;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

/** The channel picker of the "add to desktop" sheet; the channel on show starts marked. */
public class ChannelGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<ChannelInfo> channels;
    /**
     * Compared with each position, so a negative or too-large value marks no cell.
     */
    private final int selectedPage;

    public ChannelGridAdapter(Activity activity, ArrayList<ChannelInfo> channels, int selectedPage) {
        this.activity = activity;
        this.channels = channels;
        this.selectedPage = selectedPage;
    }

    @Override
    public int getCount() {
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
        // Only a TextView is reused, and any other view type is replaced.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // The height is set to 40 dp on every call, so a reused cell always comes back to the same
        // size.
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(activity, 40)));
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine();
        cell.setTextColor(0xFF333333);
        cell.setText(channels.get(position).getTitle());
        // Both branches set a background, so a reused cell never keeps the mark of an earlier
        // position.
        cell.setBackgroundResource(position == selectedPage ? R.drawable.ph_tab_on : R.drawable.bg_item_todesk_xml);
        return cell;
    }
}
