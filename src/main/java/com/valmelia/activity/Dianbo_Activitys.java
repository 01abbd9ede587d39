/*
 * Shows the on-demand channel screen. It POSTs for a channel list and caches the raw reply in the
 * "user" preferences under "dianbo_tab". Once a non-empty list is parsed, it swaps the placeholder
 * layout for a tab strip over a ViewPager with one fragment per channel. On network failure it
 * falls back to the cached reply, and tapping the error image runs the fetch again. The intent
 * extra "isDJ" picks the server URL and is kept in a public static field. Page start and end
 * analytics events are sent from onResume and onPause.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.DianboInfo;
import com.valmelia.fragment.CategoryTabStrip;
import com.valmelia.fragment.NewDianBoFragment;
import com.valmelia.fragment.NewDianboOnefragment;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.PageType;

public class Dianbo_Activitys extends BaseFragmentActivity implements
        View.OnClickListener {
    private CategoryTabStrip tabStrip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private ImageView backButton;
    private ImageView errorImage;
    private TextView titleView;
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Public and static, so it outlives this instance; it is replaced by every parse in the
     * callbacks and again in the adapter constructor, and getItem indexes into it by page
     * position.
     */
    public static ArrayList<DianboInfo> channels;
    LayoutInflater inflater;
    RelativeLayout mainRelative;
    LinearLayout mainLine;
    Context context;
    RelativeLayout progressLayout;
    /**
     * Reset from the intent extra on every onCreate, defaulting to false; being static, its last
     * value stays readable after this screen closes.
     */
    public static boolean isDJ = false;
    private ImageView searchImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 both bars are made translucent; on API 21 and above the next block clears
        // these flags again and instead lays content out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }


        // The placeholder layout holds the progress view, the error image and the title bar;
        // showTabs later hides its line_main part and adds the tab layout into rela_main.
        setContentView(R.layout.pro_null);
        isDJ = getIntent().getBooleanExtra("isDJ", false);
        LogUtil.log("isDJ:" + isDJ);

        // themeColor and titleTextColor are inherited fields; the null check keeps onCreate
        // working if the layout lacks either background view.
        View bg = findViewById(R.id.layout_main_bg);
        View topbarbg = findViewById(R.id.layout_maintitle_bg);
        if (bg != null && topbarbg != null) {
            bg.setBackgroundColor(themeColor);
            topbarbg.setBackgroundColor(themeColor);
        }


        mainLine = (LinearLayout) findViewById(R.id.line_main);
        mainRelative = (RelativeLayout) findViewById(R.id.rela_main);
        inflater = LayoutInflater.from(Dianbo_Activitys.this);
        context = Dianbo_Activitys.this;
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // The title view's id comes from a different R class than the other ids on this screen.
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("点播");
        backButton.setColorFilter(titleTextColor);
        titleView.setTextColor(titleTextColor);

        errorImage = (ImageView) findViewById(R.id.img_error);
        errorImage.setOnClickListener(this);

        searchImage = (ImageView) findViewById(R.id.map_image);
        searchImage.setImageResource(R.drawable.dianbo_sousuo);
        // The search icon gets a click handler but is kept hidden, both here and again in
        // showTabs.
        searchImage.setVisibility(View.GONE);
        searchImage.setOnClickListener(this);



        // The fetch is asynchronous, so the views stay in their placeholder state until one of the
        // callbacks runs.
        loadChannels();
    }


    /**
     * Runs again on each tap of the error image; every call builds a fresh HttpUtils and request.
     */
    public void loadChannels() {

        HttpUtils http = new HttpUtils();

        String url;
        // With isDJ true the party base URL and path are used, otherwise the user's server URL and
        // the regular channel path.
        if (isDJ) {
            url = UserPrefs.getDjBaseUrl(this) + AppConfig.PARTY_VOD_CHANNEL_PATH;
        } else {
            url = UserPrefs.getServerUrl(this) + AppConfig.VOD_CHANNEL_PATH;
        }
        LogUtil.log("获取点播频道URL：" + url);

        http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {


            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("获取点播频道成功：" + responseInfo.result);
                try {
                    if (context == null) {
                        return;
                    }

                    SharedPreferences preferences;
                    preferences = getSharedPreferences("user", MODE_PRIVATE);

                    // Replies of five characters or fewer are not parsed at all: "[]" (length 2),
                    // for example, goes straight to the error image.
                    if (!responseInfo.result.equals("")&&responseInfo.result.length()>5) {
                        // May throw JSONException, caught below; a list that parses but has zero
                        // entries also ends on the error image.
                        channels = JsonParser.parseDianboList(responseInfo.result);
                        if (channels != null && channels.size() != 0) {
                            // The reply is stored once it has parsed. MyPagerAdapter builds its
                            // tabs from this stored string, not from the list parsed here, so this
                            // write has to happen before showTabs runs.
                            if (!preferences.getString("dianbo_tab", "").equals(responseInfo.result)) {
                                // Skipped when the stored text already matches; commit writes
                                // synchronously, so the new value is readable when showTabs builds
                                // the adapter.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("dianbo_tab", responseInfo.result);
                                editor.commit();
                            }
                            errorImage.setVisibility(View.GONE);
                            showTabs();
                        } else {

                            errorImage.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);

                        }
                    } else {
                        errorImage.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {

                    // A malformed reply is logged and the error image is shown for a retry.
                    e.printStackTrace();
                    errorImage.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (context == null) {
                    return;
                }


                try {
                    // The user is told of the failure first, then the last stored reply goes
                    // through the same non-empty, length and parse checks as a fresh one, so tabs
                    // can still appear without a connection.
                    Toast.makeText(Dianbo_Activitys.this, getResources().getText(R.string.get_fail), Toast.LENGTH_SHORT).show();
                    SharedPreferences preferences;
                    preferences = getSharedPreferences("user", MODE_PRIVATE);
                    String json = preferences.getString("dianbo_tab", "");
                    if (!json.equals("")&&json.length()>5) {
                        // Dianbo_DJ_Activitys stores its reply under the same key, so the list
                        // parsed here can come from either screen's last successful fetch.
                        channels = JsonParser.parseDianboList(json);

                        if (channels != null && channels.size() != 0) {
                            progressLayout.setVisibility(View.GONE);
                            errorImage.setVisibility(View.GONE);
                            showTabs();
                        } else {

                            errorImage.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                        }
                    } else {
                        errorImage.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorImage.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * Called only after channels was checked to hold at least one entry; each call inflates and
     * adds another copy of the tab layout to mainRelative.
     */
    public void showTabs() {

        mainLine.setVisibility(View.GONE);
        // Inflated without a parent, so the root's XML layout params are not applied; addView
        // gives it mainRelative's defaults.
        View fragmentview = inflater.inflate(R.layout.activity_main_fragemnt, null);
        mainRelative.addView(fragmentview);

        // bg is searched in the whole activity but topbarbg only in the new layout, so it is the
        // new title bar that gets the theme colour.
        View bg = findViewById(R.id.layout_main_bg);
        View topbarbg = fragmentview.findViewById(R.id.layout_maintitle_bg);
        if (bg != null && topbarbg != null) {
            bg.setBackgroundColor(themeColor);
            topbarbg.setBackgroundColor(themeColor);
        }


        tabStrip = (CategoryTabStrip) fragmentview.findViewById(R.id.category_strip);
        viewPager = (ViewPager) fragmentview.findViewById(R.id.view_pager);
        // Constructing the adapter replaces channels with the list parsed from the cache, so the
        // next line reads channels only after that reload.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive: with three channels the limit is 3, so no tab's fragment is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(channels.size());
        tabStrip.setViewPager(viewPager);

        // The inflated layout has its own back, title and search views; the fields are repointed
        // so later clicks and styling reach the visible copies.
        backButton = (ImageView) fragmentview.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) fragmentview.findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("点播");

        backButton.setColorFilter(titleTextColor);
        titleView.setTextColor(titleTextColor);

        searchImage = (ImageView) fragmentview.findViewById(R.id.map_image);
        searchImage.setImageResource(R.drawable.dianbo_sousuo);
        searchImage.setVisibility(View.GONE);
        searchImage.setOnClickListener(this);

    }

    /**
     * Re-reads and re-parses the cached "dianbo_tab" string, overwriting the static channels list,
     * and refills the activity's tabTitles with one title per channel.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * If parsing throws here, channels keeps whatever value it held before, and the titles are
         * built from that.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            tabTitles.clear();

            SharedPreferences preferences;
            preferences = getSharedPreferences("user", MODE_PRIVATE);
            String json = preferences.getString("dianbo_tab", "");

            try {
                channels = JsonParser.parseDianboList(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A null list yields one fallback title, so getCount is 1 and getItem builds a single
            // NewDianBoFragment with a null id.
            if (channels != null) {
                for (int i = 0; i < channels.size(); i++) {
                    // Appending "" turns a null name into the text "null" rather than throwing.
                    tabTitles.add(channels.get(i).getName() + "");
                }
            } else {
                tabTitles.add("视频");
            }


        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and getCount both read tabTitles, so the tab count follows the list filled in
            // the constructor.
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (channels != null) {
                // A channel with sub-channels gets a NewDianboOnefragment given only its position;
                // one without gets a NewDianBoFragment with the channel's id. The position is the
                // same index used for that tab's title.
                if (channels.get(position).getChannelList().size() > 0) {
                    return NewDianboOnefragment.newInstance(position);
                } else {
                    return NewDianBoFragment.newInstance(position,
                            channels.get(position).getId());
                }
            } else {
                return NewDianBoFragment.newInstance(position,
                        null);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a held Back key finishes the screen; the method returns
        // false for every key, including after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();

        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.img_error:

                // Retries the whole fetch; the progress view is not made visible again before it.
                loadChannels();
                break;
            case R.id.map_image:

                // Only shows a fixed toast; the icon is hidden, so this runs only if its
                // visibility is changed.
                Toast.makeText(Dianbo_Activitys.this, "搜索接口", Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after the switch for every click, whether or not its id matched a case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Always reports the VODVIDEO page, whether or not isDJ is set; onPause sends the matching
        // end event with the same name and code.
        PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.VODVIDEO.getPageName(), null, null, null);
        PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.VODVIDEO.getPageName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.VODVIDEO.getPageCode(), publicEvent, privateEvent);

    }


    @Override
    public void onPause() {
        super.onPause();
        PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.VODVIDEO.getPageName(), null, null, null);
        PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.VODVIDEO.getPageName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.VODVIDEO.getPageCode(), publicEvent, privateEvent);


    }
}
