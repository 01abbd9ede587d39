/*
 * With more than one image, the adapter gets two extra pages, so swiping past either end lands on
 * a copy. The scroll-state listener then jumps without animation to the real page of the same
 * image. imageIndex maps each page to an image index, which the adapter, the click listener and
 * the dots all use. The self-reposting Runnable advances one page per interval while the pager is
 * attached to a window. The listener setters work before or after initVps, because the fields are
 * read when each event arrives.
 */
package com.valmelia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;

/**
 * Endless image banner: n images on n + 2 pages (page 0 repeats the last image, page n + 1 the
 * first), a dot per image, and a turn to the next page every few seconds.
 */
public class AdViewpagerUtil {

    public interface OnAdItemClickListener {
        /** position: the image's index, 0 to n - 1 */
        void onItemClick(View v, int position);
    }

    public interface OnAdPageChangeListener {
        /** position: the pager page, 0 to n + 1 */
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Public so callers can configure or replace the loader; when it is set to null, pages are
     * built without images.
     */
    public BitmapUtils bitmapUtils;
    private final Context context;
    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final int intervalMillis;
    private final int pageMargin;
    private final String[] urls;
    private OnAdItemClickListener onAdItemClickListener;
    private OnAdPageChangeListener onAdPageChangeListener;

    /**
     * Moves one page forward and posts itself again, so once posted it repeats every
     * intervalMillis until it is removed from the pager's queue.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            viewPager.postDelayed(this, intervalMillis);
        }
    };

    /** intervalSeconds: time per image; pageMargin: pixels between pages. */
    public AdViewpagerUtil(Context context, ViewPager viewPager, LinearLayout dotsLayout, int intervalSeconds,
                           int pageMargin, String[] urls) {
        this.context = context;
        this.viewPager = viewPager;
        this.dotsLayout = dotsLayout;
        this.intervalMillis = intervalSeconds * 1000;
        this.pageMargin = pageMargin;
        this.urls = urls;
        this.bitmapUtils = new BitmapUtils(context);
    }

    public void setOnAdItemClickListener(OnAdItemClickListener listener) {
        this.onAdItemClickListener = listener;
    }

    public void setOnAdPageChangeListener(OnAdPageChangeListener listener) {
        this.onAdPageChangeListener = listener;
    }

    /** Builds the pages and dots and starts turning the pages. */
    public void initVps() {
        final int n = urls.length;
        // For example, n = 3 gives 5 pages: the last-image copy, images 0 to 2, then the
        // first-image copy. With 0 or 1 images there are no copies and no wrapping.
        final int pages = n > 1 ? n + 2 : n;
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                // index is fixed for each page view, so the click reports the image index, not the
                // page.
                final int index = imageIndex(page, n);
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (bitmapUtils != null) {
                    bitmapUtils.display(image, urls[index]);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAdItemClickListener != null) {
                            onAdItemClickListener.onItemClick(v, index);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                container.removeView((View) object);
            }
        });
        dotsLayout.removeAllViews();
        // 6 dp in pixels, e.g. 12 px at density 2, with half that as the left and right margin.
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < n; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dotsLayout.addView(dot, lp);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showDot(imageIndex(page, n));
                if (onAdPageChangeListener != null) {
                    onAdPageChangeListener.onPageSelected(page);
                }
            }

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
                if (onAdPageChangeListener != null) {
                    onAdPageChangeListener.onPageScrolled(page, offset, offsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling settles on a copy page, this jumps without animation to the real
                // page of the same image: page 0 goes to n, page n + 1 goes to 1. For example,
                // with n = 3, settling on page 4 moves to page 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && n > 1) {
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(n, false);
                    } else if (viewPager.getCurrentItem() == n + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (onAdPageChangeListener != null) {
                    onAdPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // The first image starts highlighted; with no images there are no dots and this does
        // nothing.
        showDot(0);
        if (n > 1) {
            // Page 1 holds image 0; page 0 is the copy of the last image.
            viewPager.setCurrentItem(1, false);
            // Clears any pending turn before posting, so this step leaves exactly one turn queued.
            viewPager.removeCallbacks(turn);
            viewPager.postDelayed(turn, intervalMillis);
            // Stops the timer while the pager is off screen and restarts a full interval when it
            // returns.
            viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeCallbacks(turn);
                    v.postDelayed(turn, intervalMillis);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeCallbacks(turn);
                }
            });
        }
    }

    private static int imageIndex(int page, int n) {
        if (n <= 1) {
            return 0;
        }
        // Adding n keeps the value non-negative for page 0. With n = 3: page 0 gives 2, page 1
        // gives 0, and page 4 gives 0.
        return (page - 1 + n) % n;
    }

    private void showDot(int index) {
        // Builds a fresh oval for each dot on every call: opaque white for the selected index, and
        // white at half alpha (0x80) for the rest.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
            dotsLayout.getChildAt(i).setBackground(shape);
        }
    }
}
