package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.bean.scoreInfo;

import java.util.ArrayList;

/** Points history rows: what for and when on the left, the points on the right. */
public class ScoreAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<scoreInfo> items;

    public ScoreAdapter(Context context, ArrayList<scoreInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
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
        scoreInfo item = items.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(30, 20, 30, 20);
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.VERTICAL);
        TextView desc = new TextView(context);
        desc.setText(item.getDesc());
        desc.setTextColor(0xFF333333);
        desc.setTextSize(15);
        left.addView(desc);
        TextView date = new TextView(context);
        date.setText(item.getDate());
        date.setTextColor(0xFF999999);
        date.setTextSize(12);
        left.addView(date);
        row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        TextView points = new TextView(context);
        String addnum = item.getAddnum() == null ? "" : item.getAddnum();
        points.setText(addnum.startsWith("-") || addnum.startsWith("+") ? addnum : "+" + addnum);
        points.setTextColor(addnum.startsWith("-") ? 0xFF2E7D32 : 0xFFE53935);
        points.setTextSize(16);
        row.addView(points);
        return row;
    }
}
