/*
 * Turns a sign-in count into grid cells. getCount and getView both read signDays and signedToday,
 * and the two setters change them and call notifyDataSetChanged so the grid redraws.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The sign-in calendar: one cell a day, numbered from 1, whole weeks, four at least. Cell
 * signDays - 1 is today; the days before it are signed (filled in the theme colour), today is
 * filled once signed and outlined until then, the days after it are grey.
 */
public class SignAdapter extends BaseAdapter {
    private final Context context;
    private int signDays;
    private boolean signedToday;
    private final int themeColor;

    public SignAdapter(Context context, int signDays, boolean signedToday, int themeColor) {
        this.context = context;
        this.signDays = signDays;
        this.signedToday = signedToday;
        this.themeColor = themeColor;
    }

    public void markSigned() {
        signedToday = true;
        notifyDataSetChanged();
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds signDays up to whole weeks, never below 28: 30 days give 36 / 7 * 7 = 35 cells,
        // and 0 days give 28.
        return Math.max(28, (signDays + 6) / 7 * 7);
    }

    @Override
    public Object getItem(int position) {
        // Day numbers start at 1 while positions start at 0.
        return Integer.valueOf(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every attribute is set again below, so a recycled cell keeps nothing of its former day.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 40)));
        cell.setGravity(Gravity.CENTER);
        cell.setText(String.valueOf(position + 1));
        // A new oval is made on each bind, since a recycled cell's background may hold another
        // day's colours.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // With signDays 0, today is -1, so every cell takes the grey branch.
        int today = signDays - 1;
        if (position < today || (position == today && signedToday)) {
            shape.setColor(themeColor);
            cell.setTextColor(0xFFFFFFFF);
        } else if (position == today) {
            shape.setColor(0xFFFFFFFF);
            // The 4px ring marks today while it is still unsigned.
            shape.setStroke(4, themeColor);
            cell.setTextColor(themeColor);
        } else {
            shape.setColor(0xFFEEEEEE);
            cell.setTextColor(0xFF999999);
        }
        cell.setBackground(shape);
        return cell;
    }
}
