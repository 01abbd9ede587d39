/*
 * Renders one icon module as a block of cells. Each public method picks a column count and cell
 * kind and passes them to add, which turns the module's item beans into items and lays them out
 * through SectionViews.addBlock. The addNavStyle methods pass every argument unchanged to the
 * matching addShowStyle method, so both names give the same layout.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.shouyebean;

import java.util.ArrayList;

/**
 * Icon modules ("navIcon") of the home and mine pages whose first item URL holds showStyle=1 to
 * 5. addNavStyleN is the name the mine page uses for addShowStyleN.
 */
public final class ShowStyleRenderer {

    private ShowStyleRenderer() {
    }

    /** four columns: icon above title */
    public static void addShowStyle1(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                     int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        // Ten items give rows of 4, 4 and 2, the last row padded with two empty cells of equal
        // width.
        add(parent, index, context, modules, 4, SectionViews.ICON, hMargin, vMargin, bitmapUtils);
    }

    /** five columns: icon above title */
    public static void addShowStyle2(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                     int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        // Seven items give a row of 5 and a row of 2 with three empty fillers.
        add(parent, index, context, modules, 5, SectionViews.ICON, hMargin, vMargin, bitmapUtils);
    }

    /** three columns: icon above title */
    public static void addShowStyle3(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                     int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        // Icons stay 44dp whatever the column count; only the cell width changes.
        add(parent, index, context, modules, 3, SectionViews.ICON, hMargin, vMargin, bitmapUtils);
    }

    /** two columns: icon left, title right */
    public static void addShowStyle4(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                     int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        // ROW cells use 60dp icons and a 15sp title, with a left gap before the title.
        add(parent, index, context, modules, 2, SectionViews.ROW, hMargin, vMargin, bitmapUtils);
    }

    /** a list: icon left, title right */
    public static void addShowStyle5(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                     int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        // One column makes every item a full-width row.
        add(parent, index, context, modules, 1, SectionViews.ROW, hMargin, vMargin, bitmapUtils);
    }

    public static void addNavStyle1(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                    int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        addShowStyle1(parent, index, context, modules, screenWidth, hMargin, vMargin, one, bitmapUtils);
    }

    public static void addNavStyle2(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                    int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        addShowStyle2(parent, index, context, modules, screenWidth, hMargin, vMargin, one, bitmapUtils);
    }

    public static void addNavStyle3(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                    int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        addShowStyle3(parent, index, context, modules, screenWidth, hMargin, vMargin, one, bitmapUtils);
    }

    public static void addNavStyle4(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                    int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        addShowStyle4(parent, index, context, modules, screenWidth, hMargin, vMargin, one, bitmapUtils);
    }

    public static void addNavStyle5(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                                    int screenWidth, int hMargin, int vMargin, int one, BitmapUtils bitmapUtils) {
        addShowStyle5(parent, index, context, modules, screenWidth, hMargin, vMargin, one, bitmapUtils);
    }

    private static void add(LinearLayout parent, int index, Context context, ArrayList<shouyebean> modules,
                            int columns, int kind, int hMargin, int vMargin, BitmapUtils bitmapUtils) {
        // A one-element pattern gives every row the same column count. pictureHeight is 0 because
        // ICON and ROW cells size their images from fixed icon sizes and never read it. index must
        // lie within modules, and a module with no item beans adds an empty white block.
        SectionViews.addBlock(parent, context, bitmapUtils,
                SectionViews.moduleItems(modules.get(index).getShouyeitembeans()), new int[]{columns}, kind, 0,
                hMargin, vMargin);
    }
}
