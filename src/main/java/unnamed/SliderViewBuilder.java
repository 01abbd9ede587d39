/*
 * Builds a discover-page carousel from one section's items and, depending on the method, gives its
 * pager a page transformer. add places the carousel in a padded box and returns the pager, so the
 * rotate and depth variants can attach their transformers.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.valmelia.bean.BaseUiInfo;

import java.util.ArrayList;

/** Carousel sections of the discover page ("slider"); the section's c_style picks how pages turn. */
public final class SliderViewBuilder {

    private SliderViewBuilder() {
    }

    public static void addDefaultSlider(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                        int screenWidth, int hSpacing, int vSpacing, int mode) {
        // A plain carousel that keeps the pager's own page motion.
        add(parent, index, context, sections, screenWidth, hSpacing, vSpacing);
    }

    /** mode 2 turns the pages in the screen's plane ("rotate"), mode 0 about their upright axis ("card") */
    public static void addRotateSlider(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                       int screenWidth, int hSpacing, int vSpacing, final int mode) {
        add(parent, index, context, sections, screenWidth, hSpacing, vSpacing)
                .setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // Clamping holds pages more than one page away at the full angle instead
                        // of turning them further.
                        float p = Math.max(-1f, Math.min(1f, position));
                        if (mode == 2) {
                            // The pivot is at the bottom centre: position 0.5 tilts the page 7.5
                            // degrees about its base.
                            page.setPivotX(page.getWidth() / 2f);
                            page.setPivotY(page.getHeight());
                            page.setRotation(15f * p);
                        } else {
                            // Position -1 turns the left page 30 degrees, and position 1 turns the
                            // right page -30 degrees.
                            page.setRotationY(-30f * p);
                        }
                    }
                });
    }

    /** the page leaving to the left slides over the next one, which grows and fades in behind it */
    public static void addDepthSlider(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                      int screenWidth, int hSpacing, int vSpacing, int mode) {
        // true reverses the drawing order, so the page on the left draws above the page to its
        // right as it leaves.
        add(parent, index, context, sections, screenWidth, hSpacing, vSpacing)
                .setPageTransformer(true, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // Pages at or left of centre, and pages fully off to the right, are reset,
                        // since pager views are reused at new positions.
                        if (position <= 0 || position >= 1) {
                            page.setAlpha(1f);
                            page.setTranslationX(0f);
                            page.setScaleX(1f);
                            page.setScaleY(1f);
                        } else {
                            // Position 0.5 gives scale 0.875, alpha 0.5 and a shift of half a
                            // width to the left. The shift cancels the pager's own scroll, so the
                            // page stays in place behind the leaving one.
                            float scale = 0.75f + 0.25f * (1 - position);
                            page.setAlpha(1 - position);
                            page.setTranslationX(page.getWidth() * -position);
                            page.setScaleX(scale);
                            page.setScaleY(scale);
                        }
                    }
                });
    }

    private static ViewPager add(LinearLayout parent, int index, Context context, ArrayList<BaseUiInfo> sections,
                                 int screenWidth, int hSpacing, int vSpacing) {
        LinearLayout box = new LinearLayout(context);
        // Half the vertical spacing goes above the carousel only.
        box.setPadding(0, vSpacing / 2, 0, 0);
        parent.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The carousel is half the screen width tall, so 1080px gives 540. There is no side or
        // page margin, so pages fill the width, and titles show in white on a translucent black
        // bar.
        return SectionViews.addCarousel(box, context, SectionViews.items(sections, index), screenWidth / 2,
                0, 0, true, 0x4D000000, 0xFFFFFFFF);
    }
}
