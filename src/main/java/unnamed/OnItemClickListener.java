package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sackcentury.shinebuttonlib.ShineButton;

/** Clicks on a short video's like, comment, share and follow controls (position -1: player event). */
public interface OnItemClickListener {
    void onItemClick(View view, ImageView imageShare, ShineButton likeButton, TextView countText, int position);
}
