/*
 * Backs the on-demand grid with a list of MovieInfo. Each cell comes from SectionViews.poster,
 * which is given the recycled view, one shared BitmapUtils and the movie's path and name.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.MovieInfo;

import java.util.ArrayList;

/** The video-on-demand grid: poster and name (the grid's owner plays the tapped one). */
public class MovieGridAdapter extends BaseAdapter {
    private final ArrayList<MovieInfo> movies;
    private final Context context;
    private final BitmapUtils bitmapUtils;

    public MovieGridAdapter(ArrayList<MovieInfo> movies, Context context) {
        this.movies = movies;
        this.context = context;
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public Object getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Whether the recycled view is reused is decided inside SectionViews.poster; 140 is passed
        // to it unchanged.
        return SectionViews.poster(context, bitmapUtils, convertView, movies.get(position).getPath(),
                movies.get(position).getName(), 140);
    }
}
