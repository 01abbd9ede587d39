package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The search history rows (the screen keeps and saves the history itself). */
public class SearchHistoryAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> history;

    public SearchHistoryAdapter(Activity activity, ArrayList<String> history, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.history = history;
    }

    @Override
    public int getCount() {
        return history == null ? 0 : history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setPadding(30, 24, 30, 24);
        row.setTextColor(0xFF333333);
        row.setTextSize(15);
        row.setText(history.get(position));
        return row;
    }
}
