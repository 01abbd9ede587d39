/*
 * Adds no behaviour: it passes the movies and the activity, as its Context, to MovieGridAdapter.
 */
package unnamed;

import android.app.Activity;

import com.valmelia.bean.MovieInfo;

import java.util.ArrayList;

/** The column's name for MovieGridAdapter. */
public class MovieAdapter extends MovieGridAdapter {

    public MovieAdapter(ArrayList<MovieInfo> movies, Activity activity) {
        super(movies, activity);
    }
}
