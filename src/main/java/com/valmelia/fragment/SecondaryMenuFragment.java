/*
 * Builds the second-level channel screen in code: a vertical layout pushed down by the header's
 * height, then a tab strip, then a pager that fills the rest. The child channels come from the
 * arguments as a serialized list. The pager's adapter makes one page per child. The strip takes
 * its titles from that adapter and gives the current tab the user's theme colour on each page
 * change.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valmelia.activity.WebFragment;
import com.valmelia.news.info.ChannelInfo;
import com.valmelia.newslist.PagerSlidingTabStrip;
import com.valmelia.newslist.view.SampleListFragment_dk;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

import unnamed.UserPrefs;

/**
 * A news channel with second-level channels: below the news tab's header, a tab strip and a pager
 * with one news list per child channel (a web page for a child with a jump address). The mode,
 * channel address, v3, v4 and level of the parent are not needed for that.
 */
public class SecondaryMenuFragment extends Fragment {

    private ArrayList<ChannelInfo> children;

    /**
     * Only bannerUrl, ipAddress and childChannels go into the arguments; the list has to be
     * serializable, which ChannelInfo is.
     */
    public static Fragment newInstance(String mode, String bannerUrl, String channelUrl, String ipAddress,
                                       String extraV3, String extraV4, String level,
                                       ArrayList<ChannelInfo> childChannels) {
        SecondaryMenuFragment fragment = new SecondaryMenuFragment();
        Bundle args = new Bundle();
        args.putString("bannerUrl", bannerUrl);
        args.putString("ipAddress", ipAddress);
        args.putSerializable("children", childChannels);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        children = (ArrayList<ChannelInfo>) getArguments().getSerializable("children");
        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // The top padding keeps the content below the shared header. With no banner it is a tenth
        // of the screen width, and with a banner it is six tenths, so 108 or 648 pixels on a
        // screen 1080 pixels wide. SampleListFragment_dk sizes its blank row by the same rule.
        root.setPadding(0, TextUtils.isEmpty(getArguments().getString("bannerUrl")) ? width / 10 : width * 6 / 10, 0, 0);
        final PagerSlidingTabStrip tabStrip = new PagerSlidingTabStrip(getActivity(), null);
        root.addView(tabStrip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 10));
        final ViewPager pager = new ViewPager(getActivity());
        // FragmentPagerAdapter names and places its page fragments by the pager's id, so the pager
        // must have one.
        pager.setId(R.id.j1_pager);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return children == null ? 0 : children.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return children.get(position).getTitle();
            }

            @Override
            public Fragment getItem(int position) {
                ChannelInfo child = children.get(position);
                // A child whose address starts with "http" opens as a web page. Any other child
                // gets a news list of its key with the list's own blank header turned off, since
                // this layout's padding already leaves room for the header.
                if (!TextUtils.isEmpty(child.getChannelJumpUrl()) && child.getChannelJumpUrl().startsWith("http")) {
                    return WebFragment.newInstance(child.getTitle(), child.getChannelJumpUrl(), position);
                }
                Fragment list = SampleListFragment_dk.newInstance(position, getArguments().getString("ipAddress"),
                        child.getKey(), "", child.isIs_natave(), child.isIs_valmelia_news(), child.getTitle(),
                        "", child.getVisualizationTemplateKey());
                list.getArguments().putBoolean("header", false);
                return list;
            }
        });
        // setViewPager has to come after setAdapter, because the tabs are built from the adapter's
        // titles during this call.
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabStrip.setCurrentTabColor(position, UserPrefs.getThemeColor(getActivity()));
            }
        });
        // At this point the strip shows its default colour; the first tab gets the theme colour
        // here, and later tabs get it when they are selected.
        if (children != null && children.size() > 0) {
            tabStrip.setCurrentTabColor(0, UserPrefs.getThemeColor(getActivity()));
        }
        return root;
    }
}
