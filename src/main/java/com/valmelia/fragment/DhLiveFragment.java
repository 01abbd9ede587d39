/*
 * Shows a simple white screen with a title and one button that opens the live SDK's live room
 * activity.
 */
package com.valmelia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.live.tidemedia.juxian.LibLiveActivity;

/**
 * The "DhLive" main tab: the entry of the live SDK's live room (its sign-in hook is set by
 * MainActivity).
 */
public class DhLiveFragment extends Fragment {

    /**
     * The layout is built in code: a vertical, centred column holding the label and the button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(getActivity());
        text.setText("直播");
        text.setTextSize(20);
        text.setTextColor(Color.BLACK);
        root.addView(text);
        Button enter = new Button(getActivity());
        enter.setText("进入直播间");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new LibLiveActivity.
                startActivity(new Intent(getActivity(), LibLiveActivity.class));
            }
        });
        root.addView(enter);
        return root;
    }
}
