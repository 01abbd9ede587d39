/*
 * Shows a tab strip over a pager whose pages are built by showTabs from the live list stored in
 * preferences. showTabs runs once on the cached copy so tabs can appear at once, then again after
 * the POST to the live list address stores a fresh copy. The pager is rebuilt only when the group
 * count changes, and Zhibo_item_Fragment receives just the page position.
 */
package com.valmelia.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.LiveInfo;
import com.valmelia.fragment.Zhibo_item_Fragment;
import com.valmelia.newslist.PagerSlidingTabStrip;
import com.valmelia.xinfu.R;

import org.json.JSONException;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * Live TV (link callapp:zhibo): one tab of live channels per group. The group list is the live
 * list of the server, cached as "zhibo_all" in the "user" preferences, which the tab pages read.
 * In list mode "1" tab n is group n; otherwise tab 0 ("全部") holds every channel and tab n group n-1.
 */
public class Zhibo_Activity extends BaseFragmentActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    /**
     * Stays -1 until the first build, so any real group count differs from it and triggers one.
     */
    private int groupCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = ThemeColors.page(this, "直播", titleBarColor, titleTextColor);
        tabStrip = new PagerSlidingTabStrip(this, null);
        root.addView(tabStrip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (40 * getResources().getDisplayMetrics().density)));
        pager = new ViewPager(this);
        pager.setId(R.id.j1_pager);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        showTabs();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, UserPrefs.getServerUrl(this) + AppConfig.LIVE_LIST_PATH,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // apply updates the in-memory preferences at once, so showTabs below reads
                        // the new list.
                        getSharedPreferences("user", MODE_PRIVATE).edit().putString("zhibo_all", responseInfo.result).apply();
                        showTabs();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.log("直播列表获取失败：" + msg);
                    }
                });
    }

    /** Builds the tabs from the cached list, unless their number is unchanged. */
    private void showTabs() {
        // The reply can arrive after the screen has started closing; nothing is built then.
        if (isFinishing()) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        ArrayList<LiveInfo> groups;
        try {
            // With nothing cached, the empty default is parsed; a parse error leaves the current
            // tabs as they are.
            groups = JsonParser.parseLiveInfoList(prefs.getString("zhibo_all", ""));
        } catch (JSONException e) {
            return;
        }
        // A fresh list with the same number of groups as the tabs shown does not rebuild them,
        // even if its contents differ.
        if (groups == null || groups.size() == 0 || groups.size() == groupCount) {
            return;
        }
        groupCount = groups.size();
        final boolean byGroup = "1".equals(UserPrefs.getLiveListMode(this));
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // With 3 groups there are 3 tabs in group mode, or 4 when the first tab is "全部".
                return byGroup ? groupCount : groupCount + 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (byGroup) {
                    return "频道" + (position + 1);
                }
                // Position 2 reads "频道3" in group mode and "频道2" otherwise, since tab 0 is taken
                // by "全部".
                return position == 0 ? "全部" : "频道" + position;
            }

            @Override
            public Fragment getItem(int position) {
                return Zhibo_item_Fragment.newInstance(position);
            }
        });
        // Keeps up to groupCount pages on each side alive, which covers every page from any
        // position.
        pager.setOffscreenPageLimit(groupCount);
        // The strip is bound after the adapter is set, so it reads the new titles.
        tabStrip.setViewPager(pager);
    }
}
