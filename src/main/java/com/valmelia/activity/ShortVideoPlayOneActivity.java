/*
 * Shows short videos as a vertical pager: a RecyclerView that snaps one page at a time plays
 * whichever item is fully visible, records a play for the item just left, and loads more pages
 * from the server as the user nears the end. The list arrives in the launching Intent and is
 * shared with the adapter. Scroll handling, likes, follows and paging all change that list in
 * place, and on back it goes back to the caller with the current index and page.
 * updateCurrentVideo is the central step: it runs after the first layout, after each scroll
 * settles and after every adapter rebuild, and it drives the adapter's reset, setCurrentHolder and
 * playCurrentVideo calls. Each recorded play is also saved locally as a browse record; these are
 * uploaded on pull-to-refresh, which then clears the list and reloads page 1, or on destroy.
 */
package com.valmelia.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.valmelia.adapter.ShortVideoListAdapter;
import com.valmelia.add.common.serverlt.RequestCallBack;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.fragment.ShortVideoCommentFragment;
import com.valmelia.libs.activitys.BaseSwipeBackFragmentActivity;
import com.valmelia.util.Monitor;
import com.valmelia.view.WrapContentLinearLayoutManager;
import com.valmelia.view.dialog.MyAlertDialog;
import com.valmelia.xinfu.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CountEventType;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.OnItemClickListener;
import unnamed.PageType;
import unnamed.StringUtil;
import unnamed.UserPrefs;

/**
 * 通过手指上下滑动方式播放短视频
 */
public class ShortVideoPlayOneActivity extends BaseSwipeBackFragmentActivity implements OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until then; initViews and every scroll
     * or play step depend on injection having run first.
     */
    @ViewInject(R.id.shortvideo_RecyclerView)
    private RecyclerView recyclerView;
    SharedPreferences userPrefs;
    private SwipyRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private ShortVideoListAdapter adapter;
    private ArrayList<shortvideoInfo> videoList;
    private SharedPreferences userSharedPrefs;
    private ShortVideoCommentFragment commentFragment;
    /**
     * Index from the "position" extra (0 if absent); the list scrolls there before the first play
     * is started.
     */
    private int startPosition = 0;
    private boolean hasLoaded = false;
    private String currentUserId = "";
    /**
     * Set true just before a pull-to-refresh reload so that the next successful load rebuilds the
     * adapter in refreshAdapter instead of appending; the rebuild clears it again.
     */
    private boolean refreshing = false;
    /**
     * Written only by the idle-scroll near-end check and used there and for logging.
     */
    private int firstVisiblePosition = 0, lastItemCount;
    /**
     * Keeps loadVideoList from sending overlapping requests: set before the request is sent and
     * cleared in both the success and the failure callback.
     */
    private boolean loadingMore = false;
    /**
     * "type" extra: 0 selects the recommended-list URL and any other value the local-list URL; on
     * back it also picks result code 1001 or 1002.
     */
    private int videoSource = 0;
    /**
     * Index most recently made current by updateCurrentVideo; returned to the caller as
     * "firstItem" on back.
     */
    private int firstItem = 0;
    /**
     * Mirrors videoList.size() after the Intent is read and after each load that adds items.
     */
    private int totalCount = 0;
    /**
     * Next page number to request. It starts from the "page" extra (0 if absent), is incremented
     * only after a load that adds content, and is reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    /**
     * While true, a runnable posted to the RecyclerView calls updateCurrentVideo after the next
     * layout so the starting item plays; that runnable then clears the flag.
     */
    private volatile boolean needsInitialScroll = true;
    /**
     * Index of the item now playing; -1 means none, so the next updateCurrentVideo always treats
     * the visible item as a change. Every adapter rebuild resets it to -1.
     */
    private int currentPosition = -1;
    private String loginUserId = "";
    /**
     * Starts at 1 and changes only in onItemClick's R.id.play case, where it is incremented and
     * logged.
     */
    private int playCount = 1;//当前Activity界面的视频播放次数
    /**
     * updateCurrentVideo sets it false on the first position change. The item shown on entry is
     * therefore recorded only once the user leaves it, not when it first appears.
     */
    private Boolean skipFirstPlay = true;  //跳过第一次播放的记录
    /**
     * Looping pulse on the share icon, created in onItemClick. It is cancelled each time the
     * current video changes and in onDestroy.
     */
    private AnimatorSet pulseAnimator;
    /**
     * Set after a successful follow or unfollow. The next position change then pushes the list
     * through refreshVideoList and restarts playback after a 50 ms delay.
     */
    private boolean needsRebind = false;   //是否需要刷新当前视频

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不锁屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_shortvideoplay);
        // Must run before initViews, which uses the injected recyclerView.
        ViewUtils.inject(this);
        userSharedPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        loginUserId = UserPrefs.getUserId(this);
        //这里先跳过第一次播放的记录
        skipFirstPlay = true;

        //接收推荐的相关视频数据，显示的第一个位置，页码和数据来源
        Intent intent = getIntent();
        // Unchecked cast of the serialized extra. If the extra is missing, videoList stays null,
        // totalCount stays 0 and the adapter below is built with null.
        videoList = (ArrayList<shortvideoInfo>) intent.getSerializableExtra("videoData");
        if (videoList != null) {
            totalCount = videoList.size();
        }
        startPosition = intent.getIntExtra("position", 0);
        page = intent.getIntExtra("page", 0);
        videoSource = intent.getIntExtra("type", 0);  //0为推荐  1为本地
        LogUtil.log("数据来源:" + videoSource + "  , 0为推荐  1为本地");
        userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        currentUserId = UserPrefs.getUserId(this);
        // Runs after videoList and startPosition are read, because the adapter and the initial
        // scroll are built from them.
        initViews();
        //验证是否需要绑定手机号码
        checkPhoneBinding();

        //没有关联小视频用户的话需要关联
        if (!UserPrefs.isShortVideoUserLinked(this)) {
            // Repeats on each create until bindShortVideoUser's success callback stores the linked
            // flag.
            bindShortVideoUser();
        }
    }


    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    public void initViews() {

        commentFragment = new ShortVideoCommentFragment();
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        // Only the top refresh direction is enabled, so onRefresh, which reloads page 1, is the
        // only refresh action this screen handles.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip relayout of its parent on item updates.
        recyclerView.setHasFixedSize(true);

        //使用PagerSnapHelper可以实现每次只能完整滑行一页
        PagerSnapHelper pagerSnapHelper1 = new PagerSnapHelper();
        // The snap helper settles every fling on one full page, so
        // findLastCompletelyVisibleItemPosition in updateCurrentVideo resolves to the page on
        // screen.
        pagerSnapHelper1.attachToRecyclerView(recyclerView);

        //为列表添加适配器
        adapter = new ShortVideoListAdapter(videoList, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The scroll is only requested here and takes effect on the next layout pass; playback is
        // started afterwards by the posted runnable.
        recyclerView.scrollToPosition(startPosition);
        //在play的时候需要判断切换到下一条的时候的播放记录
        recyclerView.addOnScrollListener(scrollListener);

        if (needsInitialScroll) {
            // Posting defers the call until after the pending layout, so the child views and their
            // position tags exist when updateCurrentVideo looks them up.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateCurrentVideo();
                    needsInitialScroll = false;
                }
            });
        }
    }

    //上下滑动的滑动监听事件
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acting only when the scroll has settled means each page change is handled once
            // rather than on every intermediate frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //listview空闲指列表滑动完毕的时候可以做下来统计和播放判断
                updateCurrentVideo();
                int visibleItemCount = layoutManager.getChildCount();
                lastItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                LogUtil.log("onScrolled:firstItemPosition:" + firstVisiblePosition + ",allItem" + lastItemCount);
                // 判断是否接近底部 ，如果接近底部继续加载
                if ((visibleItemCount + firstVisiblePosition) >= lastItemCount - 4) {
                    if (NetworkUtils.isNetworkAvailable(ShortVideoPlayOneActivity.this)) {
                        LogUtil.log("请求数据");
                        if (!loadingMore) {
                            // page advances only after a successful load, so repeated idle events
                            // before the response arrives would ask for the same page; loadingMore
                            // blocks them.
                            loadVideoList(videoSource, currentUserId, UserPrefs.getMeid(ShortVideoPlayOneActivity.this), AppConfig.AREA_ID, page);
                        }
                    } else {
                        Toast.makeText(ShortVideoPlayOneActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    /**
     * Direction reference for the in-memory see-count bump in updateCurrentVideo, compared with
     * the newly visible index.
     */
    int lastPlayedPosition = 0;
    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
        }
    };

    /**
     * 根据界面显示的位置自动播放当前对应的项
     */
    private void updateCurrentVideo() {
        //获取当前显示最后一条的位置的视频 ，如果当前position有变，更新当前list位置的视频的播放状态
        int visibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        LogUtil.log("visibleItemPosition：" + visibleItemPosition + ",mCurrentPosition:" + currentPosition);
        // Settling again on the same page changes nothing, so a play is never recorded twice for
        // one stay.
        if (visibleItemPosition >= 0 && currentPosition != visibleItemPosition) {

            /**
             * 只有在视频切换的时候去添加刷新推荐的视频播放次数和当前模块播放个数
             */
            //跳过第一次播放的记录次数
            if (skipFirstPlay) {
                skipFirstPlay = false;
            } else {
                // The play recorded is for the item just left: the one above when moving down, the
                // one below when moving up. Moving from page 3 to page 4 records item 3. When that
                // position is negative, nothing is recorded, counted or saved.
                int playPosition = visibleItemPosition < currentPosition ? visibleItemPosition + 1 : visibleItemPosition - 1;
                if (playPosition >= 0) {
                    LogUtil.log("记录的播放名称：" + videoList.get(playPosition).getName());
                    //记录播放，播放次数加 1
                    recordPlayback(videoList.get(playPosition).getVideoId());
                    //下滑播放数加1
                    if (visibleItemPosition > lastPlayedPosition) {
                        int playbackTime = 0;
                        try {
                            playbackTime = Integer.parseInt(videoList.get(playPosition).getSeeNumber());
                        } catch (NumberFormatException e) {
                        }
                        if (playbackTime > 0) {
                            videoList.get(playPosition).setSeeNumber(playbackTime + 1 + "");
                        }
                    } else if (visibleItemPosition < lastPlayedPosition) {   //上滑时下一条的播放数加1
                        int playbackTime = 1;
                        try {
                            playbackTime = Integer.parseInt(videoList.get(visibleItemPosition + 1).getSeeNumber());
                        } catch (NumberFormatException e) {
                        }
                        if (playbackTime > 1) {
                            videoList.get(visibleItemPosition + 1).setSeeNumber((playbackTime + 1) + "");
                        }
                    }

                    // Hands the adjusted list back to the adapter so the new counts can be shown.
                    adapter.setVideoList(videoList);
                    // lastPlayedPosition moves only here. It starts at 0 and is not updated on the
                    // skipped first change or when no play is recorded.
                    lastPlayedPosition = visibleItemPosition;

                    // Skips saving when playPosition is past the end of the list or the item has
                    // no videoId.
                    if (videoList != null && videoList.size() - 1 >= playPosition && !TextUtils.isEmpty(videoList.get(playPosition).getVideoId())) {
                        /**
                         * 保存浏览数据，之后上传给服务器统计
                         */
                        JSONObject json = new JSONObject();
                        try {
                            json.put("meid", UserPrefs.getMeid(this));
                            json.put("userId", UserPrefs.getUserId(this));
                            json.put("videoId", videoList.get(playPosition).getVideoId());
                            json.put("playbackNumber", 1);
                            String browseJson = json.toString();
                            LogUtil.log("保存添加的浏览数据：" + browseJson);
                            UserPrefs.saveBrowseRecord(this, browseJson);
                        } catch (JSONException e) {
                            LogUtil.log("构建json数据异常");
                        }
                    }
                }
            }


            //记录当前播放视频的位置
            LogUtil.log("当前播放索引：" + visibleItemPosition);
            // Updated on every position change, including the skipped first one, so back always
            // reports the page last shown.
            firstItem = visibleItemPosition;
            //这里需要判断数据是否需要重新刷新界面
            if (needsRebind && adapter != null) {
                adapter.refreshVideoList(videoList);
                needsRebind = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pulseAnimator != null) {
                            pulseAnimator.cancel();
                        }
                        adapter.resetCurrentVideo();
                        currentPosition = visibleItemPosition;
                        // Views are found by a tag equal to their adapter position. If none is
                        // attached, nothing plays, yet currentPosition is already updated, so the
                        // same index is not retried until the position changes.
                        View view = recyclerView.findViewWithTag(currentPosition);
                        if (view != null) {
                            ShortVideoListAdapter.ViewHolder viewHolder = (ShortVideoListAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
                            adapter.setCurrentHolder(viewHolder);
                            adapter.playCurrentVideo();
                        }
                    }
                }, 50);

            } else {
                if (pulseAnimator != null) {
                    pulseAnimator.cancel();
                }
                // Resetting the previous player before binding the new holder keeps only one video
                // playing.
                adapter.resetCurrentVideo();
                currentPosition = visibleItemPosition;
                View view = recyclerView.findViewWithTag(currentPosition);
                if (view != null) {
                    ShortVideoListAdapter.ViewHolder viewHolder = (ShortVideoListAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
                    adapter.setCurrentHolder(viewHolder);
                    adapter.playCurrentVideo();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Pauses the adapter's current video, then also pauses the player inside the first
            // attached child directly if it is still playing.
            adapter.pauseCurrentVideo();
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int visibleNum = layoutManager.getChildCount();
            if (visibleNum > 0) {
                PLVideoTextureView plVideoTextureView = (PLVideoTextureView) layoutManager.getChildAt(0).findViewById(R.id.play);
                if (plVideoTextureView != null) {
                    if (plVideoTextureView.isPlaying()) {
                        plVideoTextureView.pause();
                    }
                }
            }
        }
        //页面时长监控
        PageEvent pageEvent = Monitor.GetPublicPageEvent(PageType.SHORTVIDEOPLAY.getName(), null, null, null);
        PageEvent privatePageEvent = Monitor.GetPrivatePageEvent(PageType.SHORTVIDEOPLAY.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.SHORTVIDEOPLAY.getId(), pageEvent, privatePageEvent);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // onStop resets rather than pauses, and onResume resumes through playCurrentVideo.
            adapter.resetCurrentVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The adapter is built in onCreate. The else branch only sets needsInitialScroll and
            // schedules nothing itself.
            adapter.playCurrentVideo();
        } else {
            needsInitialScroll = true;
        }
        //页面时长监控
        PageEvent pageEvent = Monitor.GetPublicPageEvent(PageType.SHORTVIDEOPLAY.getName(), null, null, null);
        PageEvent privatePageEvent = Monitor.GetPrivatePageEvent(PageType.SHORTVIDEOPLAY.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.SHORTVIDEOPLAY.getId(), pageEvent, privatePageEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.resetCurrentVideo();
        }
        //onDestroy的时候进行浏览记录的上传
        uploadBrowseRecords(1);
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    /**
     * 分享页面返回之后保存分享记录
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share screen is started with request code 2001 and its result code is compared with
        // 2001 here. WebActivity.lastLink holds the videoId stored in the layout_share case before
        // launch.
        if (resultCode == 2001) {
            String platform = data.getStringExtra("shareType");
            data.getStringExtra("shareURL");
            //分享记录接口
            saveShareRecord(UserPrefs.getUserId(this), WebActivity.lastLink, platform);
        }
    }

    /**
     * 是否清除以前显示过的数据重新添加数据
     */
    public void refreshAdapter(ArrayList<shortvideoInfo> videoList, boolean refresh) {
        // Rebuild path, used after pull-to-refresh: a new adapter is built over the field list,
        // which the caller has just refilled. currentPosition is reset to -1, so the posted
        // updateCurrentVideo starts playback from whatever item is fully visible.
        if (refresh) {
            adapter = new ShortVideoListAdapter(this.videoList, this);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            refreshing = false;
            currentPosition = -1;
            needsInitialScroll = true;
            if (needsInitialScroll) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCurrentVideo();
                        needsInitialScroll = false;
                    }
                });
            }
        } else {
            // Append path. An adapter normally exists, since initViews builds one; this branch
            // builds one only if it is null.
            if (adapter == null) {
                adapter = new ShortVideoListAdapter(this.videoList, this);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
                refreshing = false;
                currentPosition = -1;
                needsInitialScroll = true;
                if (needsInitialScroll) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateCurrentVideo();
                            needsInitialScroll = false;
                        }
                    });
                }
            } else {
                // Reuses the adapter and gives it the grown list. currentPosition is left as is,
                // so the playing item is not restarted.
                adapter.refreshVideoList(this.videoList);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(int direction) {
        // Uploads the stored browse records. In every outcome, including when nothing is stored,
        // the list is then cleared and page 1 reloaded. A pending follow rebind is dropped because
        // the reload rebuilds the adapter anyway.
        uploadBrowseRecords(0);
        needsRebind = false;
    }

    public void onLoadStart() {

    }

    @Override
    public void onLoad(int page) {

    }

    /**
     * 通过网络获取视频数据添加对应的数据
     *
     * @param type      根据类型确定数据来源 ,type 0：推荐   type 非0 :本地数据
     * @param userId    用户ID
     * @param meid      设备ID
     * @param address   地区id
     * @param pageIndex 页码
     */
    public void loadVideoList(final int type, String userId, String meid, String address, final int pageIndex) {
        if (loadingMore) {
            return;
        }
        // Set before the request so scroll events that arrive during the request cannot start a
        // second load.
        loadingMore = true;
        String url;
        if (type == 0) {
            //推荐数据
            url = UserPrefs.getServerUrl(this) + AppConfig.RECOMMEND_VIDEO_LIST + "userId=" + userId + "&areaId=" + address + "&meid=" + meid + "&size=20&page=" + pageIndex;
        } else {
            //本地数据
            url = UserPrefs.getServerUrl(this) + AppConfig.LOCAL_VIDEO_LIST + "userId=" + userId + "&areaId=&belongsAppType=" + address + "&meid=" + meid + "&address=&size=20&page=" + pageIndex;
        }
        LogUtil.log("推荐小视频数据接口：" + url);
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        // With an expiry of 0, xUtils does not reuse a cached GET response, so each page is
        // fetched from the server.
        http.configCurrentHttpCacheExpiry(0);
        http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
                url,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        // Stops the refresh spinner whether this load came from pull-to-refresh or
                        // from scrolling.
                        refreshLayout.setRefreshing(false);
                        final String result = responseInfo.result;
                        // Cleared before parsing, so a parse failure cannot leave further loads
                        // blocked.
                        loadingMore = false;
                        LogUtil.log("推荐小视频数据获取成功：" + result);
                        ArrayList<shortvideoInfo> nVideoList = new ArrayList<shortvideoInfo>();
                        boolean noContent = false;
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (!obj.isNull("success")) {
                                obj.getBoolean("success");
                            }
                            if (!obj.isNull("msg")) {
                                obj.getString("msg");
                            }
                            JSONObject jsonObject = obj.getJSONObject("data");
                            if (jsonObject != null) {
                                if (!jsonObject.isNull("last")) {
                                    jsonObject.getBoolean("last");
                                }

                                JSONArray contentData = null;
                                if (!jsonObject.isNull("content")) {
                                    contentData = jsonObject.getJSONArray("content");
                                }
                                if (contentData != null && contentData.length() > 0) {
                                    for (int i = 0; i < contentData.length(); i++) {
                                        shortvideoInfo info = new shortvideoInfo();
                                        JSONObject obj1 = contentData.getJSONObject(i);
                                        info.setVideoId(obj1.isNull("videoId") ? "" : obj1.getString("videoId"));
                                        info.setName(obj1.isNull("name") ? "" : obj1.getString("name"));
                                        info.setUrl(obj1.isNull("url") ? "" : obj1.getString("url"));
                                        info.setVideoImg(obj1.isNull("videoImg") ? "" : obj1.getString("videoImg"));
                                        info.setCreatTime(obj1.isNull("creatTime") ? "" : obj1.getString("creatTime"));
                                        info.setUserId(obj1.isNull("userId") ? "" : obj1.getString("userId"));
                                        info.setUserName(obj1.isNull("userName") ? "" : obj1.getString("userName"));
                                        info.setHeadPortrait(obj1.isNull("headPortrait") ? "" : obj1.getString("headPortrait"));
                                        info.setTypeId(obj1.isNull("typeId") ? "" : obj1.getString("typeId"));
                                        info.setTypeName(obj1.isNull("typeName") ? "" : obj1.getString("typeName"));
                                        info.setEditionId(obj1.isNull("editionId") ? "" : obj1.getString("editionId"));
                                        info.setEditionName(obj1.isNull("editionName") ? "" : obj1.getString("editionName"));
                                        // A missing seeNumber or one equal to "0" becomes "1".
                                        // This keeps updateCurrentVideo's downward bump (count >
                                        // 0) working for every loaded item; for example "1"
                                        // becomes "2" when the user scrolls down past it.
                                        info.setSeeNumber(obj1.isNull("seeNumber") ? "1" : obj1.getString("seeNumber"));
                                        if (info.getSeeNumber().equals("0")) {
                                            info.setSeeNumber("1");
                                        }
                                        info.setLikeNumber(obj1.isNull("likeNumber") ? "" : obj1.getString("likeNumber"));
                                        info.setCommentNumber(obj1.isNull("commentNumber") ? "" : obj1.getString("commentNumber"));
                                        info.setShareNumber(obj1.isNull("shareNumber") ? "" : obj1.getString("shareNumber"));
                                        info.setJumpUrl(obj1.isNull("jumpUrl") ? "" : obj1.getString("jumpUrl"));
                                        // Missing concern and like flags default to false, so the
                                        // follow and like toggles start from "not set".
                                        info.setConcern(obj1.isNull("concern") ? false : obj1.getBoolean("concern"));
                                        info.setLike(obj1.isNull("like") ? false : obj1.getBoolean("like"));
                                        info.setAreaName(obj1.isNull("areaName")?"":obj1.getString("areaName"));
                                        nVideoList.add(info);
                                    }
                                } else {
                                    noContent = true;
                                    // finally still runs after this return, but with noContent set
                                    // it appends nothing and does not advance page. An empty page
                                    // therefore leaves page unchanged, and the next near-end
                                    // scroll requests the same page again.
                                    return;
                                }
                            } else {
                                noContent = true;
                                return;
                            }
                        } catch (JSONException e) {
                            // A parse error leaves noContent false, so finally appends whatever
                            // items were parsed before the error and advances page.
                            LogUtil.log("获取短视频数据解析失败");
                        } finally {
                            //没有新内容时不刷新列表
                            if (!noContent) {
                                //添加新得到的数据
                                if (videoList == null) {
                                    videoList = new ArrayList<shortvideoInfo>();
                                }
                                // For example, 20 existing items plus 20 new ones give 40,
                                // totalCount becomes 40 and page goes from 2 to 3.
                                videoList.addAll(nVideoList);
                                totalCount = videoList.size();
                                page++;
                                // refreshing is true only for a pull-to-refresh reload, which
                                // selects the adapter rebuild; otherwise the new items are
                                // appended.
                                refreshAdapter(videoList, refreshing);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        //更新刷新布局的状态
                        refreshLayout.setRefreshing(false);
                        loadingMore = false;
                        LogUtil.log("推荐小视频数据获取成失败：");
                    }
                });
    }

    /**
     * 点赞(喜欢)接口
     *
     * @param userId      当前用户的ID
     * @param videoUserId 当前视频发布用户的ID
     * @param videoId     视频ID
     */
    public void likeVideo(String userId, String videoUserId, String videoId) {
        // The same PUT is sent both when liking and when un-liking; only the local like flag and
        // count differ between the two calls.
        String likeUrl = UserPrefs.getServerUrl(this) + AppConfig.VIDEO_LIKE;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("videoUserId", videoUserId);
        params.addBodyParameter("videoId", videoId);

        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.PUT,
                likeUrl, params,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        LogUtil.log("点赞接口获取成功数据：" + result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.log("点赞接口获取失败：s:" + s);
                    }
                });
    }

    /**
     * 关注或取消关注用户的接口
     *
     * @param userId     当前用户的ID
     * @param concernId  关注人ID
     * @param tv_concern 当前关注的控件，用来显示关注状态
     * @param index      视频在列表中的位置
     */
    public void concernUser(String userId, String concernId, final TextView tv_concern, final int index) {
        // The same PUT serves follow and unfollow. After success, the item's current concern flag
        // decides which way the local state is flipped.
        String concernUrl = UserPrefs.getServerUrl(this) + AppConfig.USER_CONCERN;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("concernId", concernId);

        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(HttpRequest.HttpMethod.PUT,
                concernUrl, params,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        LogUtil.log("加关注接口获取成功数据：" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            boolean success = false;
                            if (!obj.isNull("success")) {
                                success = obj.getBoolean("success");
                            }
                            if (success) {
                                if (videoList == null || videoList.get(index) == null) {
                                    return;
                                }
                                //遍历整个list,相同的userId都设置操作之后的属性
                                if (videoList.get(index).isConcern()) {
                                    String userId = videoList.get(index).getUserId();
                                    if (TextUtils.isEmpty(userId)) {
                                        return;
                                    }
                                    for (int i = 0; i < videoList.size(); i++) {
                                        if (userId.equals(videoList.get(i).getUserId())) {
                                            videoList.get(i).setConcern(false);
                                        }
                                    }
                                    if (tv_concern != null) {
                                        tv_concern.setText("关注");
                                        LogUtil.log("变为关注");
                                    }
                                } else {
                                    String userId = videoList.get(index).getUserId();
                                    if (TextUtils.isEmpty(userId)) {
                                        return;
                                    }
                                    for (int i = 0; i < videoList.size(); i++) {
                                        if (userId.equals(videoList.get(i).getUserId())) {
                                            videoList.get(i).setConcern(true);
                                        }
                                    }
                                    if (tv_concern != null) {
                                        tv_concern.setText("已关注");
                                        LogUtil.log("变为已关注");
                                    }
                                }
                                // Makes the next page change re-push the list through the adapter,
                                // so rebound items show the updated follow state.
                                needsRebind = true;
                            }
                        } catch (JSONException e) {
                            // Only a parse failure shows this toast; a response without
                            // success=true changes nothing and shows nothing.
                            Toast.makeText(ShortVideoPlayOneActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.log("加关注接口获取失败：s:" + s);
                    }
                });
    }

    /**
     * 记录视频开始播放
     */
    public void recordPlayback(String videoId) {
        // Sends only the videoId. It is called once per recorded play from updateCurrentVideo,
        // separately from the batched browse records.
        String recordUrl = UserPrefs.getServerUrl(this) + AppConfig.VIDEO_PLAYED;
        RequestParams params = new RequestParams();
        params.addBodyParameter("videoId", videoId);

        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                recordUrl, params,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        LogUtil.log("记录视频已经播放" + result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.log("设置已浏览的视频数据失败：s:" + s);
                    }
                });
    }

    /**
     * 退出或者下拉刷新的时候上传浏览记录
     *
     * @param hasRegister 0为上传之后重新加载数据,1为onDestroy时的上传
     */
    public void uploadBrowseRecords(final int hasRegister) {
        String recordUrl = UserPrefs.getServerUrl(this) + AppConfig.BROWSE_RECORDS;
        //从本地获取浏览记录数据
        String browseRecords = UserPrefs.getBrowseRecords(this);
        LogUtil.log("准备上传的浏览数据：" + browseRecords);
        // With nothing stored, a refresh (0) reloads at once with no upload, and a destroy (1)
        // simply returns.
        if (TextUtils.isEmpty(browseRecords)) {
            if (hasRegister == 0) {
                refreshing = true;
                if (videoList != null) {
                    videoList.clear();
                }
                page = 1;
                loadVideoList(videoSource, currentUserId, UserPrefs.getMeid(this), AppConfig.AREA_ID, 1);
            }
            return;
        }

        RequestParams params = new RequestParams("UTF-8");
        try {
            // If the encoding is rejected, the error is logged and the request is still sent
            // without that body.
            params.setBodyEntity(new StringEntity(browseRecords, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.log("请求上传浏览记录异常");
        }
        params.setContentType("application/json");

        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                recordUrl, params,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        LogUtil.log("设置已浏览的视频数据成功：" + result);
                        // On success, the refresh path clears the list and reloads page 1.
                        if (hasRegister == 0) {
                            refreshing = true;
                            if (videoList != null) {
                                videoList.clear();
                            }
                            page = 1;
                            loadVideoList(videoSource, currentUserId, UserPrefs.getMeid(ShortVideoPlayOneActivity.this), AppConfig.AREA_ID, 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.log("设置已浏览的视频数据失败：s:" + s);
                        // The failure path reloads as well, so a failed upload never blocks the
                        // refresh.
                        if (hasRegister == 0) {
                            refreshing = true;
                            if (videoList != null) {
                                videoList.clear();
                            }
                            page = 1;
                            loadVideoList(videoSource, currentUserId, UserPrefs.getMeid(ShortVideoPlayOneActivity.this), AppConfig.AREA_ID, 1);
                        }
                    }
                });
    }

    /**
     * 获取服务配置参数，记录是否需要绑定手机号码
     */
    public void checkPhoneBinding() {
        String isNeedRebindingURL = UserPrefs.getServerUrl(this) + AppConfig.SYSTEM_PARAM;
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        //对应的是参数Key  是获取参数时传的参数key
        params.addBodyParameter("paramKey", "mobile_check");

        http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                isNeedRebindingURL, params,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.log("是否需要绑定手机号接口获取成功：" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            JSONObject dataObj = null;
                            if (!obj.isNull("data")) {
                                dataObj = obj.getJSONObject("data");
                            }
                            // When the response has no data object, binding is treated as not
                            // required.
                            if (dataObj == null) {
                                UserPrefs.setNeedBindPhone(ShortVideoPlayOneActivity.this, false);
                                return;
                            }
                            if (!dataObj.isNull("paramKey")) {
                                dataObj.getString("paramKey");
                            }
                            String paramValue = "";
                            if (!dataObj.isNull("paramValue")) {
                                paramValue = dataObj.getString("paramValue");
                            }
                            // Only the exact value "1" requires binding; any other value,
                            // including an empty one, stores false.
                            if (paramValue.equals("1")) {
                                UserPrefs.setNeedBindPhone(ShortVideoPlayOneActivity.this, true);
                            } else {
                                UserPrefs.setNeedBindPhone(ShortVideoPlayOneActivity.this, false);
                            }
                        } catch (JSONException e) {
                            LogUtil.log("是否需要绑定手机号接口数据解析失败");
                            UserPrefs.setNeedBindPhone(ShortVideoPlayOneActivity.this, false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On request failure the previously stored flag is left unchanged.
                        LogUtil.log("是否需要绑定手机号接口获取失败：s:" + s);
                    }
                });
    }

    /**
     * 分享记录
     *
     * @param userId         用户id
     * @param videoId        分享的视频id
     * @param shareChannel   分享渠道
     */
    public void saveShareRecord(String userId, String videoId, String shareChannel) {
        String saveShareRecordUrl = UserPrefs.getServerUrl(this) + AppConfig.SHARE_RECORD;
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("videoId", videoId);
        params.addBodyParameter("shareChannel", shareChannel);

        // Called from onActivityResult after the share screen returns; only the outcome is logged.
        http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                saveShareRecordUrl, params,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        LogUtil.log("保存短视频分享记录成功：" + result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.log("保存短视频分享记录接口失败");
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //返回时把视频数据回传给上一个界面
                if (videoSource == 0) {
                    LogUtil.log("分享成功：返回回调1001");
                    if (videoList != null) {
                        Intent intent = new Intent();
                        intent.putExtra("videodata", videoList);
                        intent.putExtra("firstItem", firstItem);
                        intent.putExtra("page", page);
                        setResult(1001, intent);
                        finish();
                    }
                } else {
                    LogUtil.log("分享成功：返回回调1002");
                    if (videoList != null) {
                        Intent intent = new Intent();
                        intent.putExtra("videodata", videoList);
                        intent.putExtra("firstItem", firstItem);
                        intent.putExtra("page", page);
                        setResult(1002, intent);
                        finish();
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //分享动画
    public ObjectAnimator createScaleAnimator(View view, String propertyName, float start, float end,
                                              long duration, long startTime) {

        // Builds a linear animation of one float property from start to end, delayed by startTime
        // ms and lasting duration ms; onItemClick combines four of these into the share pulse.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, propertyName, new float[]{start,
                end});
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setStartDelay(startTime);
        scaleAnimator.setDuration(duration);

        return scaleAnimator;
    }

    /**
     * item上的点击事件list实现回调
     *
     * @param imageView 点击的控件view
     */
    @Override
    public void onItemClick(View imageView, ImageView imageShare, ShineButton shineButton,
                            TextView textView, int position) {
        // A null first argument selects the share-icon pulse. Only an imageShare with id
        // image_share is animated, and every other case returns without doing anything.
        if (imageView == null) {
            if (imageShare != null && imageShare.getId() == R.id.image_share) {
                imageShare.setImageResource(R.drawable.shortvideoshare_wechat);
                // All four animators start together, and the shrinking pair is delayed 800 ms. One
                // cycle grows from 1.0 to 1.15 over 0–800 ms and shrinks back to 1.0 over 800–1600
                // ms. The end listener starts the set again, so the pulse repeats until cancelled.
                pulseAnimator = new AnimatorSet();
                pulseAnimator.play(createScaleAnimator(imageShare, "scaleX", 1.0f, 1.15f, 800, 0))
                        .with(createScaleAnimator(imageShare, "scaleY", 1.0f, 1.15f, 800, 0))
                        .with(createScaleAnimator(imageShare, "scaleX", 1.15f, 1.0f, 800, 800))
                        .with(createScaleAnimator(imageShare, "scaleY", 1.15f, 1.0f, 800, 800));
                pulseAnimator.start();
                // The listener is added after start() but still receives this run's end callback,
                // since the set is still running when it is added.
                pulseAnimator.addListener(new AnimatorListenerAdapter() {
                    private boolean canceled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // On cancel, Android calls onAnimationCancel before onAnimationEnd, so
                        // this flag stops the end callback from restarting the pulse.
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!canceled) {
                            pulseAnimator.start();
                        }
                    }
                });
            }
            return;
        }
        switch (imageView.getId()) {
            // Needs a login. This gesture only sets like, never clears it, but the like count
            // event is uploaded on every double tap, even when the video is already liked.
            case R.id.touch_love:
                //双击喜欢 ,喜欢数加一
                if (TextUtils.isEmpty(UserPrefs.getUserId(this))) {
                    MyAlertDialog dialog = new MyAlertDialog(ShortVideoPlayOneActivity.this)
                            .setTitleText("您还未登录，请先登录");
                    dialog.show();
                    return;
                }
                if (!videoList.get(position).isLike()) {
                    videoList.get(position).setLike(true);
                    shineButton.setChecked(true, true);   //开启动画
                    // An empty or "0" count becomes "1" and "7" becomes "8". Unparsable text
                    // leaves the count unchanged, but the item stays marked as liked and the
                    // request is still sent.
                    if (TextUtils.isEmpty(videoList.get(position).getLikeNumber())) {
                        videoList.get(position).setLikeNumber("1");
                        textView.setText("1");
                    } else if (!videoList.get(position).getLikeNumber().equals("0")) {
                        int likeNum = 0;
                        try {
                            likeNum = Integer.parseInt(videoList.get(position).getLikeNumber());
                            videoList.get(position).setLikeNumber((likeNum + 1) + "");
                            textView.setText((likeNum + 1) + "");
                        } catch (NumberFormatException e) {
                            LogUtil.log("点赞加数量本地计算异常");
                        }
                    } else {
                        videoList.get(position).setLikeNumber("1");
                        textView.setText("1");
                    }
                    likeVideo(loginUserId, videoList.get(position).getUserId(), videoList.get(position).getVideoId());
                }
                //上传喜欢的事件
                CountEvent countEvent = Monitor.GetPublicCountEvent(StringUtil.truncate(videoList.get(position).getName(), 30), null, null, null);
                CountEvent privateCountEvent = Monitor.GetPrivateCountEvent(StringUtil.truncate(videoList.get(position).getName(), 30), null, null, null, videoList.get(position).getVideoId(), null);
                Monitor.CountEvent(this, CountEventType.SHORTVIDEO_LIKE.getId() + "", countEvent, privateCountEvent);
                break;
            case R.id.play:
                //计算播放次数
                playCount++;
                LogUtil.log("当前视频播放次数：" + playCount);
                break;
            // Re-reads the user id on each click instead of using the one from onCreate, so a
            // login made meanwhile counts here.
            case R.id.name_guanzhu:
                //关注或取消关注
                Toast.makeText(this, "点击position:" + position, Toast.LENGTH_SHORT).show();
                currentUserId = UserPrefs.getUserId(this);
                if (TextUtils.isEmpty(currentUserId)) {
                    MyAlertDialog builder = new MyAlertDialog(this)
                            .setTitleText("您还未登录，请先登录");
                    builder.show();
                    return;
                }
                String concernID = videoList.get(position).getUserId();
                LogUtil.log("userID:" + currentUserId);
                LogUtil.log("concernID:" + concernID);
                // The clicked view is passed as a TextView so concernUser can change its label
                // once the server reports success.
                concernUser(currentUserId, concernID, (TextView) imageView, position);
                break;
            case R.id.layout_share:
                //判断是否需要绑定绑定手机号码
                if (UserPrefs.isNeedBindPhone(this)) {
                    //先检查当前是否已经登录
                    if (TextUtils.isEmpty(UserPrefs.getUserId(this))) {
                        MyAlertDialog dialog = new MyAlertDialog(ShortVideoPlayOneActivity.this)
                                .setTitleText("您还未登录，请先登录");
                        dialog.show();
                        return;
                    }
                    if (TextUtils.isEmpty(UserPrefs.getMobilePhone(this))) {
                        MyAlertDialog dialog = new MyAlertDialog(ShortVideoPlayOneActivity.this)
                                .setTitleText("绑定手机号后才能分享，请先绑定手机号");
                        dialog.show();
                        return;
                    }
                }
                String shareUrl = videoList.get(position).getUrl();
                // Share parameters go to static WebActivity fields that the share screen reads.
                // lastLink holds the videoId, which onActivityResult sends back in the share
                // record.
                WebActivity.lastShareUrl = shareUrl;
                WebActivity.lastLink = videoList.get(position).getVideoId();
                // A logged-out user shares with the video name as title; a logged-in user's title
                // is their name followed by a fixed phrase.
                if (TextUtils.isEmpty(UserPrefs.getUserId(ShortVideoPlayOneActivity.this))) {
                    WebActivity.pageTitle = videoList.get(position).getName();
                    WebActivity.shareSubtitle = videoList.get(position).getName();
                } else {
                    WebActivity.pageTitle = UserPrefs.getUserName(this) + "给您分享了一个短视频";
                    WebActivity.shareSubtitle = videoList.get(position).getName();
                }
                WebActivity.shareImageUrl = videoList.get(position).getVideoImg();
                WebActivity.shareContent = videoList.get(position).getName();
                Intent intent = new Intent(ShortVideoPlayOneActivity.this, Sharedialog_Activity.class);
                intent.putExtra("is_video", 2);
                // Request code 2001; onActivityResult records the share when the result code is
                // also 2001.
                startActivityForResult(intent, 2001);
                break;
            case R.id.layout_comment:
                // Keeps the same fragment instance from being shown twice while it is already
                // attached.
                if (commentFragment.isAdded()) {
                    return;
                }
                commentFragment.show(getSupportFragmentManager(), "dialog");
                //这里要把当前的视频ID 传给fragment
                String videoId = videoList.get(position).getVideoId();
                String videoName = videoList.get(position).getName();
                // The video id and name are set right after show(), which only commits a fragment
                // transaction, so they are in place before the fragment is actually created.
                commentFragment.videoId = videoId;
                commentFragment.videoName = videoName;
                break;
            case R.id.layout_like:
                //判断用户是否登录 ，没有登录的话要弹出对话框 ，让用户先去登录
                if (TextUtils.isEmpty(loginUserId)) {
                    MyAlertDialog dialog = new MyAlertDialog(ShortVideoPlayOneActivity.this)
                            .setTitleText("您还未登录，请先登录");
                    dialog.show();
                    return;
                }
                // Un-like: an empty, "0" or "1" count becomes "0" and the label shows "喜欢", while
                // "5" becomes "4". The break after the request below skips the like count event.
                if (videoList.get(position).isLike()) {
                    shineButton.setChecked(false);
                    videoList.get(position).setLike(false);
                    if (TextUtils.isEmpty(videoList.get(position).getLikeNumber())) {
                        videoList.get(position).setLikeNumber("0");
                        textView.setText("喜欢");
                    } else if (videoList.get(position).getLikeNumber().equals("0") || videoList.get(position).getLikeNumber().equals("1")) {
                        videoList.get(position).setLikeNumber("0");
                        textView.setText("喜欢");
                    } else {
                        int likeNum = 0;
                        try {
                            likeNum = Integer.parseInt(videoList.get(position).getLikeNumber());
                            videoList.get(position).setLikeNumber((likeNum - 1) + "");
                            textView.setText((likeNum - 1) + "");
                        } catch (NumberFormatException e) {
                            LogUtil.log("点赞减数量本地计算异常");
                        }
                    }
                    //取消喜欢只通知接口，不上传喜欢的事件
                    likeVideo(loginUserId, videoList.get(position).getUserId(), videoList.get(position).getVideoId());
                    break;
                } else {
                    // Like: the same count rules as the double-tap case apply, and this path also
                    // uploads the like count event.
                    shineButton.setChecked(true, true);
                    videoList.get(position).setLike(true);
                    if (TextUtils.isEmpty(videoList.get(position).getLikeNumber())) {
                        videoList.get(position).setLikeNumber("1");
                        textView.setText("1");
                    } else if (!videoList.get(position).getLikeNumber().equals("0")) {
                        int likeNum = 0;
                        try {
                            likeNum = Integer.parseInt(videoList.get(position).getLikeNumber());
                            videoList.get(position).setLikeNumber((likeNum + 1) + "");
                            textView.setText((likeNum + 1) + "");
                        } catch (NumberFormatException e) {
                            LogUtil.log("点赞加数量本地计算异常");
                        }
                    } else {
                        videoList.get(position).setLikeNumber("1");
                        textView.setText("1");
                    }
                }
                //点赞事件的接口通讯
                likeVideo(loginUserId, videoList.get(position).getUserId(), videoList.get(position).getVideoId());
                //上传喜欢的事件
                CountEvent countEvent1 = Monitor.GetPublicCountEvent(StringUtil.truncate(videoList.get(position).getName(), 30), null, null, null);
                CountEvent privateCountEvent1 = Monitor.GetPrivateCountEvent(StringUtil.truncate(videoList.get(position).getName(), 30), null, null, null, videoList.get(position).getVideoId(), null);
                Monitor.CountEvent(this, CountEventType.SHORTVIDEO_LIKE.getId() + "", countEvent1, privateCountEvent1);
                break;
            case R.id.layout_video_vod:
                Toast.makeText(this, "广告position:" + position, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * 关联短视频用户
     */
    public void bindShortVideoUser() {
        // Sends the stored user id, name and avatar. Only a response with success=true stores the
        // linked flag, so any other outcome means onCreate tries again next time.
        final String userId = UserPrefs.getUserId(this);
        String userName = UserPrefs.getUserName(this);
        final String headPortrait = UserPrefs.getAvatar(this);
        String url = UserPrefs.getServerUrl(this) + AppConfig.LINK_VIDEO_USER;


        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("name", userName);     // 用户名
        params.addBodyParameter("headPortrait", headPortrait);

        LogUtil.log("关联短视频用户post接口：" + url + ",参数userId：" + userId + ",name:" + userName + ",headPortrait" + headPortrait);

        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                url, params,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        LogUtil.log("关联小视频用户成功：" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            boolean success = false;
                            if (!obj.isNull("success")) {
                                success = obj.getBoolean("success");
                            }
                            if (success) {
                                UserPrefs.setShortVideoUserLinked(ShortVideoPlayOneActivity.this);
                            }
                        } catch (JSONException e) {
                            LogUtil.log("关联小视频用户解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.log("关联小视频用户成功：s:" + s);
                    }
                });
    }


}
