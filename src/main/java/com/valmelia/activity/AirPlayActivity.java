/*
 * Lists the names of the displays the system offers for presentation, under a title bar built by
 * ThemeColors.page. A status line above the list says whether any were found, and the list is read
 * once in onCreate and never refreshed.
 */
package com.valmelia.activity;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Screen casting (the "投屏" entry of the Me tab's menu): the displays the device can present on,
 * or a note that none was found.
 */
public class AirPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which comes at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = ThemeColors.page(this, "投屏", color_tbb, color_tbt);

        ArrayList<String> names = new ArrayList<String>();
        DisplayManager displays = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // Only the presentation category is asked for, so the device's own screen is normally not
        // listed.
        for (Display display : displays.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            names.add(display.getName());
        }
        TextView state = new TextView(this);
        state.setPadding(30, 30, 30, 30);
        state.setText(names.isEmpty() ? "未发现可投屏设备" : "可投屏设备");
        root.addView(state);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // Zero height with weight 1 lets the list take all the space left below the status line.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
