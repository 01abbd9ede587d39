package com.valmelia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valmelia.newslist.view.SampleListFragment_dk;
import com.valmelia.xinfu.R;

/**
 * One news channel opened from its desktop shortcut (the bundle of AppUtils.GreateIconDesk, handed
 * on by WelcomeActivity and MainActivity): the channel title and its news list.
 * newsType "1" is a native channel, "2" a valmelia news channel.
 */
public class SingleActionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        LinearLayout root = ThemeColors.page(this, extras.getString("newsTitle"), titleBarColor, titleTextColor);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.j1_content);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (savedInstanceState == null) {
            String type = extras.getString("newsType");
            Fragment list = SampleListFragment_dk.newInstance(0, extras.getString("newsIP"), extras.getString("channelID"),
                    "", "1".equals(type), "2".equals(type), extras.getString("newsTitle"),
                    extras.getString("clientInfo"), extras.getString("TemplateKey"));
            list.getArguments().putBoolean("header", false);
            getSupportFragmentManager().beginTransaction().add(content.getId(), list).commit();
        }
    }
}
