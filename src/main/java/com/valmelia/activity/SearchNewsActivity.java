/*
 * Runs a news search screen: the user types or picks a query, and result pages are fetched by HTTP
 * GET and shown in a pull-to-refresh XListView. Queries are kept as a de-duplicated history in
 * SharedPreferences, and the list under the box is filtered as the user types. searchNews is the
 * single path for every fetch; its callback replaces the list on page 1 or appends to it, and
 * advances pageNum. The requesting flag, pageNum and lastResult are shared by the search box, the
 * history list, refresh, load-more and scroll-to-end. Tapping a result's share control fills the
 * share* fields and opens a panel whose buttons hand them to ShareSDK through share and
 * shareToPlatform.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.example.sdk.statisticssdk.StatisticsMainInit;
import com.haarman.listviewanimations.adapter.prepared.ScaleInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.news.info.NewsInfo;
import com.valmelia.util.Monitor;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.view.mlistview.XListView;
import com.valmelia.xinfu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewsItemClickListener;
import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.StringUtil;
import unnamed.UserPrefs;
import unnamed.NewsParser;
import unnamed.CountEventType;
import unnamed.PageType;
import unnamed.SearchHistoryAdapter;
import unnamed.NewsListAdapter;

public class SearchNewsActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener, XListView.IXListViewListener {

	private EditText searchEditText;
	private ImageView deleteImage,searchImage;//删除键
	private Button cancelButton;
	private ListView searchListView;
	private SharedPreferences searchPrefs;//存搜索内容
	private SharedPreferences.Editor searchPrefsEditor;
	private SearchHistoryAdapter historyAdapter;//搜索历史内容适配器
	/**
	 * Full saved history, loaded from the keys content_0 to content_{size-1}, where size is stored
	 * under shared_search_size.
	 */
	private ArrayList<String> historyList;
	/**
	 * Entries of historyList that contain the current text; a tap on a history row indexes into
	 * this list whenever the box is not empty.
	 */
	private ArrayList<String> filteredHistory = new ArrayList<>();
	private XListView newsListView;
	private HttpUtils httpUtils;//发送请求
	private NewsListAdapter newsAdapter;
	/**
	 * Every result loaded so far across pages, in display order; list clicks read index position-1
	 * here because row 0 is the XListView header.
	 */
	private ArrayList<NewsInfo> newsList = null;
	/**
	 * Result of parsing the latest response; null is treated as "no news in this page".
	 */
	private ArrayList<NewsInfo> parsedNews = null;
	private Handler handler = new Handler();//延时处理
	/**
	 * Raised before an HTTP send and cleared in both callbacks, so a second searchNews call made
	 * while one is in flight returns without sending.
	 */
	private boolean requesting = false;//防止重复请求
	/**
	 * Next page to request: new searches reset it to 1, and each successful page moves it forward
	 * by one.
	 */
	private int pageNum = 1;//页码
	/**
	 * Passed as reSelectedBarId, which searchNews documents as unused.
	 */
	private String firstPage = "1";
	private String returnMsg = "";
	private String returnCode = "";
	/**
	 * Suffix of the first-page cache key; nothing here changes it, so every cached first page is
	 * written to info_data1.
	 */
	private int cacheIndex = 1;
	/**
	 * Filled from UserPrefs.getServerUrl and passed only to NewsListAdapter.
	 */
	private String deviceId = "";
	private int screenWidth;//屏幕宽
	/**
	 * Raw body of the last first-page response; while it is empty, a failed request shows the
	 * retry panel instead of keeping a list.
	 */
	private String lastResult;//上次搜索的结果
	private LinearLayout noNewsText;//无新闻
    private RelativeLayout dialogLayout;//加载对话框

	private LinearLayout shareRoot;//分享界面

	private TextView qqShareView;//qq
	private TextView qzoneShareView;//qq空间
	private TextView weixinShareView;//微信
	private TextView wxCircleShareView;//朋友圈
	private TextView sinaShareView;//新浪微博

	/**
	 * Fields of the item whose share control was last tapped; setShareListener fills them and the
	 * panel buttons read them.
	 */
	private String shareTitle = "";
	private String shareUrl = "";
	private String shareImage = "";
	private String shareContent = "";
	String shareImagePath;//分享图片路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_news);
		// The screen width is later handed to NewsListAdapter.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// initData must run first because initViews attaches historyAdapter, and initListeners
		// registers on views that initViews looks up.
		initData();
		initViews();
		initListeners();
		initShareViews();
	}

	private void initShareViews() {
		shareRoot = (LinearLayout) findViewById(R.id.share_root);
		qqShareView = (TextView) findViewById(R.id.share_qq);
		qzoneShareView = (TextView) findViewById(R.id.share_qzone);
		weixinShareView = (TextView) findViewById(R.id.share_weixin);
		wxCircleShareView = (TextView) findViewById(R.id.share_wxcircle);
		sinaShareView = (TextView) findViewById(R.id.share_sina);
		//qq
		qqShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// imgPath and description are passed empty, so every fallback in shareToPlatform
				// that uses description ends up with an empty string.
				share("QQ", shareTitle, shareUrl, shareImage, "", "", shareContent);
			}
		});
		//qq空间
		qzoneShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share("QZone", shareTitle, shareUrl, shareImage, "", "", shareContent);
			}
		});
		//微信好友
		weixinShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share("WX", shareTitle, shareUrl, shareImage, "", "", shareContent);
			}
		});
		//微信朋友圈
		wxCircleShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share("WXCircle", shareTitle, shareUrl, shareImage, "", "", shareContent);
			}
		});
		//新浪微博
		sinaShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share("Sina", shareTitle, shareUrl, shareImage, "", "", shareContent);
			}
		});
	}

	private void initData() {
		deviceId = UserPrefs.getServerUrl(this);
		searchPrefs = getSharedPreferences("shared_search_content",
				Context.MODE_PRIVATE);
		searchPrefsEditor = searchPrefs.edit();
		historyList = new ArrayList<String>();
		// A stored size of 0, or no stored size at all, leaves the history empty.
		int size = searchPrefs.getInt("shared_search_size", 0);
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				historyList.add(searchPrefs.getString("content_" + i, null));
			}
		}

		historyAdapter = new SearchHistoryAdapter(
				SearchNewsActivity.this, historyList,
				searchPrefsEditor);

		httpUtils = new HttpUtils();
		newsList = new ArrayList<NewsInfo>();
	}

	private void initViews() {
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.layoutTitle);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout_main_bg);
		cancelButton = (Button) findViewById(R.id.mBtnCancel);

		//更换颜色
		titleLayout.setBackgroundColor(color_tbb);
		mainLayout.setBackgroundColor(color_tbb);

		cancelButton.setTextColor(color_tbt);

		searchEditText = (EditText) findViewById(R.id.mEditContent);// 内容框
		deleteImage = (ImageView) findViewById(R.id.mImgDelete);// 删除键
		searchImage = (ImageView) findViewById(R.id.mImgSearch);
		//List
		searchListView = (ListView) findViewById(R.id.mListView_search);
		newsListView = (XListView) findViewById(R.id.mListView_news);

		searchListView.setAdapter(historyAdapter);
		searchListView.setVisibility(View.VISIBLE);

		dialogLayout = (RelativeLayout) findViewById(R.id.public_dialog);
		dialogLayout.setVisibility(View.GONE);

		noNewsText = (LinearLayout) findViewById(R.id.nonewstext);

		noNewsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Retrying always restarts from page 1 with the current box text.
                if(NetworkUtils.isNetworkAvailable(SearchNewsActivity.this)){//有网状况下单击重试
                    //加载对话框
                    dialogLayout.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    searchNews(firstPage, "1");
                }
                else{
                    Toast.makeText(SearchNewsActivity.this,"网络未连接",Toast.LENGTH_SHORT).show();
                }

			}
		});

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false lets the
				// editor still run its default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					// 软件盘的搜索事件
					//关闭搜索历史框 开始搜索动作
					searchListView.setVisibility(View.GONE);

					//添加历史记录
					saveSearchHistory();

					//开始搜索
					pageNum = 1;
					//加载对话框
					dialogLayout.setVisibility(View.VISIBLE);
					searchNews(firstPage, pageNum+"");
				}
				return false;
			}
		});

		// 为EditText添加监听器，只要EditText改变就会动态想ListView添加查询内容
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Matching uses a case-sensitive String.contains on the trimmed text: "ab" matches
				// "cab", and empty text matches every entry.
				String content = searchEditText.getText()// 获取内容
						.toString().trim();
				filteredHistory.clear();
				for (int i = 0; i < historyList.size(); i++) {
					if (historyList.get(i).contains(content)) {
						filteredHistory.add(historyList.get(i));
					}
				}

				// A new adapter over filteredHistory is attached on every keystroke, so the
				// history rows always reflect the latest filter.
				historyAdapter = new SearchHistoryAdapter(
						SearchNewsActivity.this,
						filteredHistory, searchPrefsEditor);
				searchListView.setAdapter(historyAdapter);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 删除键点击时删除后如果没有了内容则字样重置
				if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
					cancelButton.setText("取消");
				} else {
					cancelButton.setText("搜索");
				}
			}
		});

	}
	private void initListeners() {

		deleteImage.setOnClickListener(this);
		searchImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchEditText.setOnClickListener(this);

		// The list always shows the adapter set last, which is the full history when the box is
		// empty and the filtered list otherwise, so the same test picks the list to index.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//隐藏历史，显示加载对话框
				searchListView.setVisibility(View.GONE);
				dialogLayout.setVisibility(View.VISIBLE);

				// 点击单项内容时获取history对应position的值
				if (searchEditText.getText().toString() == null
						|| searchEditText.getText().toString().length() == 0) {
					searchEditText.setText(historyList.get(position).toString());
				} else {
					searchEditText.setText(filteredHistory.get(position).toString());
				}
				// 将光标置于编辑框尾部
				searchEditText.setSelection(searchEditText.getText().toString().length());
				//开始搜索
				pageNum = 1;
				//加载对话框
				dialogLayout.setVisibility(View.VISIBLE);
				searchNews(firstPage, pageNum+"");
			}
		});

		//刷新 加载更多
		newsListView.setPullLoadEnable(true);
		newsListView.setXListViewListener(this);

		newsListView.setOnScrollListener(this);//判断滚动，加载更多
		newsListView.setHeaderDividersEnabled(false);
		newsListView.setFooterDividersEnabled(false);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 is the XListView header row and has no news item behind it.
				if(position < 1){
					return;
				}
				if(newsList!=null && newsList.size()!=0){
					Intent detailIntent = new Intent();
					detailIntent.setClassName(SearchNewsActivity.this, "com.valmelia.activity.WebActivity");
					String url = newsList.get(position-1).getRecordJumpUrl();
					url = JumpInterfaceUtil.addQuery(url, "onapp=yes");
					detailIntent.putExtra("url", url);
					try{
						// The catch also covers an empty images list, where get(0) throws; the
						// detail page then opens without share_img.
						if(newsList.get(position-1).getImages()!=null && !TextUtils.isEmpty(newsList.get(position-1).getImages().get(0))){
							detailIntent.putExtra("share_img", newsList.get(position-1).getImages().get(0));

						}
					}catch(Exception e){
						e.printStackTrace();
					}
					startActivity(detailIntent);

					// Marks the opened item as read so the adapter can redraw that row.
					newsAdapter.setReadPosition(position-1);
					newsAdapter.notifyDataSetChanged();
					// The click is counted with the same url the detail page received, after
					// onapp=yes was added.
					CountEvent  countEvent=Monitor.GetPublicCountEvent(StringUtil.truncate(newsList.get(position-1).getTitle(),30),null,null,url);
					CountEvent  pcountEvent=Monitor.GetPrivateCountEvent(StringUtil.truncate(newsList.get(position-1).getTitle(),30),null,null,url,null,null);
					Monitor.CountEvent(SearchNewsActivity.this,""+CountEventType.SEARCHLIST.getEventId(),countEvent,pcountEvent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The trimmed text is read once for every button; only the edit-box branch uses it.
		String content = searchEditText.getText()// 获取内容
				.toString().trim();

		if (v.getId() == R.id.mImgDelete) {
			searchEditText.setText("");
		} else if (v.getId() == R.id.mEditContent) {
			searchEditText.requestFocus();
			if (content == null || content.length() == 0) { // 如果内容为空或为空格则更换适配器，加载全部内容
				historyAdapter = new SearchHistoryAdapter(
						SearchNewsActivity.this, historyList,
						searchPrefsEditor);
				searchListView.setAdapter(historyAdapter);
				searchListView.setVisibility(View.VISIBLE);
			}
			// Refreshes whichever history adapter is attached, full or filtered.
			historyAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.mBtnCancel) {
			// The label set in afterTextChanged picks the action; any other label just closes the
			// screen.
			if (cancelButton.getText().toString().trim().equals("取消")) {//退出界面
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			} else if (cancelButton.getText().toString().trim().equals("搜索")) {//开始搜索
				//关闭搜索历史框 开始搜索动作
				searchListView.setVisibility(View.GONE);

				//添加历史记录
				saveSearchHistory();

				//开始搜索
				pageNum = 1;
				//加载对话框
				dialogLayout.setVisibility(View.VISIBLE);
				searchNews(firstPage, pageNum+"");

			}else{
				finish();
			}
		}
	}

	private void saveSearchHistory() {
		//添加历史记录
		String content = searchEditText.getText()// 获取内容
				.toString().trim();

		// Blank or whitespace-only text is not saved.
		if (content == null || content.equals("")) { // 如果内容为空或为空格则不添加
		} else {
			searchListView.setVisibility(View.GONE);
			// 保存搜索记录，要做判断是否有重复内容出现
			historyList.add(content);
			// 去掉list中重复内容，重新将list赋值
			HashSet set = new HashSet(historyList);
			historyList.clear();
			historyList.addAll(set);
			// 重写保存搜索记录
			searchPrefsEditor.putInt("shared_search_size", historyList.size());
			for (int i = 0; i < historyList.size(); i++) {
				searchPrefsEditor.remove("content_" + i);
				searchPrefsEditor.putString("content_" + i, historyList.get(i));
			}
			// commit writes synchronously before the search request starts.
			searchPrefsEditor.commit();
		}
	}

	private void stopLoad(){
		newsListView.stopRefresh();
		newsListView.stopLoadMore();
		// Resets the header time label after either kind of load.
		newsListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.i("BUL","刷新最新");
		// Waits 2 s before asking for page 1 again; the indicators are stopped even when there is
		// no network.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(NetworkUtils.isNetworkAvailable(SearchNewsActivity.this)){
					searchNews(firstPage, "1");
				}
                stopLoad();

			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		Log.i("BUL","加载更多");
		// Fetches the next page at once, then stops the footer indicator after 2 s whether or not
		// the response has arrived.
		if(NetworkUtils.isNetworkAvailable(SearchNewsActivity.this)){
			searchNews(firstPage, pageNum+"");
		}
		else{
			Toast.makeText(SearchNewsActivity.this,"网络未连接",Toast.LENGTH_SHORT).show();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                stopLoad();

			}
		}, 2000);
	}

	/**
	 * Number of loaded results (newsList size after a successful page, 0 after an empty one);
	 * scroll-to-end compares against it.
	 */
	private int totalCount;
	private int lastVisiblePosition;
	private int firstVisiblePosition;
	/**
	 * True while the finger drags or the list flings; onScroll tracks the edge views only while it
	 * is set.
	 */
	private boolean scrolling;
	private View firstVisibleView;
	private View lastVisibleView;
	private int previousFirstVisible;
	private int previousLastVisible;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 滑动停止
				scrolling = false;
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 按着滑动
				scrolling = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				// 滑动释放后
				scrolling = true;
				break;
		}

		//滑动停止时关闭分享界面
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE && shareRoot.getVisibility()==View.VISIBLE){
			shareRoot.setVisibility(View.GONE);
		}

		// Example: with 10 results, a last visible index of 9 gives 9+1 >= 10, so the next page is
		// requested once scrolling stops.
		if (lastVisiblePosition + 1 >= totalCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			LogUtil.debug(lastVisiblePosition+"到最后项的时候加载");
			// Fewer than 10 results is less than one page (getSize=10), so there is nothing more
			// to load.
			if(totalCount<10)return;
			if(NetworkUtils.isNetworkAvailable(SearchNewsActivity.this)){
				// If load-more already sent a request, the requesting flag makes this call return
				// without sending a second one.
				searchNews(firstPage, pageNum+"");
			}
			else{
				Toast.makeText(this,"网络未连接",Toast.LENGTH_SHORT).show();
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
                    stopLoad();
				}
			}, 2000);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Example: first item 3 with 5 visible gives a last visible index of 7.
		lastVisiblePosition = firstVisibleItem+visibleItemCount-1;//当前屏幕最后一个可见
		LogUtil.debug(lastVisiblePosition+"最后项数量");
		LogUtil.debug(totalCount+"总数数量");
		firstVisiblePosition = firstVisibleItem;//当前屏幕第一个可见项
		if (scrolling) {
			// A larger first index means the view that was at the top has scrolled off, so its
			// video is stopped; a smaller last index means the bottom view has left instead.
			if (previousFirstVisible < firstVisibleItem) {
				stopVideo(firstVisibleView);
			} else if (previousLastVisible > lastVisiblePosition){
				stopVideo(lastVisibleView);
			}
			previousFirstVisible = firstVisibleItem;
			previousLastVisible = lastVisiblePosition;
			//获取可视区域第一个可见项和最后一个可见项
			firstVisibleView = view.getChildAt(0);
			lastVisibleView = view.getChildAt(visibleItemCount - 1);
		}
	}

	private void stopVideo(View view) {
		// A full-screen player is left running so scrolling the list does not end full-screen
		// playback.
		if (view != null) {
			IjkVideoView mIjkVideoView = (IjkVideoView) view.findViewById(R.id.video_player_v);
			if (mIjkVideoView != null && !mIjkVideoView.isFullScreen()) {
				mIjkVideoView.stopPlayback();
			}
		}
	}

	/**
	 * @param reSelectedBarId 未使用
	 * @param page_num 页码
	 */
	public void searchNews(String reSelectedBarId, final String page_num){
		// The text is read again on every page, so loading more while the box has been edited
		// sends the new text with the old page number.
		String content = searchEditText.getText()// 获取内容
				.toString().trim();

		//公有监测
		if(page_num.equals("1")){
			CountEvent  countEvent=Monitor.GetPublicCountEvent(content,null,null,null);
			CountEvent  pcountEvent=Monitor.GetPrivateCountEvent(content,null,null,null,null,null);
			Monitor.CountEvent(SearchNewsActivity.this,""+CountEventType.NEWSSEARCH.getEventId(),countEvent,pcountEvent);

			if(AppConfig.isStatisticsEnabled()){
				StatisticsMainInit.searchLog(UserPrefs.getUserId(this),content);
			}
		}

		// The keyboard and history list are hidden even when the request below is skipped because
		// another is in flight.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		cancelButton.requestFocus();
		searchListView.setVisibility(View.GONE);

		if(requesting)return;
		requesting = true;

		String encodedContent = content;
		// If encoding fails, the raw text is sent unencoded.
		try {
			encodedContent = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Example: query "a b" on page 2 adds searchContent=a+b&...&pageNum=2&getSize=10 after the
		// server url and search path.
		String infoUrl = UserPrefs.getServerUrl(this)
				+ AppConfig.SEARCH_PATH + "searchContent=" +encodedContent+ "&appid="+ AppConfig.APP_ID
				+ "&tenantId=" + UserPrefs.getTenantId(this)
				+ "&pageNum=" + page_num + "&getSize=10";

		LogUtil.debug("获取对应栏目的新闻信息："+infoUrl);
		// Sets xUtils' GET cache expiry to 1000 ms, so repeating the same url within a second may
		// be answered from its cache.
		httpUtils.configCurrentHttpCacheExpiry(1000L);
		httpUtils.send(HttpRequest.HttpMethod.GET, infoUrl ,new RequestCallBack<String>(){

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.debug("获取栏目对应的新闻信息失败：原因--》"+error+" , " +msg);
				dialogLayout.setVisibility(View.GONE);

				//第一页失败
				if(TextUtils.isEmpty(lastResult)){
					newsListView.setAdapter(null);
					newsListView.setPullLoadEnable(false);
					noNewsText.setVisibility(View.VISIBLE);
				}

				requesting = false;
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                dialogLayout.setVisibility(View.GONE);
				String receivedData = responseInfo.result;
				requesting = false;
				LogUtil.debug("获取栏目对应的新闻信息成功："+receivedData );
				// A page-1 response equal to the cached one while pageNum is past 1 changes
				// nothing, so the list and page count are kept.
				if ((pageNum != 1) && ((page_num).equals("1"))&&receivedData.equals(lastResult)) {//重复第一页或其他页，跳过，保证不重复加载成功
					requesting = false;
					return;
				}

				//首页直接跳过
				if ((pageNum == 1) && ((page_num).equals("1"))&&receivedData.equals(lastResult)) {//重复第一页或其他页，恰巧第一次加载该页，所以++
					// The same repeat while pageNum is still 1 only moves pageNum on to 2.
					pageNum++;
					requesting = false;
					return;
				}

				try{
					// The finally block below runs even when parsing throws, so the list is always
					// updated from whatever parsedNews holds.
					parsedNews = NewsParser.parseNewsList(receivedData);
					JSONObject jsonObject = new JSONObject(receivedData);
					returnMsg = jsonObject.isNull("returnMsg") ? "":jsonObject.getString("returnMsg");
					returnCode = jsonObject.isNull("returnCode") ? "":jsonObject.getString("returnCode");
				}catch(JSONException e) {
					LogUtil.debug("解析错误2");
					requesting = false;
				}finally {
					// Caches the raw first-page body under news_data and records it in lastResult
					// for the repeat checks above.
					if((page_num).equals("1")&&(parsedNews!=null&newsList!=null)){//缓存第一页结果
						SharedPreferences cachedNews = getSharedPreferences("news_data", Context.MODE_PRIVATE);
						SharedPreferences.Editor cachedNesE = cachedNews.edit();
						cachedNesE.putString("info_data"+cacheIndex, receivedData);
						cachedNesE.commit();
						lastResult = receivedData;
					}

					//新闻为空处理，新闻为空分两种
					if(parsedNews==null && newsList.size()>0 && !(page_num).equals("1")){//1，无新闻，但有数据，显示returnMsg
						LogUtil.debug("已无更多信息");
						noNewsText.setVisibility(View.GONE);
						Toast.makeText(SearchNewsActivity.this,returnMsg,Toast.LENGTH_SHORT).show();
					}else if(parsedNews==null){//2，无新闻，无数据，显示无新闻
						newsList.clear();
						totalCount = 0;
						newsListView.setAdapter(null);
						newsListView.setPullLoadEnable(false);
						noNewsText.setVisibility(View.VISIBLE);
					}else{//正常情况
						if(((page_num).equals("1"))){//clear
							newsList.clear();
						}

						newsList.addAll(parsedNews);

						totalCount = newsList.size();
						// Example: a first page of 7 results gives totalCount 7, so pull-to-load
						// is turned off.
						if(totalCount<10){//总数不够一页时，无加载更多
							newsListView.setPullLoadEnable(false);
						}

						//更新适配器
						if(!((page_num).equals("1"))){
							// Later pages are appended to the adapter with addData and to newsList
							// above, keeping both lists in the same order for position-1 lookups.
							if(newsAdapter!=null){
								newsAdapter.addData(parsedNews);
							}
						}else{
							noNewsText.setVisibility(View.GONE);
							newsAdapter = new NewsListAdapter(SearchNewsActivity.this, parsedNews,deviceId,true,screenWidth,"");
							setShareListener(newsAdapter);
							ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(newsAdapter,0.0f);
							scaleInAnimationAdapter.setListView(newsListView);
							newsListView.setAdapter(scaleInAnimationAdapter);
							// Reset to 1 so the increment below leaves 2, and the next load-more
							// asks for page 2.
							pageNum = 1;
						}
						pageNum++;//页码加1
					}
					requesting = false;
				}

			}

		});
	}

	/**
	 * 设置adapter分享监听
	 * @param adapter 新闻列表适配器
	 */
	private void setShareListener(NewsListAdapter adapter){
		// The adapter reports an index into its own list; that item's fields become the share
		// content and the share panel opens.
		if(adapter!=null){
			adapter.setOnItemClickListener(new NewsItemClickListener() {
				@Override
				public void onItemClick(NewsListAdapter adapter, View view, int index) {
					shareTitle = adapter.getList().get(index).getTitle();
					shareUrl = adapter.getList().get(index).getRecordJumpUrl();
					shareImage = adapter.getList().get(index).getImg();
					shareContent = adapter.getList().get(index).getContext();
					shareRoot.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	//分享开始
	/**
	 * @param platfromName 分享平台名称：QQ 或 QZone 或 WX 或 WXCircle 或 Sina
	 * @param title 分享标题
	 * @param url 分享URL
	 * @param imgUrl 分享图片地址
	 * @param imgPath 本地图片地址（未使用）
	 * @param description 标题或URL为空时使用的分享URL
	 * @param description2 分享内容
	 */
	public void share(String platfromName, String title, String url, String imgUrl,
								  String imgPath, String description, String description2){

		// Only Sina checks that its client app is installed before sharing; unknown platform names
		// do nothing.
		if(platfromName.equals("Sina")){
			//分享到新浪微博
			if(!isAppInstalled("com.sina.weibo")){
				Toast.makeText(SearchNewsActivity.this, "您还未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
				return;
			}
			shareToPlatform(SinaWeibo.NAME, title, url, imgUrl, imgPath, description, description2);
		}else if(platfromName.equals("QQ")){
			//分享到QQ
			shareToPlatform(QQ.NAME, title, url, imgUrl, imgPath, description, description2);
		}else if(platfromName.equals("QZone")){
			//分享到QQ空间
			shareToPlatform(QZone.NAME, title, url, imgUrl, imgPath, description, description2);
		}else if(platfromName.equals("WX")){
			//分享到微信朋友
			wxShareStarted = true;
			shareToPlatform(Wechat.NAME, title, url, imgUrl, imgPath, description, description2);
		}else if(platfromName.equals("WXCircle")){
			//分享到微信朋友圈
			shareToPlatform(WechatMoments.NAME, title, url, imgUrl, imgPath, description, description2);
		}

	}

	/**
	 * @param platfromName ShareSDK平台名称
	 * @param title 分享标题
	 * @param url 分享URL
	 * @param imgUrl 分享图片地址
	 * @param imgPath 本地图片地址（未使用）
	 * @param description 标题或URL为空时使用的分享URL
	 * @param description2 分享内容
	 */
	public void shareToPlatform(String platfromName, String title, String url, String imgUrl,
									  String imgPath, String description, String description2){


		// The app logo is saved as a local fallback image before every share; saveBitmap reuses
		// the file if it already exists.
		shareImagePath  = saveBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.mylogo));

		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();

		// Sina gets one text of title plus url, falling back to description2 plus description; a
		// web image is used only when the title is non-empty.
		if(platfromName.equals(SinaWeibo.NAME)){
			//新浪微博

			//分享内容
			if(!TextUtils.isEmpty(title)){
				sp.setText(title+" "+url);
				LogUtil.debug("微博分享标题："+title+" "+url);
			}else{
				sp.setText(description2+" "+description);
				LogUtil.debug("微博分享标题："+description2+" "+description);
			}

			if(!TextUtils.isEmpty(title)){
				sp.setShareType(Platform.SHARE_WEBPAGE);
				//用于网络图片
				sp.setImageUrl(imgUrl);
				LogUtil.debug("微博分享图标："+imgUrl);
			}else{
				//添加用于本地图片
				sp.setImagePath(shareImagePath);
				LogUtil.debug("微博分享图标："+shareImagePath);
			}

		}else if(platfromName.equals(QQ.NAME) || platfromName.equals(QZone.NAME)){
			//QQ QQ空间

			//分享内容
			if(!TextUtils.isEmpty(description2)){
				sp.setText(description2 + " ");
				LogUtil.debug("QQ分享内容："+description2 + " ");
			}else{
				sp.setText(title + " ");
				LogUtil.debug("QQ分享内容："+title + " ");
			}

			//分享标题
			if(!TextUtils.isEmpty(title)){
				sp.setTitle(title + " ");
				LogUtil.debug("QQ分享标题："+title + " ");
			}
			else{
				sp.setTitle(description2 + " ");
				LogUtil.debug("QQ分享标题："+description2 + " ");
			}

			//分享链接
			if(!TextUtils.isEmpty(url)){
				sp.setTitleUrl(url);
				LogUtil.debug("QQ分享URL："+url);
			}
			else{
				sp.setTitleUrl(description);
				LogUtil.debug("QQ分享URL："+description);
			}

			//添加图片
			if(!TextUtils.isEmpty(imgUrl)){
				//用于网络图片
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setImageUrl(imgUrl);
				LogUtil.debug("QQ分享图标："+imgUrl);
			}
			else{
				//添加用于本地图片
				sp.setImagePath(shareImagePath);
				LogUtil.debug("QQ分享图标："+shareImagePath);
			}
		}else{
			//微信 微信朋友圈

			sp.setShareType(Platform.SHARE_WEBPAGE);

			// Every text and title gets a trailing space appended; the url and image below are
			// chosen by whether title is empty, not by whether url or imgUrl is empty.
			if(!TextUtils.isEmpty(title)){
				sp.setTitle(title+" ");
				LogUtil.debug("微信分享标题："+title+" ");
			}
			else{
				sp.setTitle(description2+" ");
				LogUtil.debug("微信分享标题："+description2+" ");
			}

			//分享内容
			if(!TextUtils.isEmpty(description2)){
				sp.setText(description2 + " ");
				LogUtil.debug("微信分享内容："+description2 + " ");
			}
			else{
				sp.setText(title + " ");
				LogUtil.debug("微信分享内容："+title + " ");
			}


			//分享链接
			if(!TextUtils.isEmpty(title)){
				sp.setUrl(url);
				LogUtil.debug("微信分享URL："+url);
			}
			else{
				sp.setUrl(description);
				LogUtil.debug("微信分享URL："+description);
			}
			//添加图片
			if(!TextUtils.isEmpty(title)){
				//用于网络图片
				sp.setImageUrl(imgUrl);
				LogUtil.debug("微信分享图标："+imgUrl);
			}
			else{
				//添加用于本地图片
				sp.setImagePath(shareImagePath);
				LogUtil.debug("微信分享图标："+shareImagePath);
			}

		}

		Platform platform = ShareSDK.getPlatform(platfromName);
		// Errors are only logged; completion and cancel set the public flags below.
		platform.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform sharePlatform, int action, Throwable throwable) {
				LogUtil.debug("onError");
				LogUtil.debug("arg0:"+sharePlatform);
				LogUtil.debug("arg1:"+action);
				LogUtil.debug("arg2:"+throwable);

			}

			public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> result) {
				shareSucceeded = true;
				LogUtil.debug("onComplete");
				LogUtil.debug("分享成功：返回回调1002");
			}
			public void onCancel(Platform sharePlatform, int action) {
				LogUtil.debug("onCancel");
				shareCancelled = true;
			}
		});
		platform.share(sp);
	}
	/**
	 * wxShareStarted is raised by share() for WX; shareSucceeded and shareCancelled are set by the
	 * ShareSDK callbacks in shareToPlatform.
	 */
	public boolean shareStarted = false;
	public boolean shareSucceeded = false;
	public boolean shareCancelled = false;
	public boolean wxShareStarted = false;

	public boolean isAppInstalled(String packageName){
		// Scans the installed packages returned with flags 0 and compares exact package names.
		List<PackageInfo> packageInfos=getPackageManager().getInstalledPackages(0);
		if(packageInfos!=null){
			for (int i = 0; i < packageInfos.size(); i++) {
				if(packageInfos.get(i).packageName.equals(packageName))
					return true;
			}
		}
		return false;
	}
	/**
	 * 将图片变为本地文件，在SD卡中存一份
	 */
	public String saveBitmap(Bitmap bitmap) {
		// The directory is created first so the FileOutputStream below can open the file.
		File f = new File("/sdcard/ShareCache/image/");
		if (!f.exists()) {
			f.mkdirs();
		}
		// The file name comes from the pack string resource; an existing file is reused without
		// being rewritten.
		f = new File("/sdcard/ShareCache/image/", getResources()
				.getText(R.string.pack).toString() + ".png");
		if (!f.exists()) {
			try {
				FileOutputStream fos = new FileOutputStream(f);
				// The quality value 90 is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A partly written file is deleted so the next call tries to write it again; null
				// is returned to the caller.
				f.delete();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();
				return null;
			}

		}
		return "/sdcard/ShareCache/image/"
				+ getResources().getText(R.string.pack).toString() + ".png";
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key first hides the keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// An open share panel consumes the key, usually back, and closes the panel instead of the
		// screen.
		if(shareRoot.getVisibility()==View.VISIBLE){
			shareRoot.setVisibility(View.GONE);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	//点击空白处隐藏软键盘Edittext输入
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// While a view has focus, the touch only hides the keyboard and its result is returned
		// without calling super.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面监测
		PageEvent event=Monitor.GetPublicPageEvent(PageType.NEWSSEARCH.getPageName(),null,null,null);
		PageEvent pevent=Monitor.GetPrivatePageEvent(PageType.NEWSSEARCH.getPageName(),null,null,null,null,null);
		// Paired with the "end" event in onPause, so each visible stretch of the screen is
		// reported as one page view.
		Monitor.PageEvent(this,"start",PageType.NEWSSEARCH.getPageId(),event,pevent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the shared video player so no list video keeps playing once the screen is left.
		VideoViewManager.instance().releaseVideoPlayer();
		//页面监测
		PageEvent event=Monitor.GetPublicPageEvent(PageType.NEWSSEARCH.getPageName(),null,null,null);
		PageEvent pevent=Monitor.GetPrivatePageEvent(PageType.NEWSSEARCH.getPageName(),null,null,null,null,null);
		Monitor.PageEvent(this,"end",PageType.NEWSSEARCH.getPageId(),event,pevent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Released again here for the case where the screen is destroyed.
		VideoViewManager.instance().releaseVideoPlayer();
	}


}
