/*
 * Draws a round menu button and opens an overlay of wide bars over the screen when tapped. The
 * button is an oval in normalColor with a column of small white bars, one per piece that
 * piecePlaceEnum counts. setShow(true) builds the overlay from the builders and the shops: each
 * shop gets a bar, up to four, and any bars after them open the full list. The overlay is added to
 * the root view, and boomLayer is non-null exactly while it is attached. SetArray_list and
 * addBuilder must be called before the menu is opened, because with no shops nothing opens, and
 * with fewer builders there are fewer bars.
 */
package com.valmelia.boommenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valmelia.activity.MoreNearShop_Activity;
import com.valmelia.activity.MoreNearShop_detail_Activity;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.boommenu.BoomButtons.ButtonPlaceEnum;
import com.valmelia.boommenu.BoomButtons.HamButtonBuilder;
import com.valmelia.boommenu.Piece.BoomPiece;
import com.valmelia.boommenu.Piece.PiecePlaceEnum;
import com.valmelia.util.JumpInterfaceUtil;

import java.util.ArrayList;

/**
 * Round "nearby shops" button. It shows one piece per boom button; a tap (or setShow(true))
 * booms it: a dimmed layer over the screen with one bar per shop, at most four, and after them a
 * bar that opens the whole list. A tap on the layer closes it.
 */
public class BoomMenuButton extends FrameLayout {
    /**
     * Caps the number of shop bars. For example, with 6 shops, 5 builders and buttonNumber 5,
     * count is 5: positions 0 to 3 show shops and position 4 is the list bar.
     */
    private static final int MAX_SHOP_BUTTONS = 4;

    /**
     * Fill of the oval background, applied again by refreshPieces whenever it changes.
     */
    private int normalColor = 0xFFFF7043;
    private ButtonEnum buttonEnum = ButtonEnum.Ham;
    /**
     * Decides how many small bars refreshPieces draws on the button.
     */
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.HAM_1;
    /**
     * Its buttonNumber() is one of the two caps on how many bars the overlay gets.
     */
    private ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.HAM_1;
    /**
     * Bar i of the overlay is made by builders.get(i), so the number of builders also caps the bar
     * count.
     */
    private final ArrayList<HamButtonBuilder> builders = new ArrayList<>();
    private ArrayList<NearShopInfo> shops = new ArrayList<>();
    private boolean isDefaultShops;
    private final LinearLayout pieces;
    /**
     * Non-null only while the overlay is attached to the root view; the tap toggle and setShow
     * rely on this.
     */
    private FrameLayout boomLayer;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        pieces = new LinearLayout(context);
        pieces.setOrientation(LinearLayout.VERTICAL);
        addView(pieces, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // A tap opens the menu when it is closed and closes it when it is open.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShow(boomLayer == null);
            }
        });
        // Draws the default look: one bar, because the default piece place is HAM_1.
        refreshPieces();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        refreshPieces();
    }

    public void setButtonEnum(ButtonEnum buttonEnum) {
        this.buttonEnum = buttonEnum;
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
        refreshPieces();
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
        this.buttonPlaceEnum = buttonPlaceEnum;
    }

    public void addBuilder(HamButtonBuilder builder) {
        builders.add(builder);
    }

    public void clearBuilders() {
        builders.clear();
    }

    /** The shops behind the buttons; isDefaultShops = they came from the map POI search. */
    public void SetArray_list(ArrayList<NearShopInfo> shops, boolean isDefaultShops) {
        // A null list becomes an empty one, so the isEmpty check in setShow cannot fail; a
        // non-null list is kept by reference.
        this.shops = shops == null ? new ArrayList<NearShopInfo>() : shops;
        this.isDefaultShops = isDefaultShops;
    }

    /** true booms the menu open, false closes it. */
    public void setShow(boolean show) {
        // Closing removes the overlay from whatever parent it was added to, and does nothing if it
        // is already closed.
        if (!show) {
            if (boomLayer != null) {
                ((ViewGroup) boomLayer.getParent()).removeView(boomLayer);
                boomLayer = null;
            }
            return;
        }
        View root = getRootView();
        // Opening is skipped if the menu is already open, the button is not visible, there are no
        // shops, or the root is this view itself or is not a FrameLayout that can hold the
        // overlay.
        if (boomLayer != null || getVisibility() != VISIBLE || shops.isEmpty()
                || root == this || !(root instanceof FrameLayout)) {
            return;
        }
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        boomLayer = new FrameLayout(context);
        // Translucent black that dims the screen behind the bars.
        boomLayer.setBackgroundColor(0x88000000);
        boomLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShow(false);
            }
        });
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int count = Math.min(buttonPlaceEnum.buttonNumber(), builders.size());
        for (int i = 0; i < count; i++) {
            // Positions past the shown shops become list bars. With 2 shops and 4 bars, positions
            // 2 and 3 both open the list.
            final boolean more = i >= Math.min(shops.size(), MAX_SHOP_BUTTONS);
            final NearShopInfo shop = more ? null : shops.get(i);
            // Text is the title followed by two spaces and the distance with "m" when a distance
            // is set; title "A" with distance "120" gives "A  120m".
            String text = more ? "更多商家" : shop.getTitle()
                    + (TextUtils.isEmpty(shop.getDistance()) ? "" : "  " + shop.getDistance() + "m");
            // A picture bar is used only for a shop with an empty title and a non-empty picture;
            // list bars are always text.
            View button = !more && TextUtils.isEmpty(shop.getTitle()) && !TextUtils.isEmpty(shop.getPicture())
                    ? builders.get(i).buildPicture(context, shop.getPicture()) : builders.get(i).build(context, text);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is closed before the target screen is opened.
                    setShow(false);
                    openShop(shop);
                }
            });
            // Every bar is 280dp wide and as tall as its content, with an 8dp gap above it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (int) (280 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (8 * density);
            column.addView(button, lp);
        }
        // The overlay fills the root, so a tap anywhere outside the centred column reaches the
        // layer and closes it.
        boomLayer.addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((FrameLayout) root).addView(boomLayer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** Opens one shop (its link, else its detail page), or the whole list when shop is null. */
    private void openShop(NearShopInfo shop) {
        Context context = getContext();
        // A null shop means the list bar. That bar passes the whole shop list plus the
        // isDefaultShops flag under "isContainGD".
        if (shop == null) {
            Intent intent = new Intent(context, MoreNearShop_Activity.class);
            intent.putExtra("array", shops);
            intent.putExtra("isContainGD", isDefaultShops);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(shop.getUrl())) {
            JumpInterfaceUtil.setData(context, shop.getUrl(), null, null);
        } else {
            Intent intent = new Intent(context, MoreNearShop_detail_Activity.class);
            intent.putExtra("array", shop);
            context.startActivity(intent);
        }
    }

    /**
     * Removing the old bars first keeps the count from piling up on repeated calls. Each bar is 18
     * by 3dp with a 2dp gap above every bar after the first, so HAM_3 is 3·3 + 2·2 = 13dp tall.
     */
    private void refreshPieces() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(normalColor);
        setBackground(circle);
        pieces.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < piecePlaceEnum.pieceNumber(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (18 * density),
                    (int) (3 * density));
            lp.topMargin = i == 0 ? 0 : (int) (2 * density);
            pieces.addView(BoomPiece.ham(getContext(), 0xFFFFFFFF), lp);
        }
    }
}
