/*
 * Hosts a pager of short-video fragments whose layout depends on a stored tab-mode string. Modes
 * "1" and "2" show a single page with both tab labels hidden, and mode "3" places
 * ShortVideoQianChengFragment first and swaps the labels. Any other value, including an empty one,
 * shows ShortVideoLocalFragment and then ShortVideoQianChengFragment. initTabs sets up the labels
 * and assigns viewPager, and initPagerAdapter then attaches the adapter to it, so initTabs must
 * run first. Selecting a page restyles the two labels, and visibility changes send start and end
 * page events to Monitor.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.PageType;

@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class New_ClassifyFragment extends MainBaseFragment {


    // Set in onCreate from the "interface" argument with its spaces removed. Because it is static,
    // the latest instance to be created sets the value for all of them.
    public static String interfaceName;

    private Context context;

    private final String tag = "class";
    String categoryPath = "/MIS/visualization/app/category";
    String visitRecordPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";

    private List<Fragment> fragments = new ArrayList<Fragment>();

    // The form id is stored under the "interface" key, which onCreate reads.
    public static New_ClassifyFragment newInstance(String formId) {
        New_ClassifyFragment fragment = new New_ClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("interface", formId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interfaceName = getArguments().getString("interface");
        // Removes every space, so "a b c" becomes "abc". The argument must be present, because it
        // is used without a null check.
        if (interfaceName.contains(" ")) {
            interfaceName = interfaceName.replace(" ", "");
        }
        userId = UserPrefs.getUserId(getActivity());
        // The mode is read here and again in initTabs. Both the tab labels and the pager adapter
        // depend on it.
        tabMode = UserPrefs.getShortVideoTabMode(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newclassify;
    }

    @Override
    public void initView(View view) {//初始化标题栏
        super.initView(view);
        context = getActivity();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        // Only logs the width after it is measured in pixels.
        LogUtil.log("频幕宽度screenWidth:" + screenWidth);
        initTabs();
    }

    @Override
    protected void loadData() {


        initPagerAdapter();

    }


    private TextView localTab, recommendTab;

    public void initTabs() {
        // Reads the mode again so the labels match what the pager adapter will build.
        tabMode = UserPrefs.getShortVideoTabMode(getActivity());
        localTab = (TextView) findView(R.id.tab_local);
        recommendTab = (TextView) findView(R.id.tab_qianc);

        localTab.setShadowLayer(1f, 2, 2, Color.BLACK);
        recommendTab.setShadowLayer(1f, 2, 2, Color.BLACK);

        // An empty value or "0" gives two visible tabs that read "同城" and then "推荐". Unknown
        // values fall to the last branch and behave the same way.
        if (TextUtils.isEmpty(tabMode) || tabMode.equals("0")) {
            localTab.setVisibility(View.VISIBLE);
            recommendTab.setVisibility(View.VISIBLE);
            localTab.setText("同城");
            recommendTab.setText("推荐");

        } else if (tabMode.equals("1")) {
            localTab.setVisibility(View.GONE);
            recommendTab.setVisibility(View.GONE);
            localTab.setText("同城");
            recommendTab.setText("推荐");
        } else if (tabMode.equals("2")) {
            localTab.setVisibility(View.GONE);
            recommendTab.setVisibility(View.GONE);
            localTab.setText("同城");
            recommendTab.setText("推荐");
        } else if (tabMode.equals("3")) {
            localTab.setVisibility(View.VISIBLE);
            recommendTab.setVisibility(View.VISIBLE);
            localTab.setText("推荐");
            recommendTab.setText("同城");
        } else {
            localTab.setVisibility(View.VISIBLE);
            recommendTab.setVisibility(View.VISIBLE);
            localTab.setText("同城");
            recommendTab.setText("推荐");
        }

        // A zero duration enlarges the left tab at once, because ViewPager does not call
        // onPageSelected for the page it first shows.
        ViewPropertyAnimator.animate(localTab).scaleX(1.1f).setDuration(0);
        ViewPropertyAnimator.animate(localTab).scaleY(1.1f).setDuration(0);


        localTab.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Guards against a click before viewPager has been assigned at the end of
                // initTabs.
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recommendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1, true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewPager = (ViewPager) findView(R.id.newclassify_viewpage);
        // Connects the listener that restyles the tabs whenever a page is selected.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private String tabMode = "0";

    private int currentPage = 0;

    private String userId;
    private BitmapUtils bitmapUtils;

    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    public void initPagerAdapter() {

        // Uses the child fragment manager so the pages belong to this fragment.
        // FragmentPagerAdapter reuses a page it has already created instead of calling getItem
        // again for that position.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int pos) {

                // In modes "1" and "2" both branches return the same type, and getCount returns 1,
                // so only position 0 is ever built.
                if (tabMode.equals("1")) {
                    if (pos == 0) {
                        return ShortVideoLocalFragment.newInstance("");
                    } else {
                        return ShortVideoLocalFragment.newInstance("");
                    }
                } else if (tabMode.equals("2")) {
                    if (pos == 0) {
                        return ShortVideoQianChengFragment.newInstance("");
                    } else {
                        return ShortVideoQianChengFragment.newInstance("");
                    }

                } else if (tabMode.equals("3")) {
                    if (pos == 0) {
                        return ShortVideoQianChengFragment.newInstance("");
                    } else {
                        return ShortVideoLocalFragment.newInstance("");
                    }

                } else {
                    if (pos == 0) {
                        return ShortVideoLocalFragment.newInstance("");
                    } else {
                        return ShortVideoQianChengFragment.newInstance("");
                    }
                }
            }

            @Override
            public int getCount() {
                // Modes "1" and "2" give one page; every other value gives two.
                if (tabMode.equals("1")) {
                    return 1;
                } else if (tabMode.equals("2")) {
                    return 1;
                } else if (tabMode.equals("3")) {
                    return 2;
                } else {
                    return 2;
                }
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }

    private int screenWidth;


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            try {


                currentPage = pos;
                if (pos == 0) {

                    viewPager.setCurrentItem(0);
                    localTab.setTextColor(Color.WHITE);
                    recommendTab.setTextColor(Color.LTGRAY);

                    ViewPropertyAnimator.animate(localTab).scaleX(1.1f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(localTab).scaleY(1.1f)
                            .setDuration(200);

                    ViewPropertyAnimator.animate(recommendTab).scaleX(1.0f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(recommendTab).scaleY(1.0f)
                            .setDuration(200);

                } else if (pos == 1) {
                    viewPager.setCurrentItem(1);
                    localTab.setTextColor(Color.LTGRAY);
                    recommendTab.setTextColor(Color.WHITE);

                    ViewPropertyAnimator.animate(localTab).scaleX(1.0f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(localTab).scaleY(1.0f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(recommendTab).scaleX(1.1f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(recommendTab).scaleY(1.1f)
                            .setDuration(200);
                }


            } catch (Exception e) {

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    // Ensures that an "end" event is sent only after at least one "start", so a first call with
    // false sends nothing.
    private boolean hasShown = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible a "start" event is sent, and each hide after the
        // first show sends "end". The flag is never reset.
        if (!isVisibleToUser) {
            if (hasShown) {
                Log.i("OTH", "退出短视频模块-");
                PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.DUANSHIPIN.getPageName(), null, null, null);
                PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.DUANSHIPIN.getPageName(), null, null, null, null, null);
                Monitor.PageEvent(getActivity(), "end", PageType.DUANSHIPIN.getPageCode(), publicEvent, privateEvent);
            }
        } else {
            hasShown = true;
            Log.i("OTH", "进入短视频模块-");
            PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.DUANSHIPIN.getPageName(), null, null, null);
            PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.DUANSHIPIN.getPageName(), null, null, null, null, null);
            Monitor.PageEvent(getActivity(), "start", PageType.DUANSHIPIN.getPageCode(), publicEvent, privateEvent);
        }
    }

}
