package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.shouyebean;

import java.util.ArrayList;

/**
 * Carousel, headline and column modules of the home and mine pages. The mine page calls
 * addSlider addBanner, addHotList addHotNews, and the margins horizontalMargin/verticalMargin
 * where the home page says defaultWidth/defaultHeight.
 */
public final class BannerRenderer {

    public static final int horizontalMargin = 25;
    public static final int verticalMargin = 25;
    public static final int defaultWidth = horizontalMargin;
    public static final int defaultHeight = verticalMargin;

    private BannerRenderer() {
    }

    /**
     * A carousel of the module's items, as tall as scale times its width (0.5 when not set).
     * horizontalScale shows that share of the screen width of the neighbouring pictures on each
     * side, horizontalSpacing is the gap between pictures. showTitle "1" runs the titles over the
     * pictures in fontColor on black of the given opacity. pageTitle, style and index are not used.
     */
    public static void addSlider(String pageTitle, LinearLayout parent, Activity activity, shouyebean module,
                                 int screenWidth, int marginH, int marginV, int style, double scale,
                                 double horizontalScale, int horizontalSpacing, boolean isRadius, String showTitle,
                                 double showTitleBgOpacity, String fontColor, int index) {
        int side = (int) (screenWidth * Math.max(0, horizontalScale));
        int height = (int) ((screenWidth - 2 * side) * (scale > 0 ? scale : 0.5));
        LinearLayout box = new LinearLayout(activity);
        box.setPadding(0, marginV, 0, 0);
        parent.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        int alpha = (int) (255 * Math.max(0, Math.min(1, showTitleBgOpacity)));
        ViewPager pager = SectionViews.addCarousel(box, activity, SectionViews.moduleItems(module.getShouyeitembeans()),
                height, side, horizontalSpacing, "1".equals(showTitle), Color.argb(alpha, 0, 0, 0),
                SectionViews.color(TextUtils.isEmpty(fontColor) ? "FFFFFF" : fontColor));
        if (isRadius) {
            GradientDrawable round = new GradientDrawable();
            round.setCornerRadius(24);
            round.setColor(Color.TRANSPARENT);
            pager.setBackground(round);
            pager.setClipToOutline(true);
        }
    }

    public static void addBanner(String pageTitle, LinearLayout parent, Activity activity, shouyebean module,
                                 int screenWidth, int marginH, int marginV, int style, double scale,
                                 double horizontalScale, int horizontalSpacing, boolean isRadius, String showTitle,
                                 double showTitleBgOpacity, String fontColor, int index) {
        addSlider(pageTitle, parent, activity, module, screenWidth, marginH, marginV, style, scale, horizontalScale,
                horizontalSpacing, isRadius, showTitle, showTitleBgOpacity, fontColor, index);
    }

    /** The module's titles, one a row. The first three and the last argument are not used. */
    public static void addHotList(float f, String a, String b, LinearLayout parent, Activity activity,
                                  shouyebean module, int screenWidth, int marginH, int marginV, int zero,
                                  BitmapUtils bitmapUtils) {
        SectionViews.addBlock(parent, activity, bitmapUtils, SectionViews.moduleItems(module.getShouyeitembeans()),
                new int[]{1}, SectionViews.TEXT, 0, marginH, marginV);
    }

    public static void addHotNews(float f, String a, String b, LinearLayout parent, Activity activity,
                                  shouyebean module, int screenWidth, int marginH, int marginV, int zero,
                                  BitmapUtils bitmapUtils) {
        addHotList(f, a, b, parent, activity, module, screenWidth, marginH, marginV, zero, bitmapUtils);
    }

    /** pictures only, in rows of the given columns */
    public static void addImageColumns(LinearLayout parent, ArrayList<shouyebean> modules, int index, int columns,
                                       Activity activity) {
        SectionViews.addBlock(parent, activity, null, SectionViews.moduleItems(modules.get(index).getShouyeitembeans()),
                new int[]{columns}, SectionViews.IMAGE, SectionViews.screenWidth(activity) / 2, horizontalMargin,
                verticalMargin);
    }

    /** pictures with their titles, in rows of the given columns */
    public static void addTitledColumns(LinearLayout parent, ArrayList<shouyebean> modules, int index, int columns,
                                        Activity activity) {
        SectionViews.addBlock(parent, activity, null, SectionViews.moduleItems(modules.get(index).getShouyeitembeans()),
                new int[]{columns}, SectionViews.CARD, SectionViews.screenWidth(activity) / 2, horizontalMargin,
                verticalMargin);
    }
}
