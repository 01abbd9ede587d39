package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.valmelia.bean.BaseUiInfo;

import java.util.ArrayList;

/** Picture-and-title sections of the discover page ("popular"), styles 1 to 5. */
public final class PopularViewBuilder {

    private PopularViewBuilder() {
    }

    /** one wide picture, then rows of two */
    public static void addStyle1(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int screenWidth, int hSpacing, int vSpacing, int halfWidth) {
        add(parent, index, context, sections, new int[]{1, 2}, SectionViews.CARD, halfWidth, hSpacing, vSpacing);
    }

    /** rows of two */
    public static void addStyle2(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int screenWidth, int hSpacing, int vSpacing, int halfWidth) {
        add(parent, index, context, sections, new int[]{2}, SectionViews.CARD, halfWidth, hSpacing, vSpacing);
    }

    /** rows of three */
    public static void addStyle3(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int screenWidth, int hSpacing, int vSpacing, int halfWidth) {
        add(parent, index, context, sections, new int[]{3}, SectionViews.CARD, halfWidth, hSpacing, vSpacing);
    }

    /** a list: picture left, title right */
    public static void addStyle4(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int screenWidth, int hSpacing, int vSpacing, int halfWidth) {
        add(parent, index, context, sections, new int[]{1}, SectionViews.ROW, halfWidth, hSpacing, vSpacing);
    }

    /** wide pictures with their titles, one a row */
    public static void addStyle5(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int screenWidth, int hSpacing, int vSpacing, int halfWidth) {
        add(parent, index, context, sections, new int[]{1}, SectionViews.CARD, halfWidth, hSpacing, vSpacing);
    }

    private static void add(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                            int[] pattern, int kind, int pictureHeight, int hSpacing, int vSpacing) {
        SectionViews.addBlock(parent, context, null, SectionViews.items(sections, index), pattern, kind,
                pictureHeight, hSpacing, vSpacing);
    }
}
