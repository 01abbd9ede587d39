package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.BaseUiInfo;

import java.util.ArrayList;

/**
 * Picture-ad sections of the discover page ("adv"), styles 1 to 11: the pictures only, in rows
 * whose column counts follow the style. picWidth is the height of a one-column picture (the
 * screen width over the section's scale); narrower pictures keep its proportions. The fifth
 * argument is not used.
 */
public final class AdvViewBuilder {

    private static final int[][] ROWS = {
            {1}, {2}, {3}, {4}, {1, 2}, {2, 1}, {1, 3}, {3, 1}, {2, 3}, {1, 4}, {5}
    };

    private AdvViewBuilder() {
    }

    public static void addStyle1(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(1, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle2(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(2, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle3(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(3, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle4(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(4, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle5(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(5, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle6(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(6, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle7(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(7, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle8(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(8, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle9(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(9, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle10(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                  int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(10, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    public static void addStyle11(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                  int fifth, int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        add(11, parent, index, context, sections, hSpacing, vSpacing, picWidth, bitmapUtils);
    }

    private static void add(int style, LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                            int hSpacing, int vSpacing, int picWidth, BitmapUtils bitmapUtils) {
        SectionViews.addBlock(parent, context, bitmapUtils, SectionViews.items(sections, index), ROWS[style - 1],
                SectionViews.IMAGE, picWidth, hSpacing, vSpacing);
    }
}
