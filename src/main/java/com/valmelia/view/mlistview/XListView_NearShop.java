package com.valmelia.view.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh list with a second header row under the refresh header, so item rows start
 * at position 2.
 */
public class XListView_NearShop extends XListView {

    public XListView_NearShop(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(new View(context), null, false);
    }
}
