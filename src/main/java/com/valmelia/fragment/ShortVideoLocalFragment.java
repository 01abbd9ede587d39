/*
 * Shows a paged grid of nearby short videos fetched as JSON over HTTP GET and lets a tap open a
 * player activity. Loads start in initViews, from pull-to-refresh, from tapping the empty-state
 * layout and from scrolling near the end of the grid. All loads go through loadVideos, and each
 * reply is parsed into shortvideoInfo objects and appended to videoList before setVideoList hands
 * the list to the adapter. The fields isLoading, requestId, page and isRefreshing are shared by
 * these paths. They decide whether a load may start, whether its reply still counts, which page
 * comes next and whether the adapter is rebuilt or updated.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doublefi123.diary.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.ShortVideoPlayOneActivity;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.util.WIntegerUtils;
import com.valmelia.view.VpSwipeRefreshLayout;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;

// 同城短视频
public class ShortVideoLocalFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Holds the "interface" argument stored by newInstance and read back in onCreate.
     */
    private String interfaceName;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Screen width in pixels, read once in onCreate; each grid cell's height is derived from it in
     * getView.
     */
    private int screenWidth;
    /**
     * True while a request is in flight. loadVideos and onScrollStateChanged both check it, and
     * refresh and retry force it back to false.
     */
    private boolean isLoading = false;
    /**
     * loadVideos increments it and captures the new value for its callbacks, so a reply whose
     * captured value no longer matches is dropped.
     */
    private int requestId = 0; // 最近一次请求的序号

    private ShortVideoAdapter adapter;
    private LinearLayout noDataLayout;
    private GridView gridView;
    private VpSwipeRefreshLayout swipeRefresh;
    private HttpUtils httpUtils;
    /**
     * Starts true, so the first load shows the spinner and builds a fresh adapter; setVideoList
     * clears it after rebuilding.
     */
    private boolean isRefreshing = true;

    /**
     * Set in onScroll to first visible position plus visible count, one past the last visible
     * index.
     */
    private int lastVisibleItem;
    private int firstVisibleItem;
    private int totalItemCount;

    /**
     * Shared with the adapter by reference. Successful loads append to it; onActivityResult
     * replaces it with the list returned by the player.
     */
    private ArrayList<shortvideoInfo> videoList;
    SharedPreferences prefs;

    /**
     * Next page to request. Refresh resets it to 1, and each reply that adds at least one entry
     * advances it by one.
     */
    private int page = 1;
    private String userId;
    /**
     * Stores the name under the "interface" key. onCreate reads it through getArguments(), which
     * would be null for an instance created without arguments, so the fragment must be built here.
     */
    public static ShortVideoLocalFragment newInstance(String name) {
        ShortVideoLocalFragment f = new ShortVideoLocalFragment();
        Bundle args = new Bundle();
        args.putString("interface", name);
        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interfaceName = getArguments().getString("interface");
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The list is created once per fragment instance, before onCreateView, so the view code
        // can always use it without a null check.
        videoList = new ArrayList<>();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_shortvideo_local, null);
        bitmapUtils = new BitmapUtils(context);
        prefs = getActivity().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Read once per view creation and reused by every later load.
        userId = UserPrefs.getUserId(getActivity());
        initViews(view);
        return view;
    }

    /**
     * Wires the empty-state retry, pull-to-refresh and the grid before the first load.
     * swipeRefresh must be assigned before that load, because loadVideos calls setRefreshing on it
     * while isRefreshing is still true.
     */
    public void initViews(View view) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.layout_nodata);
        // Tapping the empty-state layout retries the same way pull-to-refresh does: it clears the
        // list, resets page and isLoading, and requests page 1.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    noDataLayout.setVisibility(View.GONE);
                    isRefreshing = true;
                    videoList.clear();
                    page = 1;
                    isLoading = false;
                    loadVideos(userId, UserPrefs.getMeid(getActivity()), AppConfig.BELONGS_APP_TYPE, 1);

                } else {
                    // Without a connection the tap does nothing visible except stop any spinner;
                    // the empty-state layout stays shown.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        swipeRefresh = (VpSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the list and restarts from page 1, superseding a load in
                // flight. Without a connection it only stops the spinner and keeps the current list.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    isRefreshing = true;
                    videoList.clear();
                    page = 1;
                    isLoading = false;
                    loadVideos(userId, UserPrefs.getMeid(getActivity()), AppConfig.BELONGS_APP_TYPE, 1);

                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),
                getResources().getColor(R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));

        gridView = (GridView) view.findViewById(R.id.shortvideo_grid);
        // The fragment itself receives scroll events; onScroll records positions and
        // onScrollStateChanged decides when to fetch the next page.
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                intent = new Intent(getActivity(), ShortVideoPlayOneActivity.class);
                // Sends the whole current list as a Serializable extra with the tapped position
                // and the next page. The player can then keep paging from where the grid stopped
                // and return its results under request code 1002.
                intent.putExtra("videoData", videoList);
                intent.putExtra("position", position);
                intent.putExtra("type", 1);
                intent.putExtra("page", page);
                startActivityForResult(intent, 1002);
            }
        });
        loadVideos(userId, UserPrefs.getMeid(getActivity()), AppConfig.BELONGS_APP_TYPE, 1);

    }

    private final int typeLocal = 1;
    private final int typeNetwork = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("收到回调" + resultCode);
        // Only the result code is checked, against 1002. The list is read from the "videodata"
        // extra and the scroll position from "firstItem".
        if (resultCode == 1002) {
            if (data != null) {
                ArrayList<shortvideoInfo> newVideos = (ArrayList<shortvideoInfo>) data.getSerializableExtra("videodata");
                int current = data.getIntExtra("firstItem", 0);
                // Clamps the position to at least 2. For example, a returned firstItem of 0
                // becomes 2, and 5 stays 5.
                if (current <= 2) {  current = 2;  }
                if (newVideos != null) {
                    LogUtil.log("返回数据长度：" + newVideos.size());
                    LogUtil.log("返回当前的索引：" + current);
                    // The returned list and next page replace the local ones rather than being merged.
                    // It is then shown through the same refresh-or-update path as a network load.
                    videoList = newVideos;
                    // Keeps the current page when the result carries no "page" extra.
                    page = data.getIntExtra("page", page);
                    setVideoList(videoList, isRefreshing, current);

                } else {
                    LogUtil.log("返回数据为空");
                }
            }

        }

    }


    /**
     * Caches the child views of one grid cell in the cell's tag, so a recycled cell is rebound
     * without repeating findViewById.
     */
    class ViewHolder {
        RelativeLayout layout;
        ImageView image;
        CircularImage avatar;
        TextView userName;
        TextView seeNum;
        TextView title;
    }

    /**
     * While isRefreshing is true it builds a new adapter on the given list and clears the flag, so
     * later loads take the update path. Otherwise it reuses the adapter, creating one only if none
     * exists yet.
     */
    public void setVideoList(ArrayList<shortvideoInfo> videoList, boolean isRefreshing, int Current) {
        LogUtil.log("加载新数据");
        // 这里加载网络数据后更新
        if (isRefreshing) {
            adapter = new ShortVideoAdapter(getActivity(), videoList);
            gridView.setAdapter(adapter);
            this.isRefreshing = false;
        } else {
            if (adapter == null) {
                adapter = new ShortVideoAdapter(getActivity(), videoList);
                gridView.setAdapter(adapter);
            } else {
                adapter.updateData(videoList);
                LogUtil.log("刷新数据");
            }
        }
    }

    /**
     * Renders shortvideoInfo entries into grid cells. It keeps a reference to the list it was
     * given rather than a copy, so updateData only swaps that reference and redraws.
     */
    class ShortVideoAdapter extends BaseAdapter {
        Context context;
        ArrayList<shortvideoInfo> items;

        public ShortVideoAdapter(Context context, ArrayList<shortvideoInfo> items) {
            this.context = context;
            this.items = items;
        }

        public void updateData(ArrayList<shortvideoInfo> newItems) {
            this.items = newItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // items must not be null here; every caller in this file passes videoList or a list
            // already checked for null.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shortvideo_gridview, parent, false);
                holder = new ViewHolder();
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_item_shortvideo);
                // Cell height is three quarters of the screen width, for example 810 px on a 1080
                // px screen. It is set only when a cell is inflated, and recycled cells keep it.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 3 / 4);
                holder.layout.setLayoutParams(layoutParams);
                holder.image = (ImageView) convertView.findViewById(R.id.image_shortvideo);
                holder.avatar = (CircularImage) convertView.findViewById(R.id.img_fabuzhe);
                holder.userName = (TextView) convertView.findViewById(R.id.name_fabuzhe);
                holder.seeNum = (TextView) convertView.findViewById(R.id.item_seenum);
                holder.title = (TextView) convertView.findViewById(R.id.video_context);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (items != null && items.size() > 0) {
                // The image's tag holds the URL last requested for that view. The image is
                // reloaded only when the bound URL differs, which avoids refetching when the same
                // item is rebound.
                if (!items.get(position).getVideoImg().equals(holder.image.getTag())) {
                    bitmapUtils.display(holder.image, items.get(position).getVideoImg());
                    holder.image.setTag(items.get(position).getVideoImg());
                }
                // The avatar uses the same URL-in-tag check as the cover image.
                if (!items.get(position).getHeadPortrait().equals(holder.avatar.getTag())) {
                    bitmapUtils.display(holder.avatar, items.get(position).getHeadPortrait());
                    holder.avatar.setTag(items.get(position).getHeadPortrait());
                }
                holder.userName.setText(items.get(position).getUserName());
                // The raw view count string is formatted for display by WIntegerUtils.
                holder.seeNum.setText(WIntegerUtils.SeeNum2String(items.get(position).getSeeNumber()));
                holder.title.setText(items.get(position).getName());
            } else {
                // The toast is shown only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "数据异常，请尝试刷新数据", Toast.LENGTH_SHORT).show();
                }
            }
            return convertView;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches the next page once scrolling stops within four items of the end. For example,
        // with 20 items, first visible 14 and 6 visible, lastVisibleItem is 20 ≥ 16, so a load
        // starts. With fewer than four items the test always passes.
        if (lastVisibleItem >= totalItemCount - 4 && scrollState == SCROLL_STATE_IDLE) {
            LogUtil.log(lastVisibleItem + "到最后项的时候加载");
            LogUtil.log("lastItem:" + lastVisibleItem + ",allItem:" + totalItemCount);
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                LogUtil.log("请求数据");
                // Returning early here avoids even the log noise while a request is already
                // running; loadVideos would also drop the call.
                if (isLoading) {
                    return;
                }
                // Uses the page field, unlike refresh and retry, which pass 1 explicitly.
                loadVideos(userId, UserPrefs.getMeid(getActivity()), AppConfig.BELONGS_APP_TYPE, page);
            } else {
                Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is one past the last visible index, so at the very end of the list it equals
        // totalItemCount.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.firstVisibleItem = firstVisibleItem;
        this.totalItemCount = totalItemCount;
    }

    public void loadVideos(String userId, String imei, String bAppType, int page) {
        // Only one request runs at a time. A call made while one is in flight is dropped, not
        // queued, but a refresh or retry supersedes it and its late reply is ignored. isLoading is
        // cleared in both onSuccess and onFailure.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The request number is captured in a final local so both callbacks can compare it against
        // the latest requestId.
        final int currentRequest = ++requestId;
        // The spinner is shown only for refresh loads; paging loads run without it.
        if (isRefreshing) {
            swipeRefresh.setRefreshing(true);
        }
        /**
         * 短视频同城
         */
        String url = UserPrefs.getServerUrl(getActivity()) + AppConfig.SHORT_VIDEO_LOCAL_PATH + "userId=" + userId
                + "&areaId=&belongsAppType=" + bAppType
                + "&meid=" + imei + "&address="
                + "&size=" + 20 + "&page=" + page;
        LogUtil.log("附近小视频数据：" + url);
        // A new HttpUtils is made per request, with a 5000 ms cache expiry for GET responses and
        // an 8000 ms timeout.
        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000 * 5);
        httpUtils.configTimeout(8000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (currentRequest != requestId) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                isLoading = false;
                // Redraws the current list even though nothing changed, then shows the empty-state
                // layout only when there is nothing at all to display.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (videoList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                LogUtil.log("附近小视频数据获取成失败：");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (currentRequest != requestId) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                String result = arg0.result;
                // Any current reply hides the empty-state layout before parsing; the code after
                // the finally block shows it again if the list is still empty.
                noDataLayout.setVisibility(View.GONE);
                LogUtil.log("推附近小视频数据获取成功：" + result);
                isLoading = false;
                ArrayList<shortvideoInfo> tempDatas = new ArrayList<>();
                // 接口未返回任何视频时为 false
                boolean hasNewData = true;
                try {
                    JSONObject rs = new JSONObject(result);
                    JSONObject data = null;
                    JSONArray datas = null;
                    if (!rs.isNull("success")) {
                        rs.getBoolean("success");
                    }
                    if (!rs.isNull("msg")) {
                        rs.getString("msg");
                    }
                    if (!rs.isNull("data")) {
                        data = rs.getJSONObject("data");
                    }
                    if (data != null) {
                        if (!data.isNull("last")) {
                            data.getBoolean("last");
                        }
                        if (!data.isNull("content")) {
                            datas = data.getJSONArray("content");
                        }
                        // A missing data object or an empty or missing content array marks the
                        // reply as having no new data.
                        if (datas != null && datas.length() > 0) {
                            for (int i = 0; i < datas.length(); i++) {
                                shortvideoInfo videoInfo = new shortvideoInfo();
                                JSONObject subData = datas.getJSONObject(i);
                                // Missing or null string fields become "" and missing booleans
                                // become false, so later code such as the tag comparisons in
                                // getView never sees null from this parser.
                                videoInfo.setVideoId(subData.isNull("videoId") ? "" : subData.getString("videoId"));
                                videoInfo.setName(subData.isNull("name") ? "" : subData.getString("name"));
                                videoInfo.setUrl(subData.isNull("url") ? "" : subData.getString("url"));
                                videoInfo.setVideoImg(subData.isNull("videoImg") ? "" : subData.getString("videoImg"));
                                videoInfo.setCreatTime(subData.isNull("creatTime") ? "" : subData.getString("creatTime"));
                                videoInfo.setUserId(subData.isNull("userId") ? "" : subData.getString("userId"));
                                videoInfo.setUserName(subData.isNull("userName") ? "" : subData.getString("userName"));
                                videoInfo.setHeadPortrait(subData.isNull("headPortrait") ? "" : subData.getString("headPortrait"));
                                videoInfo.setTypeId(subData.isNull("typeId") ? "" : subData.getString("typeId"));
                                videoInfo.setTypeName(subData.isNull("typeName") ? "" : subData.getString("typeName"));
                                videoInfo.setEditionId(subData.isNull("editionId") ? "" : subData.getString("editionId"));
                                videoInfo.setEditionName(subData.isNull("editionName") ? "" : subData.getString("editionName"));
                                // A missing view count, or a count of "0", is stored as "1", so
                                // the grid never shows zero views.
                                videoInfo.setSeeNumber(subData.isNull("seeNumber") ? "1" : subData.getString("seeNumber"));
                                if (videoInfo.getSeeNumber().equals("0")) {
                                    videoInfo.setSeeNumber("1");
                                }
                                videoInfo.setLikeNumber(subData.isNull("likeNumber") ? "" : subData.getString("likeNumber"));
                                videoInfo.setCommentNumber(subData.isNull("commentNumber") ? "" : subData.getString("commentNumber"));
                                videoInfo.setShareNumber(subData.isNull("shareNumber") ? "" : subData.getString("shareNumber"));
                                videoInfo.setJumpUrl(subData.isNull("jumpUrl") ? "" : subData.getString("jumpUrl"));
                                videoInfo.setConcern(subData.isNull("concern") ? false : subData.getBoolean("concern"));
                                videoInfo.setLike(subData.isNull("like")? false: subData.getBoolean("like"));
                                videoInfo.setAreaName(subData.isNull("areaName") ? "" : subData.getString("areaName"));
                                tempDatas.add(videoInfo);
                            }
                        } else {
                            hasNewData = false;
                        }
                    } else {
                        hasNewData = false;
                    }
                } catch (JSONException e) {
                    LogUtil.log("获取短视频数据解析失败");
                    // Entries parsed before the error stay in tempDatas but are dropped with it,
                    // so a partly valid page adds nothing and page does not advance.
                    hasNewData = false;
                } finally {
                    // 解析出错时不追加数据
                    if (hasNewData) {
                        noDataLayout.setVisibility(View.GONE);
                        videoList.addAll(tempDatas);
                        LogUtil.log("添加数据后当前总数据长度：" +  videoList.size());
                        // page advances only when entries were appended. For example, a refresh
                        // loads page 1 and leaves page at 2 for the next scroll load.
                        ShortVideoLocalFragment.this.page ++;
                        // Passing isRefreshing makes the first page after a refresh rebuild the
                        // adapter, while later pages only update it.
                        setVideoList(videoList, isRefreshing, 0);
                    }
                }
                // With no new entries, page is left unchanged, so the next scroll near the end
                // requests the same page again.
                if (!hasNewData) {
                    // The empty-state layout appears only when the whole list is empty; a
                    // non-empty list simply stops growing.
                    if (videoList == null || videoList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            // Redraws the grid so cells left over from before a refresh disappear
                            // once the list has been cleared.
                            adapter.notifyDataSetChanged();
                        }
                        LogUtil.log("总数据数据空");
                    } else {
                        LogUtil.log("新数据数据空");
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

}
