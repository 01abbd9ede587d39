/*
 * Shows one tab of a live-channel grid. It renders the channel-group JSON cached under "zhibo_all"
 * in the "user" preferences, and refreshes that cache from the server on pull-down or when the
 * retry image is tapped. Every render goes through showCachedList: a successful request stores a
 * changed response and then re-renders from the cache, and a failed request re-renders the old
 * cache. The static liveInfos and channelItems lists are shared by every tab instance and
 * rewritten on each render, and item clicks read them to start playback with share data. initView
 * must run before initData, because initData attaches listeners to views that initView looks up.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.LiveInfo;
import com.valmelia.bean.Liveiteminfo;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.WebUtils;
import com.valmelia.xinfu.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;

import unnamed.ChannelAdapter;
import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;

public class Zhibo_item_Fragment extends BaseFragment {
    /**
     * Inflated once and kept, so later calls return the same view tree instead of inflating a new
     * one.
     */
    View rootView;
    /**
     * Tab index read from the arguments on first inflation; the list mode decides whether it maps
     * to group n or to group n-1.
     */
    private int position = 0;
    private ImageView defaultImage;
    GridView gridView;
    Context context = null;
    WebUtils webUtils = new WebUtils();
    private SwipyRefreshLayout refreshLayout;
    boolean isLoading = false;
    private RelativeLayout loadingLayout;
    BitmapUtils bitmapUtils;
    /**
     * Static, so each render overwrites the list that every other tab instance sees; item clicks
     * index into it with this tab's position.
     */
    public static ArrayList<LiveInfo> liveInfos;
    /**
     * Flattened channels of all groups, built only when tab 0 renders in the merged mode and read
     * only by tab 0's item clicks.
     */
    public static ArrayList<Liveiteminfo> channelItems;

    /**
     * Stores the tab index under "position", the key onCreateView reads when it first inflates the
     * layout.
     */
    public static Zhibo_item_Fragment newInstance(int position) {
        Zhibo_item_Fragment fragmentFirst = new Zhibo_item_Fragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    public static boolean hasCachedData =false;
    @Override
    protected void lazyLoad() {

    }

    protected void onLazyUnload() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The reused view may still be attached to the container it was added to earlier, so it is
        // detached before being returned again.
        if (rootView != null) {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        } else {
            Bundle args = getArguments();
            position = args.getInt("position");
            rootView = inflater.inflate(R.layout.zhibo_item_activity, null);
        }
        return rootView;
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.Curstom_gridview);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.public_pro_relative);
        defaultImage = (ImageView) view.findViewById(R.id.btn_default);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        // Renders from the cache at once, so stored channels appear before any request is sent.
        showCachedList();
    }

    @Override
    public void initData() {
        bitmapUtils = new BitmapUtils(getActivity());
        // The retry image is visible only after showRetry, so tapping it reloads after an empty
        // list, a missing group or a parse error.
        defaultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    requestLiveList();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // initView enables only the top direction, so onLoad stays empty and onRefresh is the
        // pull-down path.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                //开始刷新
                if (webUtils.isNetworkConnected(getActivity())) {
                    try {
                        requestLiveList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No request is sent while offline, so the indicator is stopped here; nothing
                    // else would stop it.
                    Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onLoad(int direction) {

            }

        });
        refreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        //item监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position is this tab's index and i is the tapped cell; the group is picked with
                // the same mapping showCachedList used for the adapter, so cell i names the same
                // channel.
                ArrayList<Liveiteminfo> liveiteminfoArr;
                if (UserPrefs.getLiveListMode(getActivity()).equals("1")) {
                    liveiteminfoArr = liveInfos.get(position).getChannelList();
                } else {
                    if (position == 0) {
                        liveiteminfoArr = channelItems;
                    } else {
                        liveiteminfoArr = liveInfos.get(position - 1).getChannelList();
                    }
                }
                String playUrl = liveiteminfoArr.get(i).getUrl();
                String name = liveiteminfoArr.get(i).getName();
                String id = liveiteminfoArr.get(i).getChaId();

                // Title and stream address are URL-encoded as query values, so a name like "A B"
                // becomes "A+B" and an ampersand in the address cannot split the query.
                String callbackUrl = UserPrefs.getShareBaseUrl(getActivity()) + AppConfig.SHARE_VIDEO_PATH + "title=" + URLEncoder.encode(name) + "&videoUrl=" + URLEncoder.encode(playUrl);
                String picPath =CheckStartWithHttpUtil.isStartHttp(UserPrefs.getServerUrl(getActivity()), liveiteminfoArr.get(i).getPath());

                LogUtil.log("分享的视频id：" + id);
                LogUtil.log("分享的图标：" + picPath);
                LogUtil.log("分享的标题：" + name);
                LogUtil.log("分享的内容：" + name);
                LogUtil.log("分享的地址：" + callbackUrl);
                // The share fields go to toPlayVideo together with the stream address, the name
                // and the "LIVE" type.
                Bundle shareBundle  = new Bundle();
                shareBundle.putString("shareId", id);
                shareBundle.putString("shareImg", picPath);
                shareBundle.putString("shareTitle", name);
                shareBundle.putString("shareContext", name);
                shareBundle.putString("shareUrl",callbackUrl);
                shareBundle.putInt("screenMode", 102);
                LogUtil.log("播放地址：" + playUrl);
                JumpInterfaceUtil.toPlayVideo(getActivity(), playUrl, name,"LIVE",shareBundle);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
    }

    /**
     * 请求直播列表
     */
    public void requestLiveList() {
        HttpUtils httpUtils = new HttpUtils();

        // The spinner, hidden retry image and visible grid are set before sending; both callbacks
        // end in showCachedList, which sets them again.
        loadingLayout.setVisibility(View.VISIBLE);
        defaultImage.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        httpUtils.send(HttpRequest.HttpMethod.POST, UserPrefs.getServerUrl(getActivity()) + AppConfig.LIVE_LIST_PATH, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Prints progress as current/total, for example 512/2048.
                System.out.println(current + "/" + total);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response can arrive after the fragment has left its activity; showCachedList
                // needs getActivity() for the preferences, so it returns early here.
                if (getActivity() == null) {
                    return;
                }
                SharedPreferences settings = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                String result = settings.getString("zhibo_all", "");
                LogUtil.log("直播刷新:" + responseInfo.result);
                // Writes only when the body differs from the cached text; apply updates the
                // in-memory preferences at once, so the showCachedList call below already reads
                // the new body.
                if (!result.equals(responseInfo.result)) {

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("zhibo_all", responseInfo.result);
                    editor.apply();
                }
                showCachedList();


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) {
                    return;
                }
                // A failed request leaves the cache as it was, so the grid shows the last stored
                // list, or the retry image if that list is empty or fails to parse.
                showCachedList();
            }
        });
    }

    /**
     * Parses the "zhibo_all" cache, then binds the channels for this tab. If the parsed list is
     * empty, or parsing throws JSONException, the retry image is shown instead of the grid.
     */
    public void showCachedList() {
        SharedPreferences settings = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String result = settings.getString("zhibo_all", "");

        try {
            // Replaced on every render, and because the field is static the new list also replaces
            // the one other tabs read.
            liveInfos = JsonParser.parseLiveInfoList(result);
            if (liveInfos.size() != 0) {
                ChannelAdapter channelAdapter;
                if (UserPrefs.getLiveListMode(getActivity()).equals("1")) {

                    // Tab n reads group n, so a list with no group n shows the retry image.
                    if (liveInfos.size() <= position) {
                        showRetry();
                        return;
                    }
                    // In mode "1" tab n binds group n directly, with no merged tab.
                    channelAdapter = new ChannelAdapter(liveInfos.get(position).getChannelList(), getActivity());
                    refreshLayout.setRefreshing(false);
                    gridView.setAdapter(channelAdapter);
                    loadingLayout.setVisibility(View.GONE);
                    defaultImage.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    if (position == 0) {
                        // Rebuilt from scratch on each render, so channels are not appended twice;
                        // groups are flattened in order, so groups of 2 and 3 channels give 5
                        // items with group 0's first.
                        channelItems = new ArrayList<>();
                        for (int i = 0; i < liveInfos.size(); i++) {
                            for (int k = 0; k < liveInfos.get(i).getChannelList().size(); k++) {
                                // Each channel is copied field by field into a new object,
                                // carrying chaId, description, itemVo, name, path and url.
                                Liveiteminfo liveiteminfo = new Liveiteminfo();
                                liveiteminfo.setChaId(liveInfos.get(i).getChannelList().get(k).getChaId());
                                liveiteminfo.setDescription(liveInfos.get(i).getChannelList().get(k).getDescription());
                                liveiteminfo.setItemVo(liveInfos.get(i).getChannelList().get(k).getItemVo());
                                liveiteminfo.setName(liveInfos.get(i).getChannelList().get(k).getName());
                                liveiteminfo.setPath(liveInfos.get(i).getChannelList().get(k).getPath());
                                liveiteminfo.setUrl(liveInfos.get(i).getChannelList().get(k).getUrl());

                                channelItems.add(liveiteminfo);
                            }
                        }
                        channelAdapter = new ChannelAdapter(channelItems, getActivity());
                    } else {
                        // Tab n reads group n-1, so it needs size > n-1. With 3 groups, tabs 1 to
                        // 3 are shown and tab 4 shows the retry image and returns.
                        if (liveInfos.size() > position - 1) {
                        } else {
                            showRetry();
                            return;
                        }

                        // Tab n binds group n-1 here because tab 0 holds the merged list.
                        channelAdapter = new ChannelAdapter(liveInfos.get(position - 1).getChannelList(), getActivity());
                    }
                    refreshLayout.setRefreshing(false);
                    gridView.setAdapter(channelAdapter);
                    loadingLayout.setVisibility(View.GONE);
                    defaultImage.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty group list is handled like a parse error and shows the retry image.
                showRetry();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showRetry();
        }
    }

    /**
     * Ends a load that has no grid to show: it stops the pull-down indicator, hides the spinner
     * and grid, and shows the image whose click calls requestLiveList.
     */
    private void showRetry() {
        refreshLayout.setRefreshing(false);
        loadingLayout.setVisibility(View.GONE);
        defaultImage.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

}
