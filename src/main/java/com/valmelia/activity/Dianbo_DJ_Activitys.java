/*
 * Shows the party on-demand channel screen, always fetching from the party base URL and caching
 * the raw reply under "dianbo_tab" in the "user" preferences. A non-empty parse replaces the
 * placeholder layout with a tab strip and a ViewPager holding one fragment per channel. When the
 * request fails it falls back to the cached reply, and tapping the error image fetches again. The
 * adapter builds its titles by re-parsing that cached string into the public static channels list,
 * so the cache write must come before showTabs. Dianbo_Activitys writes and reads the same key, so
 * a fallback can show a list stored by that screen.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import com.valmelia.fragment.NewDianboOnefragment;
import com.valmelia.fragment.NewDianBoFragment;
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

public class Dianbo_DJ_Activitys extends BaseFragmentActivity implements
        View.OnClickListener {
    private CategoryTabStrip tabStrip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private ImageView backButton;
    private ImageView errorImage;
    private TextView titleView;
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Public and static; it is replaced on each parse in the callbacks and in the adapter
     * constructor, and getItem indexes into it by page position.
     */
    public static ArrayList<DianboInfo> channels;
    LayoutInflater inflater;
    RelativeLayout mainRelative;
    LinearLayout mainLine;
    Context context;
    RelativeLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it sits ahead of
        // the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Locks the screen to portrait; translucent status and navigation bars are set on every
        // API level here and never cleared.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        // The placeholder layout holds the progress view, the error image and the title bar;
        // showTabs hides its line_main part and adds the tab layout into rela_main.
        setContentView(R.layout.pro_null);

        mainLine = (LinearLayout) findViewById(R.id.line_main);
        mainRelative = (RelativeLayout) findViewById(R.id.rela_main);
        inflater = LayoutInflater.from(Dianbo_DJ_Activitys.this);
        context = Dianbo_DJ_Activitys.this;
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("点播");

        // titleTextColor is an inherited field; unlike Dianbo_Activitys, no theme colour is
        // applied to the backgrounds.
        backButton.setColorFilter(titleTextColor);
        titleView.setTextColor(titleTextColor);

        errorImage = (ImageView) findViewById(R.id.img_error);
        errorImage.setOnClickListener(this);

        // Asynchronous, so the placeholder stays until a callback chooses between tabs and the
        // error image.
        loadChannels();
    }


    /**
     * Called from onCreate and again on each tap of the error image; there is no URL switch here,
     * so the party URL is always used.
     */
    public void loadChannels() {

        HttpUtils http = new HttpUtils();

        String url = UserPrefs.getDjBaseUrl(this) + AppConfig.PARTY_VOD_CHANNEL_PATH;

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
                LogUtil.log(">>" + responseInfo.result);
                try {
                    if (context == null) {
                        return;
                    }

                    SharedPreferences preferences;
                    preferences = getSharedPreferences("user", MODE_PRIVATE);
                    // A reply of five characters or fewer, such as "[]" (length 2), is not parsed;
                    // this branch also hides the progress view.
                    if (!responseInfo.result.equals("")&&responseInfo.result.length()>5) {
                        // Throws JSONException on a malformed reply; a valid but empty list is
                        // handled by the else branch below.
                        channels = JsonParser.parseDianboList(responseInfo.result);
                        if (channels != null && channels.size() != 0) {
                            // Stored once it has parsed. MyPagerAdapter reads its tabs back from
                            // this key, so this write has to precede showTabs.
                            if (!preferences.getString("dianbo_tab", "").equals(responseInfo.result)) {
                                // Skipped when the stored text already matches; commit is
                                // synchronous, so the adapter reads the new value.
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
                        progressLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                    // Parse errors are logged and the error image is shown for a retry.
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
                    // The failure toast shows first, then the cached reply goes through the same
                    // length, parse and non-empty checks as a fresh one.
                    Toast.makeText(Dianbo_DJ_Activitys.this, getResources().getText(R.string.get_fail), Toast.LENGTH_SHORT).show();
                    SharedPreferences preferences;
                    preferences = getSharedPreferences("user", MODE_PRIVATE);
                    String json = preferences.getString("dianbo_tab", "");
                    if (!json.equals("")&&json.length()>5) {
                        // The cached text may have been stored by Dianbo_Activitys, which uses the
                        // same key.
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
     * Called only after channels held at least one entry; each call adds another instance of the
     * tab layout to mainRelative.
     */
    public void showTabs() {

        mainLine.setVisibility(View.GONE);
        View fragmentview = inflater.inflate(R.layout.activity_main_fragemnt, null);
        mainRelative.addView(fragmentview);

        tabStrip = (CategoryTabStrip) fragmentview.findViewById(R.id.category_strip);
        viewPager = (ViewPager) fragmentview.findViewById(R.id.view_pager);
        // The constructor reloads channels from the cache, so channels.size() on the next line
        // reflects that reload.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Every page stays in memory: four channels give a limit of 4.
        viewPager.setOffscreenPageLimit(channels.size());
        tabStrip.setViewPager(viewPager);

        // Repoints the fields at the inflated layout's own back and title views, so clicks and
        // colours reach the visible copies.
        backButton = (ImageView) fragmentview.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) fragmentview.findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("点播");

        backButton.setColorFilter(titleTextColor);
        titleView.setTextColor(titleTextColor);

    }

    /**
     * Builds titles from the cached string rather than from the list just parsed, and refills
     * the activity's tabTitles.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * If parsing throws, channels keeps its earlier value and the titles are built from that;
         * a null list yields one fallback title.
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

            if (channels != null) {
                for (int i = 0; i < channels.size(); i++) {
                    // Concatenating "" renders a null name as the text "null" instead of throwing.
                    tabTitles.add(channels.get(i).getName() + "");
                }
            } else {
                tabTitles.add("视频");
            }


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (channels != null) {
                // Channels with sub-channels get a NewDianboOnefragment given only the position;
                // others get a NewDianBoFragment with the channel id. With a null list, the single
                // page gets a null id.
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
        // Only the first down event of Back finishes the screen; false is returned for every key.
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

                // Retries the fetch; the progress view is not shown again before it.
                loadChannels();
                break;

        }
        // Runs after the switch for every click, matched or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the PARTYVOD page; onPause sends the matching end event with the same name and
        // code.
        PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.PARTYVOD.getPageName(), null, null, null);
        PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.PARTYVOD.getPageName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.PARTYVOD.getPageCode(), publicEvent, privateEvent);

    }


    @Override
    public void onPause() {
        super.onPause();
        PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.PARTYVOD.getPageName(), null, null, null);
        PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.PARTYVOD.getPageName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.PARTYVOD.getPageCode(), publicEvent, privateEvent);

    }
}
