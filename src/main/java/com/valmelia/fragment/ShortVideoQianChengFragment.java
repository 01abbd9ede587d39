/*
 * Shows a grid of short videos fetched page by page from a server and opens a play screen when a
 * cell is tapped. Each load goes through requestVideos, which builds a GET URL and parses the JSON
 * reply into shortvideoInfo items; updateVideoList then hands the list to the grid's adapter. A
 * first load, pull-to-refresh and a tap on the empty layout start again from page 1, while
 * scrolling near the end asks for the next page. The fields loading, requestId, page and needReset
 * are shared by these paths, so a new refresh overrides an older reply. The play screen can return
 * its own list and page, which then replace the local ones.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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

/**
 * Description: 推荐短视频fragment
 * Arguments no
 * Returns no
 *
 */
public class ShortVideoQianChengFragment extends Fragment implements AbsListView.OnScrollListener{

    /**
     * Filled in onCreate from the "interface" argument set by newInstance.
     */
    private String interfaceName ;
    private Context context;
    private GridView gridView;  //gridview控件
    private ShortVideoAdapter videoAdapter;
    private LinearLayout noDataLayout; // 没有数据时的空布局
   private VpSwipeRefreshLayout swipeRefresh; // 刷新布局
    SharedPreferences  prefs;
    private String userId; // 用户身份信息
   /**
    * Grows as each page is appended. After every updateVideoList call the adapter holds this same
    * list object, so clearing or adding to it changes what the grid shows once the adapter is
    * notified.
    */
   private ArrayList<shortvideoInfo> videoList;
    private BitmapUtils bitmapUtils;

    private HttpUtils httpUtils;
    /**
     * While true, requestVideos shows the spinner and the next successful load builds a fresh
     * adapter. updateVideoList sets it back to false.
     */
    private boolean needReset = true; //用来判断是否需要刷新所有的数据，做为判断用
    /**
     * Set by requestVideos and cleared by either callback of the request that is still current.
     * Refresh paths also force it to false so a new request can start.
     */
    private boolean loading = false;
    private int requestId = 0; // 最近一次请求的序号
    /**
     * Set in onScroll to the first visible index plus the visible count, which is one past the
     * last visible cell.
     */
    private int lastVisibleItem; //最后一个可见item的位置
    private int firstVisibleItem;//第一个可见的位置
    /**
     * Updated both by onScroll and by updateVideoList with the list size, and used for the
     * near-end test.
     */
    private int totalItemCount; //总数
    /**
     * Width in pixels, read once. Each grid cell's height is taken from it.
     */
    private int screenWidth;

    /**
     * Next page to ask for. It goes up by one after each appended page and can be taken from the
     * play screen's result.
     */
    private int page = 1; //请求数据的页数，从第一页开始请求
    private final int refreshMode = 1; //刷新
    private final int loadMoreMode = 2; //加载更多

    /**
     * Description: 根据接口名创建新实例的方法
     * Arguments url：保存在参数"interface"中
     * Returns ShortVideoQianChengFragment类型对象
     *
     */
    public static ShortVideoQianChengFragment newInstance(String url){
        ShortVideoQianChengFragment shortVideoQianChengFragment = new ShortVideoQianChengFragment();
        Bundle bundle = new Bundle();
        // onCreate calls getArguments() with no null check, so the fragment must be made through
        // this method.
        bundle.putString("interface",url);
        shortVideoQianChengFragment.setArguments(bundle);
        return shortVideoQianChengFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interfaceName = getArguments().getString("interface");
        // Read once when the fragment is created, so a later change of screen width does not
        // resize the cells.
        screenWidth =getActivity().getWindowManager().getDefaultDisplay().getWidth();
        videoList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context =getActivity();
        // Inflated with no parent, so the layout root's own layout params are not resolved against
        // a container here.
        View view =inflater.inflate(R.layout.fragment_shortvideo_local,null);
        bitmapUtils = new BitmapUtils(context);
        // Built with a 10000 ms timeout, which requestVideos changes to 8000 before each send.
        httpUtils = new HttpUtils(10000);
        prefs=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Read once when the view is created and reused for every request of this fragment.
        userId = UserPrefs.getUserId(getActivity());

        initViews(view);
        return view;
    }

    /**
     * Description: 初始化界面
     * Arguments no
     * Returns no
     *
     */
    public void initViews(View view ) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.layout_nodata);
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A retry resets the same state as pull-to-refresh. needReset shows the spinner
                // and later rebuilds the adapter. Clearing loading lets the request through even
                // if one is still pending, and that older reply is then ignored because of its
                // request number.
                if(NetworkUtils.isNetworkAvailable(getActivity())){
                    noDataLayout.setVisibility(View.GONE);
                    needReset = true;
                    videoList.clear();
                    page = 1;
                    loading = false;
                    requestVideos(userId, UserPrefs.getMeid(getActivity()),AppConfig.AREA_ID,page);
                }else{
                    // With no network only the spinner is stopped, and the empty layout stays
                    // visible.
                    swipeRefresh.setRefreshing(false);
                }
                // Reports the tap to the Sensors analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 刷新控件和刷新监听
        swipeRefresh = (VpSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the shared list empties the grid's data at once. page goes back to 1 so
                // the reply replaces everything rather than continuing the old paging.
                if(NetworkUtils.isNetworkAvailable(getActivity())){
                    needReset = true;
                    videoList.clear();
                    page = 1;
                    loading = false;
                    requestVideos(userId, UserPrefs.getMeid(getActivity()),AppConfig.AREA_ID,page);
                }else{
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),
                getResources().getColor(R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));
        // The spinner is shown before the network check below, which turns it off again when
        // offline.
        swipeRefresh.setRefreshing(true);
        gridView = (GridView) view.findViewById(R.id.shortvideo_grid);
        // The fragment itself tracks scroll positions to trigger loading more.
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped index i is also the index in videoList, because the adapter shows
                // that same list.
                Intent intent =new Intent(getActivity(), ShortVideoPlayOneActivity.class); // 点击进入播放页面
                intent.putExtra("videoData",videoList); //将已请求的数据全部传递到下一个页面中去
                intent.putExtra("position",i); //传递当前点击的位置到下一个页面

                // Sending the whole list needs shortvideoInfo to be Serializable, since the
                // ArrayList goes into the extra as a Serializable.
                intent.putExtra("type",0); // 视频种类

                //当前的页数，下一个页面根据该页数获取更多的数据
                intent.putExtra("page",page);
                // 1001 is the request code; onActivityResult below tests the result code against
                // the same number.
                startActivityForResult(intent,1001); // 返回时在onActivityResult中接收数据
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });

        // 1.第一次进入加载推荐视频数据
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            // 请求网络数据
         requestVideos(userId, UserPrefs.getMeid(getActivity()),AppConfig.AREA_ID,1);

        }else{
            //取消刷新
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("收到回调"+resultCode);
        // Only a result code of 1001 is handled. The request code is not checked.
        if(resultCode== 1001){
            // 获取回调中的数据
            if(data!=null){
                //获取数据
                ArrayList<shortvideoInfo> newdata =(ArrayList<shortvideoInfo>) data.getSerializableExtra("videodata");
               // Defaults to 0 when absent, which the clamp below turns into 2.
               int position =  data.getIntExtra("firstItem",0);
                if(position<=2){ // 位置不大于2时统一按2处理
                    position=2;
                }
                if(newdata!=null){
                    LogUtil.log("返回数据长度："+newdata.size());
                    LogUtil.log("返回当前的索引："+position);
                    // The list returned by the play screen replaces the local one and may include
                    // pages loaded there; its next page comes back with it. From here on the adapter is given this new list object.
                    videoList = newdata;
                    // Falls back to the current page when the play screen sends none, so paging
                    // carries on from where this grid was.
                    page = data.getIntExtra("page", page);
                    updateVideoList(videoList,needReset,position);
                }else{
                    LogUtil.log("返回数据为空");
                }
            }
        }
    }

    /**
     * Description: 更新grideView列表中信息
     * Arguments position:用来记录gridView最新一页的索引
     * Returns no
     *
     */
    public void  updateVideoList(ArrayList<shortvideoInfo> videoList, boolean needReset, int position){
        // onScroll overwrites this value on the next scroll event.
        totalItemCount = videoList.size(); // 记录新数据长度
        if(needReset){
            // The adapter is built on the given list object itself, so later changes to that list
            // reach the grid after a notify.
            videoAdapter = new ShortVideoAdapter(getActivity(),videoList);
            gridView.setAdapter(videoAdapter);
            // The parameter hides the field of the same name, so this. is required to clear the
            // field. Once it is cleared, later loads take the refreshData path.
            this.needReset =false;
        }else{
            if(videoAdapter==null){ //如果该Adapter为空，新设置adapter
                videoAdapter = new ShortVideoAdapter(getActivity(),videoList);
                gridView.setAdapter(videoAdapter);
            }else{ // 否则刷新已有adapter的数据
                // Reuses the adapter with the given list reference and redraws it, which keeps the
                // scroll position.
                videoAdapter.refreshData(videoList);
                LogUtil.log("刷新数据");

            }
        }
    }

    /**
    * Description:  实现OnScrollListener 需要重写的方法，记录可见item的位置和总数
    * Arguments
    * Returns
    */

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 算出最后一行
        lastVisibleItem = firstVisibleItem+visibleItemCount;
        // 更新firstVisible
        this.firstVisibleItem= firstVisibleItem;
        // 更新 allITemCount
        this.totalItemCount=totalItemCount;
    }

    /**
    * Description: 实现onScrollListener接口后需要重写的方法
    * Arguments
    * Returns
    */

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

        // 如果滑动到屏幕的最后几项，就去执行网络请求
        // 正在加载时不重复获取数据
        if(lastVisibleItem>=totalItemCount-4&&i==SCROLL_STATE_IDLE){
            // This point is reached when scrolling has stopped and the cell after the last visible
            // one is within four of the item count. With 20 items, the first visible at 14 and 6
            // visible, 20 >= 16, so the next page loads. An empty grid gives 0 >= -4 and also
            // passes.
            LogUtil.log(lastVisibleItem+"到最后项的时候加载");
            LogUtil.log("lastItem:"+ lastVisibleItem+",allItem:"+totalItemCount);
            if(NetworkUtils.isNetworkAvailable(getActivity())){
                LogUtil.log("请求数据");
                // This check repeats the one inside requestVideos. Either way, a pending load is
                // not started twice.
                if(loading){
                    return; //如果正在加载着，就不因为持续的滚动而调用该方法了
                }else{
                    //加载更多数据
                    requestVideos(userId, UserPrefs.getMeid(getActivity()),AppConfig.AREA_ID,page);
                }
            }else{
                // Only a short message is shown. page and the list stay as they are, so a later
                // scroll can retry.
                Toast.makeText(getActivity(),"网络未连接",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Description: 这里是请求的推荐视频
     * Arguments userId：用户ID，meId：设备标识，areaId：地区ID，page：页数
     * Returns no
     *
     */
    public void requestVideos(String userId,String meId,String areaId,int page){
        // Only one request is in flight at a time, but a refresh or retry supersedes it and its late reply
        // is ignored. Both callbacks reset the flag, so a failure never blocks later loads.
        if(loading){ //如果正在加载,就不用调用该方法了
            // A call made while busy is dropped, not queued. Refresh paths clear loading first to
            // get past this check.
            return;
        } else {
            loading = true; //如果没有加载过
        }

        // Kept in a final local so both callbacks can tell whether a newer request has started
        // since.
        final int currentRequest = ++requestId;
        // 显示进度条
        if (needReset) {
            // Only reset loads show the spinner. Loading more shows none.
            swipeRefresh.setRefreshing(true);
        }

        // The query values are joined as given, with a fixed page size of 20. For page 3 the URL
        // ends in &size=20&page=3.
        String videoUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.VIDEO_LIST_PATH + "userId=" + userId + "&" +
                "areaId=" + areaId + "&" + "meid=" + meId +
                "&" + "size=" + 20 + "&" + "page=" + page;
        LogUtil.log("推荐小视频数据：" + videoUrl);

        // 请求推荐视频数据
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        // The line above sets how long xUtils keeps a cached GET reply valid (5000 ms). This one
        // replaces the 10000 ms timeout given to the constructor.
        httpUtils.configTimeout(8000);
        httpUtils.send(HttpRequest.HttpMethod.GET, videoUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A reply whose number no longer matches requestId comes from a superseded
                // request. It returns before touching loading or the spinner, which the newer
                // request controls.
                if (currentRequest != requestId) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                loading = false;
                // The adapter shares videoList, so this redraws the grid after a refresh has
                // cleared the list.
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                // The empty layout appears only when nothing has been loaded. A failed load-more
                // keeps the existing cells.
                if (videoList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                LogUtil.log("推荐小视频数据获取成失败：");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Same check as in onFailure, so a late page never lands on a list that was reset
                // since.
                if (currentRequest != requestId) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                String videoListData = responseInfo.result;
                // Cleared before parsing, so a parse failure below still leaves later loads free
                // to start.
                loading = false; //停止加载数据
                LogUtil.log("推荐小视频数据获取成功：" + videoListData);
                // 解析数据
                noDataLayout.setVisibility(View.GONE);
                // 每次的网络请求都是最新的一页内容
                ArrayList<shortvideoInfo> newVideoList = new ArrayList<shortvideoInfo>();
                try {
                        // A reply that is not a JSON object throws JSONException here and falls to
                        // the catch, which treats it as no new data.
                        JSONObject  object = new JSONObject(videoListData);
                        boolean result = false;
                        String desc = "";
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case keeps the default.
                        if(!object.isNull("success")){
                            result = object.getBoolean("success");
                        }
                        if(!object.isNull("msg")){ // 返回结果的描述
                            desc = object.getString("msg");
                        }
                        // A missing or null "data" leaves the list null and leads to the
                        // empty-data handling below.
                        JSONObject data = object.isNull("data")?null:object.getJSONObject("data");
                        boolean isLastData =false;
                        JSONArray jsonArray=null;
                        if(data!=null){
                            if(!data.isNull("last")){
                                isLastData=data.getBoolean("last");
                            }
                            jsonArray= data.isNull("content")?null:data.getJSONArray("content");
                            // An empty "content" array is treated like a missing one, which gives
                            // a null list rather than an empty one.
                            if (jsonArray != null && jsonArray.length() > 0) { //如果原始数据是有的
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    shortvideoInfo videoinfo = new shortvideoInfo();
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    // Each string field falls back to "" so that getView's equals
                                    // calls and setText never receive null from parsed items.
                                    videoinfo.setVideoId(json.isNull("videoId") ? "" : json.getString("videoId")); //必填
                                    videoinfo.setName(json.isNull("name") ? "" : json.getString("name")); //必填
                                    videoinfo.setUrl(json.isNull("url") ? "" : json.getString("url"));   //必填
                                    videoinfo.setVideoImg(json.isNull("videoImg") ? "" : json.getString("videoImg")); //必填
                                    videoinfo.setCreatTime(json.isNull("creatTime") ? "" : json.getString("creatTime")); //必填
                                    videoinfo.setUserId(json.isNull("userId") ? "" : json.getString("userId")); //必填
                                    videoinfo.setUserName(json.isNull("userName") ? "" : json.getString("userName")); //必填
                                    videoinfo.setHeadPortrait(json.isNull("headPortrait") ? "" : json.getString("headPortrait")); //必填
                                    videoinfo.setTypeId(json.isNull("typeId") ? "" : json.getString("typeId"));
                                    videoinfo.setTypeName(json.isNull("typeName") ? "" : json.getString("typeName"));
                                    videoinfo.setEditionId(json.isNull("editionId") ? "" : json.getString("editionId"));
                                    videoinfo.setEditionName(json.isNull("editionName") ? "" : json.getString("editionName"));
                                    // A missing count becomes "1", and the check below turns "0"
                                    // into "1" too. So "0" shows as "1", while "5" stays "5".
                                    videoinfo.setSeeNumber(json.isNull("seeNumber") ? "1" : json.getString("seeNumber")); //必填
                                    if (videoinfo.getSeeNumber().equals("0")) {
                                        videoinfo.setSeeNumber("1");
                                    }
                                    videoinfo.setLikeNumber(json.isNull("likeNumber") ? "" : json.getString("likeNumber")); //必填
                                    videoinfo.setCommentNumber(json.isNull("commentNumber") ? "" : json.getString("commentNumber")); //必填
                                    videoinfo.setShareNumber(json.isNull("shareNumber") ? "" : json.getString("shareNumber")); //必填
                                    videoinfo.setJumpUrl(json.isNull("jumpUrl") ? "" : json.getString("jumpUrl")); //必填
                                    // A missing or null flag counts as false.
                                    videoinfo.setConcern(json.isNull("concern") ? false : json.getBoolean("concern")); //必填
                                    videoinfo.setLike(json.isNull("like") ? false : json.getBoolean("like")); //必填
                                    videoinfo.setAreaName(json.isNull("areaName") ? "" : json.getString("areaName"));
                                    newVideoList.add(videoinfo);
                                }
                            }else{
                                // A null list here means the page is not appended and page does
                                // not advance.
                                newVideoList = null; //请求的资源为空
                            }
                        }else{
                            newVideoList = null; //没有data数据
                        }

                    } catch (JSONException e) {
                        // A parse error partway through the array drops every item already read
                        // from this reply.
                        LogUtil.log("获取短视频数据解析失败");
                        newVideoList = null;
                    }finally {
                        // The list is set to null in the empty branches and on a JSON error, so
                        // only a fully parsed page is appended and advances the page.
                        if (newVideoList != null) {
                            // 1.新数据的赋值及刷新
                            noDataLayout.setVisibility(View.GONE);
                            videoList.addAll(newVideoList); //无论上面的needReset是不是true,都是将获取的数据填充到原始数据中
                            LogUtil.log("添加数据后当前总数据长度："+videoList.size());
                            // 每获取一次新数据，页数就增加1
                            ShortVideoQianChengFragment.this.page++;
                            //更新视频数据
                            updateVideoList(videoList,needReset,0);
                        }
                    }

                // A null list covers three cases: an empty content array, missing data, and a
                // parse error.
                if (newVideoList == null) {
                    // 2.判断当前总List 是不是空的
                    if (videoList == null || videoList.size() == 0) {
                        // 3.显示空布局
                        noDataLayout.setVisibility(View.VISIBLE);
                        LogUtil.log("总数据数据空");
                        // Redraws the grid so that cells from a list cleared by a refresh are no
                        // longer shown.
                        if (videoAdapter != null) {
                            videoAdapter.notifyDataSetChanged();
                        }
                        // Checked because the reply can arrive after the fragment has left its
                        // activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The reply had nothing new, but earlier pages are still shown, so only
                        // the empty layout is hidden.
                        noDataLayout.setVisibility(View.GONE);
                        LogUtil.log("新数据数据空");
                    }
                }

            }
        });
    }

    /**
     * Each of these lifecycle overrides calls the framework and then reports the event to the
     * Sensors analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Records the fragment as resumed for page-view tracking.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the analytics SDK attach to the newly created view.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards visibility changes, since the fragment may sit in a pager where being resumed
        // does not mean being visible.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Adapter for the grid. It reads from a list reference it shares with the fragment, and it
     * uses the fragment's bitmapUtils and screenWidth.
     */
    class ShortVideoAdapter extends BaseAdapter{
        Context context;
        ArrayList<shortvideoInfo> videos;

        public ShortVideoAdapter(Context context, ArrayList<shortvideoInfo> videos) {
            this.context = context;
            // Keeps the reference itself, so changes the fragment makes to this list show up after
            // notifyDataSetChanged.
            this.videos = videos;
        }

        /**
         * Description: 刷新当前的videoList数据
         * Arguments
         * Returns
         *
         */
        public void refreshData(ArrayList<shortvideoInfo> newVideos){
            // Swaps the reference without copying, then redraws.
            videos = newVideos;
            this.notifyDataSetChanged(); // 通知适配器刷新
        }

        @Override
        public int getCount() {
            // Reads the shared list's current size, so the count follows the fragment's adds and
            // clears.
            return videos.size();
        }

        @Override
        public Object getItem(int i) {
            return videos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids do not stay stable when the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Views are inflated only when the grid has none to recycle. Recycled views carry
            // their ViewHolder as a tag.
            ViewHolder holder = null;
            if(view==null){
                view =LayoutInflater.from(context).inflate(R.layout.item_shortvideo_gridview, viewGroup,false);
                holder = new ViewHolder();
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.layout_item_shortvideo);
                // Cell height is three quarters of the screen width, so a 1080-pixel-wide screen
                // gives 810-pixel cells.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screenWidth*3/4);
                holder.itemLayout.setLayoutParams(params); // 条目高度为屏幕宽度的3/4
                holder.videoImage =(ImageView) view.findViewById(R.id.image_shortvideo);
                holder.avatarImage =(CircularImage) view.findViewById(R.id.img_fabuzhe);
                holder.userNameText =(TextView) view.findViewById(R.id.name_fabuzhe);
                holder.seeNumberText =(TextView) view.findViewById(R.id.item_seenum);
                holder.titleText =(TextView) view.findViewById(R.id.video_context);
                view.setTag(holder);
            }else {
                // A recycled view reuses its cached children instead of searching for them again.
                holder=(ViewHolder) view.getTag();
            }

            // 绑定数据
            if(videos!=null&&videos.size()!=0){
                // 1. 视频图片
                if(!videos.get(i).getVideoImg().equals(holder.videoImage.getTag())){
                    // The image view's tag holds the last URL loaded into it, so a recycled cell
                    // with the same picture skips reloading. A new view's tag is null, the equals
                    // test fails, and the image loads.
                    bitmapUtils.display(holder.videoImage,videos.get(i).getVideoImg());
                    holder.videoImage.setTag(videos.get(i).getVideoImg());
                }

                // 2.头像
                if(!videos.get(i).getHeadPortrait().equals(holder.avatarImage.getTag())){
                    // Uses the same tag check as the cover image, here for the avatar.
                    bitmapUtils.display(holder.avatarImage,videos.get(i).getHeadPortrait());
                    holder.avatarImage.setTag(videos.get(i).getHeadPortrait());
                }

                // 3.发布者名字
                holder.userNameText.setText(videos.get(i).getUserName());

                // 4.观看人数
                holder.seeNumberText.setText(WIntegerUtils.SeeNum2String(videos.get(i).getSeeNumber()));

                // 5.视频名字
                holder.titleText.setText(videos.get(i).getName());
            }
            // If the list is empty, the view comes back with whatever content it already had.
            return view;
        }
    }

    /**
     * Holds one cell's child views, found once and stored as that view's tag.
     */
    class ViewHolder{
        RelativeLayout itemLayout;
        ImageView videoImage;
        CircularImage avatarImage;
        TextView userNameText;
        TextView seeNumberText;
        TextView titleText;
    }
}
