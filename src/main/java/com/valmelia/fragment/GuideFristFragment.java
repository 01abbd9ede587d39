/*
 * Builds one guide page in code: the app name, a "page/3" counter on a coloured background and, on
 * the last page only, a button that opens the welcome screen and finishes the guide activity. The
 * page, background and last fields are read when the view is created, so they must be set before
 * then. The pager calls onPageEnter and onPageLeave to fade the content in and to stop that fade.
 */
package com.valmelia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.activity.WelcomeActivity;
import com.valmelia.xinfu.R;

/**
 * First page of the first-run guide. The guide pages differ only by their content (page number
 * and colour); the last page ends the guide and opens the splash screen.
 */
public class GuideFristFragment extends GuideBaseFragment {

    /**
     * Read only in onCreateView, so later changes do not affect a page that is already built.
     */
    protected int page = 1;
    protected int background = 0xFF1E88E5;
    protected boolean last;
    private View content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(background);
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        TextView name = new TextView(getActivity());
        name.setText(R.string.app_name);
        name.setTextSize(32);
        name.setTextColor(Color.WHITE);
        column.addView(name);
        TextView text = new TextView(getActivity());
        // For example, page 2 shows "2/3"; the total of 3 is fixed.
        text.setText(page + "/3");
        text.setTextSize(18);
        text.setTextColor(Color.WHITE);
        // These are raw pixels, not dp, so the gaps vary with screen density.
        text.setPadding(0, 24, 0, 48);
        column.addView(text);
        if (last) {
            Button start = new Button(getActivity());
            start.setText("立即体验");
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), WelcomeActivity.class));
                    // Finishing the guide activity means going back from the welcome screen does
                    // not return to it.
                    getActivity().finish();
                }
            });
            column.addView(start);
        }
        content = column;
        root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onPageEnter() {
        // Nothing happens if the view has not been created yet; otherwise the content fades in
        // from transparent over 600 ms.
        if (content != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(600);
            content.startAnimation(fadeIn);
        }
    }

    @Override
    public void onPageLeave() {
        // Stops a fade that is still running when the page is left.
        if (content != null) {
            content.clearAnimation();
        }
    }
}
