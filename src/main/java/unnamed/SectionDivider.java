package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** The thin line between two sections of a configured page. */
public final class SectionDivider {

    private SectionDivider() {
    }

    public static void addDivider(LinearLayout parent, Context context, int hSpacing, int vSpacing) {
        View line = new View(context);
        line.setBackgroundColor(0xFFEAEAEA);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);
        p.setMargins(0, vSpacing, 0, 0);
        parent.addView(line, p);
    }
}
