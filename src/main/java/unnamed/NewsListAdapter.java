/*
 * Holds a news list that addData extends page by page, plus a set of row positions marked read.
 * getView builds each row in code: a title, greyed when its position is marked; a share label that
 * forwards the adapter, the view and the position to the listener; and, when the item has a
 * picture, an image sized from the screen width.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.news.info.NewsInfo;
import com.valmelia.util.CheckStartWithHttpUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * News rows: title (grey once read), picture on the right and a share control that reports the
 * row to the NewsItemClickListener. Picture paths are relative to serverUrl. The fourth and sixth
 * constructor arguments are not used.
 */
public class NewsListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<NewsInfo> news;
    private final String serverUrl;
    private final int screenWidth;
    private final BitmapUtils bitmapUtils;
    /**
     * Marks are tied to indices, not items; appending keeps the existing indices, so the marks
     * stay on the right rows.
     */
    private final Set<Integer> read = new HashSet<Integer>();
    private NewsItemClickListener listener;

    public NewsListAdapter(Activity activity, ArrayList<NewsInfo> news, String serverUrl, boolean flag,
                           int screenWidth, String extra) {
        this.activity = activity;
        this.news = news;
        this.serverUrl = serverUrl;
        this.screenWidth = screenWidth;
        this.bitmapUtils = new BitmapUtils(activity);
    }

    /** appends the next page */
    public void addData(ArrayList<NewsInfo> more) {
        // Appends to the same list given to the constructor, so the caller's list grows too; that
        // list must not be null.
        news.addAll(more);
        notifyDataSetChanged();
    }

    public void setReadPosition(int position) {
        // Only records the mark; the title turns grey once getView builds that row again.
        read.add(Integer.valueOf(position));
    }

    public void setOnItemClickListener(NewsItemClickListener listener) {
        this.listener = listener;
    }

    public List<NewsInfo> getList() {
        return news;
    }

    @Override
    public int getCount() {
        return news == null ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsInfo item = news.get(position);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(25, 20, 25, 20);
        LinearLayout left = new LinearLayout(activity);
        left.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(item.getTitle());
        title.setTextSize(16);
        title.setTextColor(read.contains(Integer.valueOf(position)) ? 0xFF999999 : 0xFF333333);
        title.setMaxLines(3);
        title.setEllipsize(TextUtils.TruncateAt.END);
        left.addView(title);
        final TextView share = new TextView(activity);
        share.setText("分享");
        share.setTextColor(0xFF1E88E5);
        share.setPadding(0, 12, 24, 0);
        // The final position makes each click report the row this view was built for; with no
        // listener set, the click does nothing.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(NewsListAdapter.this, v, position);
                }
            }
        });
        left.addView(share, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        // Rows without a picture get no image view, so the title column fills the whole width.
        if (!TextUtils.isEmpty(item.getImg())) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A third of the screen wide, in a 3:2 ratio: a 1080-pixel screen gives 360 by 240
            // pixels, with integer division.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth / 3, screenWidth * 2 / 9);
            p.setMargins(20, 0, 0, 0);
            row.addView(image, p);
            // isStartHttp gets the server URL and the picture path, and the address it returns is
            // what gets loaded.
            bitmapUtils.display(image, CheckStartWithHttpUtil.isStartHttp(serverUrl, item.getImg()));
        }
        return row;
    }
}
