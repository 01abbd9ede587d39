/*
 * Runs the short-video screen: a see-through status bar, a title bar, an optional shoot entry, and
 * a ViewPager holding one or two feed fragments. Which fragments appear is set by a tab mode read
 * from user preferences. onCreate reads the user id and the mode, then calls initViews and then
 * initViewPager. That order matters because initViews finds the pager and adds its page listener,
 * and initViewPager then sets the adapter. The mode string sets tab visibility and labels in
 * initViews, and page count and fragment order in the adapter. The page listener keeps both tabs'
 * colour and scale in step with the selected page, and onResume/onPause report start and end page
 * events.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.add.common.activity.VideoMainActivity;
import com.valmelia.fragment.ShortVideoLocalFragment;
import com.valmelia.fragment.ShortVideoQianChengFragment;
import com.valmelia.util.Monitor;
import com.valmelia.view.dialog.MyAlertDialog;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.PageType;

/**
 * 短视频主页(同城/推荐)
 */
public class ShortVideoMainActivity extends BaseFragmentActivity
{
    /**
     * Shown unless the stored shoot-title flag is exactly "0"; tapping it first checks that a user
     * is logged in.
     */
    private TextView    secondTitleView;          // 二级标题（拍摄）

    /**
     * Found in initViews and given its adapter in initViewPager; both tab click handlers
     * null-check it before paging.
     */
    private ViewPager   viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private BitmapUtils bitmapUtils;
    /**
     * Raw width of the default display in pixels; it is read once in onCreate and logged.
     */
    private int         screenWidth;

    /**
     * Read once in onCreate; the shoot click handler reads the id again rather than using this
     * field.
     */
    private String      userId;

    private final String logTag       = "class";
    private ImageView   backButton;
    private TextView    titleView;
	
	/**
	 * Left tab; it always moves to page 0, but its label depends on classifyType.
	 */
	private TextView localTab;
	/**
	 * Right tab; it always moves to page 1, labelled to match whichever fragment the adapter puts
	 * there.
	 */
	private TextView recommendTab;

    private List<Fragment> fragments  = new ArrayList<Fragment>();
    /**
     * Replaced in onCreate by the stored mode. "1" and "2" give one page and hide both tabs. "3"
     * puts the recommend fragment first. "0", empty or any other value gives local then recommend.
     */
    private String         classifyType = "0";//0、本地+经典 1、只显示本地 2、只显示经典 3、经典+本地

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // On KitKat and later, the status and navigation bars are made translucent so the
            // layout can draw behind them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // On Lollipop and later, the translucent flags are cleared again. They are replaced by
            // a layout that extends under a fully transparent status bar, and setting its colour
            // requires FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_shortvideomain);

        userId = UserPrefs.getUserId(this);

        // Must be read before initViews and initViewPager, which both branch on this value.
        classifyType = UserPrefs.getShortVideoTabMode(this);

        bitmapUtils = new BitmapUtils(this);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        LogUtil.log("频幕宽度screenWidth:" + screenWidth);

        // initViews must run first: it finds the ViewPager and adds the listener, and
        // initViewPager then assumes the pager field is set.
        initViews();
        initViewPager();
    }

    public void initViews()
    {
        View layout_title_bg = findViewById(R.id.layout_main_bg);
        View layout_sub_title_bg = findViewById(R.id.layout_maintitle_bg);

        // Both title backgrounds take titleBarColor from the base class; if either view is missing
        // from the layout, both are left unchanged.
        if (layout_title_bg != null && layout_sub_title_bg != null)
        {
            layout_title_bg.setBackgroundColor(titleBarColor);
            layout_sub_title_bg.setBackgroundColor(titleBarColor);
        }
        // The title id comes from another library's R class, so the inflated layout must contain
        // that view or the next line fails.
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("短视频");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setColorFilter(titleTextColor);
        titleView.setTextColor(titleTextColor);
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        // 拍摄入口
        secondTitleView = (TextView) findViewById(R.id.secondtitle);
        // Any value other than the string "0", including null, shows the shoot entry.
        boolean showShootTitle = !"0".equals(UserPrefs.getShowShootTitle(this));
        String secondTitle = "拍摄";
        secondTitleView.setText(secondTitle);
        secondTitleView.setVisibility(showShootTitle ? View.VISIBLE : View.GONE);
        secondTitleView.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                // Reads the id at click time, so a login that happened after onCreate is taken
                // into account.
                String userId = UserPrefs.getUserId(ShortVideoMainActivity.this);

                // A null or empty id means nobody is logged in: show the login prompt and stop
                // before VideoMainActivity is started.
                if (TextUtils.isEmpty(userId))
                {
                    new MyAlertDialog(ShortVideoMainActivity.this)
                            .setTitleText("您还未登录，请先登录").show();
                    // The click is tracked before the early return as well, so both paths report
                    // it.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                Intent intent = new Intent(ShortVideoMainActivity.this, VideoMainActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


		localTab = (TextView) findViewById(R.id.tab_local);
		recommendTab = (TextView) findViewById(R.id.tab_qianc);
		localTab.setShadowLayer(1,2,2, Color.BLACK);
		recommendTab.setShadowLayer(1,2,2, Color.BLACK);
		// Empty or "0" falls to the outer else and shows both tabs as local then recommend. The
		// inner else does the same for unknown codes, for example "5".
		if (!TextUtils.isEmpty(classifyType) && !classifyType.equals("0"))
		{
			if (classifyType.equals("1"))
			{
				// Single-page modes hide both tabs because there is nothing to switch between; the
				// labels are still set.
				localTab.setVisibility(View.GONE);
				recommendTab.setVisibility(View.GONE);
				localTab.setText("同城");
				recommendTab.setText("推荐");
			} else if (classifyType.equals("2"))
			{
				localTab.setVisibility(View.GONE);
				recommendTab.setVisibility(View.GONE);
				localTab.setText("同城");
				recommendTab.setText("推荐");
			} else if (classifyType.equals("3"))
			{
				localTab.setVisibility(View.VISIBLE);
				recommendTab.setVisibility(View.VISIBLE);
				// Mode "3" swaps the labels: the left tab reads recommend and the right reads
				// local, matching the adapter's order for that mode.
				localTab.setText("推荐");
				recommendTab.setText("同城");
			} else
			{
				localTab.setVisibility(View.VISIBLE);
				recommendTab.setVisibility(View.VISIBLE);
				localTab.setText("同城");
				recommendTab.setText("推荐");
			}
		} else
		{
			localTab.setVisibility(View.VISIBLE);
			recommendTab.setVisibility(View.VISIBLE);
			localTab.setText("同城");
			recommendTab.setText("推荐");
		}
		// A duration of 0 enlarges the left tab to 110% straight away, marking page 0 as selected
		// before any page-change callback has run.
		ViewPropertyAnimator.animate(localTab).scaleX(1.1f).setDuration(0);
		ViewPropertyAnimator.animate(localTab).scaleY(1.1f).setDuration(0);

		localTab.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Tab-to-page mapping is fixed: left goes to 0 and right to 1, whatever the labels
				// say. In mode "3" that is recommend and local.
				if(viewPager != null ) {
					viewPager.setCurrentItem(0, true);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		recommendTab.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(viewPager != null ) {
					viewPager.setCurrentItem(1, true);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

        viewPager = (ViewPager) findViewById(R.id.newclassify_viewpage);
        // The listener field is set when the activity is constructed, before onCreate, so it is
        // non-null here.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    public void initViewPager()
    {
        // The adapter reads classifyType on every call, so count and fragments follow the value
        // the field holds at that moment.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {

            @Override
            public int getCount()
            {
                // Modes "1" and "2" give one page. "3" and every other value give two; for
                // example, mode "0" gives 2.
                if (classifyType.equals("1"))
                {
                    return 1;
                } else if (classifyType.equals("2"))
                {
                    return 1;
                } else if (classifyType.equals("3"))
                {
                    return 2;
                }
                return 2;
            }

            @Override
            public Fragment getItem(int position)
            {
                // FragmentPagerAdapter calls getItem only when it has no cached fragment for a
                // position, so each call creates a new instance.
                if (classifyType.equals("1"))
                {
                    // 本地
                    if (position == 0)
                    {
                       // With a count of 1, only position 0 is requested; both branches here
                       // return the same kind of local fragment.
                       return ShortVideoLocalFragment.newInstance("");
                    } else
                    {
                        return ShortVideoLocalFragment.newInstance("");
                    }
                } else if (classifyType.equals("2"))
                {
                    // 精选
                    if (position == 0)
                    {
						return ShortVideoQianChengFragment.newInstance("");
                    } else
                    {
                        // 精选
						return ShortVideoQianChengFragment.newInstance("");
                    }
                } else if (classifyType.equals("3"))
                {

                    // Mode "3" order: recommend fragment at 0, local fragment at 1, matching the
                    // swapped tab labels set in initViews.
                    if (position == 0)
                    {
						return ShortVideoQianChengFragment.newInstance("");
                    } else
                    {
                        // 本地
						return ShortVideoLocalFragment.newInstance("");
                    }
                } else
                {
					// Default order for "0" and unknown modes: local at 0, recommend at 1.
					if(position == 0)
					{
						return ShortVideoLocalFragment.newInstance("");
					} else
					{
						// 精选
						return ShortVideoQianChengFragment.newInstance("");
					}
                }
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Builds public and private page events for the short-video list page and reports "start".
        // onPause reports the matching "end", so each pair brackets a period when the screen is
        // visible.
        PageEvent pageEvent_Public = Monitor.GetPublicPageEvent(PageType.SHORTVIDEOLIST.getTitle(), null, null, null);
        PageEvent pageVent_Private = Monitor.GetPrivatePageEvent(PageType.SHORTVIDEOLIST.getTitle(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", (PageType.SHORTVIDEOLIST.getCode()), pageEvent_Public, pageVent_Private);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        PageEvent pageEvent_Public = Monitor.GetPublicPageEvent(PageType.SHORTVIDEOLIST.getTitle(), null, null, null);
        PageEvent pageVent_Private = Monitor.GetPrivatePageEvent(PageType.SHORTVIDEOLIST.getTitle(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", (PageType.SHORTVIDEOLIST.getCode()), pageEvent_Public, pageVent_Private);
    }

    int currentPage = 0;

    /**
     * Holds no state of its own; only selection changes matter, and the scroll callbacks do
     * nothing.
     */
    OnPageChangeListener pageChangeListener = new OnPageChangeListener()
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int page)
        {
            try
            {
                // Records the index first; only pages 0 and 1 update the tabs, and any other index
                // changes nothing else.
                currentPage = page;
                if (page == 0)
                {
                    // Setting the already selected index does not move the pager. The selected tab
                    // then turns white and grows to 110% over 200 ms, while the other turns light
                    // grey and shrinks back to 100%.
                    viewPager.setCurrentItem(0);
					localTab.setTextColor(Color.WHITE);
					recommendTab.setTextColor(Color.LTGRAY);
					ViewPropertyAnimator.animate(localTab).scaleX(1.1f).setDuration(200);
					ViewPropertyAnimator.animate(localTab).scaleY(1.1f).setDuration(200);
					ViewPropertyAnimator.animate(recommendTab).scaleX(1.0f).setDuration(200);
					ViewPropertyAnimator.animate(recommendTab).scaleY(1.0f).setDuration(200);

                } else if (page == 1)
                {
                    // Mirror of page 0: the right tab becomes white and enlarged, and the left
                    // becomes light grey at normal size.
                    viewPager.setCurrentItem(1);
                    localTab.setTextColor(Color.LTGRAY);
					recommendTab.setTextColor(Color.WHITE);
					ViewPropertyAnimator.animate(localTab).scaleX(1.0f).setDuration(200);
					ViewPropertyAnimator.animate(localTab).scaleY(1.0f).setDuration(200);
					ViewPropertyAnimator.animate(recommendTab).scaleX(1.1f).setDuration(200);
					ViewPropertyAnimator.animate(recommendTab).scaleY(1.1f).setDuration(200);
                }
            } catch (Exception e)
            {
            }
        }

    };


}
