/*
 * Builds section views from items held as three-string arrays: image path at 0, title at 1 and url
 * at 2. items and moduleItems convert beans to that form, addBlock lays items into rows of cells
 * made by cell, and addCarousel builds a pager with a title and dot bar over its bottom. Cells and
 * carousel pages both resolve pictures through imageUrl and open urls through open, so relative
 * image paths and empty urls are handled the same way everywhere. poster builds or refills one
 * adapter cell of the same picture-over-title form, and color reads section colours from text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.BaseUiInfo;
import com.valmelia.bean.BaseUiItemInfo;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.util.AdViewpagerUtil;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.JumpInterfaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The views the section builders share: a block of items laid out in rows of given column
 * counts, and an image carousel. Each item is {image, title, url}; a tap opens its url.
 */
final class SectionViews {

    /** image only, as tall as the section's picture height divided by the columns */
    static final int IMAGE = 0;
    /** image as wide as its cell, title below */
    static final int CARD = 1;
    /** small icon, title below */
    static final int ICON = 2;
    /** small image left, title right */
    static final int ROW = 3;
    /** title only */
    static final int TEXT = 4;

    private SectionViews() {
    }

    /** a relative image path is read from the content server */
    static String imageUrl(Context context, String path) {
        return CheckStartWithHttpUtil.isStartHttp(UserPrefs.getServerUrl(context), path);
    }

    /**
     * A null or empty url does nothing, so tapping a cell that has no link has no effect.
     */
    static void open(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            JumpInterfaceUtil.setData(context, url, null, null);
        }
    }

    /**
     * Reads the category items of section index in the {thumb, title, url} order that cell and
     * addCarousel index into. A section without category info gives an empty list; index must lie
     * within sections.
     */
    static List<String[]> items(ArrayList<BaseUiInfo> sections, int index) {
        List<String[]> items = new ArrayList<String[]>();
        if (sections.get(index).getCategoryInfo() != null) {
            for (BaseUiItemInfo info : sections.get(index).getCategoryInfo()) {
                items.add(new String[]{info.getThumb(), info.getTitle(), info.getUrl()});
            }
        }
        return items;
    }

    /**
     * Same conversion for module beans, in the same {image, title, url} order; null beans give an
     * empty list.
     */
    static List<String[]> moduleItems(List<shouyeitembean> beans) {
        List<String[]> items = new ArrayList<String[]>();
        if (beans != null) {
            for (shouyeitembean bean : beans) {
                items.add(new String[]{bean.getIMG(), bean.getTITLE(), bean.getURL()});
            }
        }
        return items;
    }

    /**
     * Width in pixels, not dp.
     */
    static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adds the items to parent in rows; pattern gives the columns of each row in turn and repeats.
     * pictureHeight is the height of a one-column picture; narrower pictures keep its proportions.
     */
    static void addBlock(LinearLayout parent, Context context, BitmapUtils bitmapUtils, List<String[]> items,
                         int[] pattern, int kind, int pictureHeight, int hSpacing, int vSpacing) {
        // A missing loader is replaced by a new one, made for this block only and shared by all
        // its cells.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setBackgroundColor(Color.WHITE);
        // Half the vertical spacing goes above and below the block, and each cell adds a quarter
        // on every side. Neighbouring cells therefore sit half a spacing apart, and the outer
        // cells sit three quarters of a spacing from the top and bottom edges.
        block.setPadding(hSpacing, vSpacing / 2, hSpacing, vSpacing / 2);
        int next = 0;
        // The row counter only picks the column count; the loop runs until every item is placed.
        // Example: pattern {1, 2} with 5 items gives rows of 1, 2, 1 and 2 columns, the last row
        // holding item 4 and one empty filler. No items give no rows, but the empty white block is
        // still added.
        for (int r = 0; next < items.size(); r++) {
            int columns = pattern[r % pattern.length];
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < columns; c++, next++) {
                // Width 0 with weight 1 splits the row evenly among its columns.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                p.setMargins(vSpacing / 4, vSpacing / 4, vSpacing / 4, vSpacing / 4);
                if (next < items.size()) {
                    // The picture height is divided by this row's column count: pictureHeight 300
                    // gives 300 in a one-column row and 150 in a two-column row.
                    row.addView(cell(context, bitmapUtils, items.get(next), kind, pictureHeight / columns), p);
                } else {
                    // An empty view fills each missing column of the last row, so its cells keep
                    // the same width as in full rows.
                    row.addView(new View(context), p);
                }
            }
            block.addView(row);
        }
        parent.addView(block, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private static View cell(final Context context, BitmapUtils bitmapUtils, final String[] item, int kind,
                             int pictureHeight) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(kind == ROW ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // ROW puts picture and title side by side, centred vertically. TEXT starts its title at
        // the left, and the other kinds centre their content horizontally.
        cell.setGravity(kind == ROW ? Gravity.CENTER_VERTICAL : kind == TEXT ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        // Taps anywhere in the cell open item[2] through open.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(context, item[2]);
            }
        });
        if (kind != TEXT) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // ROW icons are 60dp and other icons 44dp. For IMAGE and CARD this is also the least
            // picture height, so a pictureHeight of 0 still shows a 44dp-tall picture.
            int icon = DensityUtil.dip2px(context, kind == ROW ? 60 : 44);
            if (kind == IMAGE || kind == CARD) {
                cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        Math.max(pictureHeight, icon)));
            } else {
                cell.addView(image, new LinearLayout.LayoutParams(icon, icon));
            }
            bitmapUtils.display(image, imageUrl(context, item[0]));
        }
        // IMAGE cells show no title, and an empty title adds no text view, so such a cell is only
        // its picture.
        if (kind != IMAGE && !TextUtils.isEmpty(item[1])) {
            TextView title = new TextView(context);
            title.setText(item[1]);
            title.setTextColor(0xFF333333);
            // TEXT and ROW titles are 15sp, CARD and ICON titles 13sp; a long title ends in an
            // ellipsis after two lines.
            title.setTextSize(kind == TEXT || kind == ROW ? 15 : 13);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            // The 20px left padding separates a ROW title from its icon; the 6px top and bottom
            // padding applies to every title.
            title.setPadding(kind == ROW ? 20 : 0, 6, 0, 6);
            cell.addView(title);
        }
        return cell;
    }

    /**
     * Adds an endless carousel of the items' images, height pixels tall; titles, when shown, run
     * over the bottom of the picture. Returns the pager, for a page transformer.
     */
    static ViewPager addCarousel(LinearLayout parent, final Context context, final List<String[]> items, int height,
                                 int sideMargin, int pageMargin, boolean showTitle, int titleBackground,
                                 int titleColor) {
        FrameLayout frame = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        // Gives each pager its own id, even when one layout holds several carousels.
        pager.setId(View.generateViewId());
        // With clipping off, the side padding shows the edges of the neighbouring pages; with
        // sideMargin 0 the pages fill the width.
        pager.setClipToPadding(false);
        pager.setPadding(sideMargin, 0, sideMargin, 0);
        frame.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // The bar sits over the bottom of the pager through Gravity.BOTTOM in the frame. Its inset
        // is the side margin plus 16px, so its contents line up inside the visible page.
        bottom.setPadding(sideMargin + 16, 8, sideMargin + 16, 8);
        final TextView title = new TextView(context);
        title.setTextColor(titleColor);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 gives the title all the width the dots leave, ellipsized on one line.
        bottom.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        LinearLayout dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(dots);
        // Without titles the bar gets no background, but it still holds the dots.
        if (showTitle) {
            bottom.setBackgroundColor(titleBackground);
        }
        FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        frame.addView(bottom, bp);
        parent.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // Image urls are resolved once here, in item order, and handed to the carousel helper.
        final int n = items.size();
        String[] urls = new String[n];
        for (int i = 0; i < n; i++) {
            urls[i] = imageUrl(context, items.get(i)[0]);
        }
        // A final copy is needed because the anonymous listener below can only read final locals.
        final boolean titles = showTitle;
        AdViewpagerUtil carousel = new AdViewpagerUtil(context, pager, dots, 5, pageMargin, urls);
        carousel.setOnAdItemClickListener(new AdViewpagerUtil.OnAdItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                open(context, items.get(position)[2]);
            }
        });
        carousel.setOnAdPageChangeListener(new AdViewpagerUtil.OnAdPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (titles && n > 0) {
                    // Maps a page position back to an item index by shifting down one and
                    // wrapping. With 3 items, position 1 shows item 0, position 3 shows item 2,
                    // position 0 shows item 2 and position 4 shows item 0. A single item always
                    // shows index 0.
                    title.setText(items.get(n > 1 ? (position - 1 + n) % n : 0)[1]);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        carousel.initVps();
        // Sets the first item's title so the bar is not empty before any page change.
        if (titles && n > 0) {
            title.setText(items.get(0)[1]);
        }
        return pager;
    }

    /** a grid cell of an adapter: a picture imageHeightDp tall over its title */
    static View poster(Context context, BitmapUtils bitmapUtils, View convertView, String path, String title,
                       int imageHeightDp) {
        LinearLayout cell;
        // A recycled view is reused only if it is a LinearLayout. The lines below then take child
        // 0 as the picture and child 1 as the title, so convertView must be a cell built here.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
        } else {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setPadding(8, 8, 8, 8);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, imageHeightDp)));
            TextView text = new TextView(context);
            text.setTextColor(0xFF333333);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER);
            cell.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Picture and title are set on every call, for new and recycled cells alike, so a recycled
        // cell never keeps its former item.
        bitmapUtils.display(cell.getChildAt(0), imageUrl(context, path));
        ((TextView) cell.getChildAt(1)).setText(title);
        return cell;
    }

    /** a colour written "FFFFFF" or "#ffffff"; white when it doesn't parse */
    static int color(String value) {
        try {
            // A leading # is added when missing, so "FFFFFF" becomes "#FFFFFF". A null value, or
            // one that Color.parseColor rejects, throws and falls through to white.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }
}
