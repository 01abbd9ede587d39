/*
 * Hosts a tab strip and ViewPager of NewDianBoFragment pages for the top-level channel at the
 * "position" argument in Dianbo_Activitys.channels. MyPagerAdapter turns that channel's
 * sub-channel names into tab titles, and the title count sets the page count. Each page receives
 * its page index and this channel's index, which NewDianBoFragment maps back to a sub-channel.
 * initData must run after initView, since it uses the pager and strip that initView binds.
 */
package com.valmelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.bean.ChannelSunSun;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserPrefs;

public class NewDianboOnefragment extends BaseFragment {
    private ViewPager viewPager;
    private CategoryTabStrip tabStrip;
    private MyPagerAdapter pagerAdapter;
    private boolean pageLoaded;
    private int position = 0;
    View rootView;
    private List<String> titles = new ArrayList<>();

    public static NewDianboOnefragment newInstance(int position) {
        NewDianboOnefragment fragment = new NewDianboOnefragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.item_lanmu_fragemnt, null);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; the value selects which entry of
        // Dianbo_Activitys.channels this pager shows.
        position = getArguments().getInt("position");
    }

    @Override
    protected void initView(View view) {
        tabStrip = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (Dianbo_Activitys.channels != null) {
            // The limit is one less than the sub-channel count; four sub-channels give five pages
            // outside mode "1" and a limit of 3, so up to three pages on each side of the current
            // one stay alive.
            if (Dianbo_Activitys.channels.get(position).getChannelList() != null)
                viewPager.setOffscreenPageLimit(Dianbo_Activitys.channels.get(position).getChannelList().size() - 1);
        }
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        titles = null;
    }

    @Override
    protected void onDataReady() {
    }

    @Override
    protected void lazyLoad() {
        if (!pageLoaded || !isVisibleToUser) {
            return;
        }
    }


    /**
     * getCount returns the title list size, so the titles decide how many NewDianBoFragment pages
     * exist.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Constructor for the pager adapter. Sets the titles initially.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are rebuilt here, and the adapter is created in initData, so they follow the
            // channel mode saved at that moment.
            titles = new ArrayList<>();
            if (Dianbo_Activitys.channels != null && Dianbo_Activitys.channels.get(position).getChannelList() != null) {
                if (UserPrefs.getChannelMode(getActivity()).equals("1")) {
                    for (int i = 0; i < Dianbo_Activitys.channels.get(position).getChannelList().size(); i++) {
                        titles.add(((ChannelSunSun) Dianbo_Activitys.channels.get(position).getChannelList().get(i)).getName());
                    }
                } else {
                    // Outside mode "1", a leading "全部" page is added only when there is more than
                    // one sub-channel; in mode "0" NewDianBoFragment treats page 0 as that
                    // combined page and page n as sub-channel n-1, e.g. two sub-channels give the
                    // titles "全部", first, second.
                    if (Dianbo_Activitys.channels.get(position).getChannelList().size() > 1) {
                        titles.add("全部");
                    }
                    for (int i = 0; i < Dianbo_Activitys.channels.get(position).getChannelList().size(); i++) {
                        titles.add(((ChannelSunSun) Dianbo_Activitys.channels.get(position).getChannelList().get(i)).getName());
                    }
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        /**
         * The page index goes in as position and this pager's channel index as tab position; the
         * id passed is the top-level channel's, which loadPage replaces when channels is set.
         */
        @Override
        public Fragment getItem(int position) {
            return NewDianBoFragment.newInstance(position, NewDianboOnefragment.this.position, Dianbo_Activitys.channels.get(NewDianboOnefragment.this.position).getId());
        }
    }
}
