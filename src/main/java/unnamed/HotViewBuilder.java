/*
 * Adds one discover-page block of the items at index in sections. The two styles differ only in
 * the kind passed to SectionViews.addBlock: TEXT for style 1 and ROW for style 2.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.valmelia.bean.BaseUiInfo;

import java.util.ArrayList;

/** Headline sections of the discover page ("hot"): style 1 a list of titles, style 2 picture rows. */
public final class HotViewBuilder {

    private HotViewBuilder() {
    }

    public static void addStyle1(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int screenWidth, int hSpacing, int vSpacing, int halfWidth) {
        // The kind is SectionViews.TEXT, so the block shows the items as titles.
        SectionViews.addBlock(parent, context, null, SectionViews.items(sections, index), new int[]{1},
                SectionViews.TEXT, 0, hSpacing, vSpacing);
    }

    public static void addStyle2(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int screenWidth, int hSpacing, int vSpacing, int halfWidth) {
        // The same call as addStyle1, but with SectionViews.ROW, so the block shows picture rows.
        SectionViews.addBlock(parent, context, null, SectionViews.items(sections, index), new int[]{1},
                SectionViews.ROW, 0, hSpacing, vSpacing);
    }
}
