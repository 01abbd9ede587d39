package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.BaseUiInfo;

import java.util.ArrayList;

/**
 * Icon navigation sections of the discover page ("nav", and the cached "me_more" menu), styles
 * 1 to 7. The fifth argument (the index or the screen width, by caller) is not used.
 */
public final class NavViewBuilder {

    private NavViewBuilder() {
    }

    /** a list: icon left, title right */
    public static void addStyle1(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int halfWidth, BitmapUtils bitmapUtils) {
        add(parent, index, context, sections, 1, SectionViews.ROW, hSpacing, vSpacing, bitmapUtils);
    }

    /** two columns: icon left, title right */
    public static void addStyle2(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int halfWidth, BitmapUtils bitmapUtils) {
        add(parent, index, context, sections, 2, SectionViews.ROW, hSpacing, vSpacing, bitmapUtils);
    }

    /** four columns: icon above title */
    public static void addStyle3(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int halfWidth, BitmapUtils bitmapUtils) {
        add(parent, index, context, sections, 4, SectionViews.ICON, hSpacing, vSpacing, bitmapUtils);
    }

    /** five columns: icon above title */
    public static void addStyle4(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int halfWidth, BitmapUtils bitmapUtils) {
        add(parent, index, context, sections, 5, SectionViews.ICON, hSpacing, vSpacing, bitmapUtils);
    }

    /** three columns: icon above title */
    public static void addStyle5(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int halfWidth, BitmapUtils bitmapUtils) {
        add(parent, index, context, sections, 3, SectionViews.ICON, hSpacing, vSpacing, bitmapUtils);
    }

    /** four columns of titles */
    public static void addStyle6(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int halfWidth, BitmapUtils bitmapUtils) {
        add(parent, index, context, sections, 4, SectionViews.TEXT, hSpacing, vSpacing, bitmapUtils);
    }

    /** two columns of titles */
    public static void addStyle7(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int halfWidth, BitmapUtils bitmapUtils) {
        add(parent, index, context, sections, 2, SectionViews.TEXT, hSpacing, vSpacing, bitmapUtils);
    }

    private static void add(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                            int columns, int kind, int hSpacing, int vSpacing, BitmapUtils bitmapUtils) {
        SectionViews.addBlock(parent, context, bitmapUtils, SectionViews.items(sections, index), new int[]{columns},
                kind, 0, hSpacing, vSpacing);
    }
}
