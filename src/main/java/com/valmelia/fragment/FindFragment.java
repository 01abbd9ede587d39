/*
 * Builds a scrolling page of sections from a JSON layout that it POSTs for at interfaceUrl +
 * apiPath, and shows a cached copy first. loadData renders the body stored under "find" in the
 * "user" preferences, then starts the network fetch. A body that differs from the cache is stored,
 * the container is cleared, and parseResponse fills sectionList and posts message 1. The handler
 * then stops the hot-title tickers and calls addSections, which appends one block of views per
 * section according to its controlId. Background ticker threads and the HTTP callbacks reach the
 * views through handler messages or the callbacks themselves.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.util.AdViewpagerUtil;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.MyGridView;
import com.valmelia.util.MyListView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import unnamed.ArticleListAdapter;
import unnamed.ImageGridAdapter;
import unnamed.ItemGridAdapter;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.PageType;
import unnamed.UserPrefs;

@SuppressLint({ "ResourceAsColor", "NewApi", "HandlerLeak" }) @TargetApi(11) public class FindFragment extends MainBaseFragment {

	// Set in initView and read by every view builder, so builders can only run after initView.
	Context context;
	// Shown while a render or fetch is pending; message 1, both fetch callbacks and a parse error
	// hide it.
	private ShiningFontView loadingView;
	// Every section view is appended here. Fetch success and any unrecognised handler message
	// empty it.
	LinearLayout channelListLayout;
	// Static, so all instances share one value and the last onCreate decides it. It is the base
	// for the layout request, the visit-count request and the image URLs passed through loadImage.
	public static String interfaceUrl;
	// Replaced as a whole by parseResponse. Builders receive an index into it, and most click
	// listeners look the item up here again at click time.
	ArrayList<shouyebean> sectionList;
	// Pixel margins used by almost every block. addNavGrid uses sideMargin / 3 (8 with integer
	// division) above its dot row.
	int topMargin = 25, sideMargin = 25;
	private SharedPreferences preferences;
	private String userKey;
	private BitmapUtils imageLoader;
	// Key of the raw layout body in the "user" preferences. addSections' catch clears the same
	// "find" key by its literal name.
	private final String cacheKey = "find";
	private SwipeRefreshLayout refreshLayout;

	// screenWidth and quarterWidth are filled in initView. scrollIntervalMs is how long each
	// ticker thread sleeps between title steps.
	int screenWidth, quarterWidth, scrollIntervalMs = 4000;
	private String title;
	String apiPath = "/MIS/visualization/android";
	String saveVisitPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";
	// Set true on create and on pull-to-refresh. addSections' catch refetches only while it is
	// true and then clears it, so failing sections in one render trigger at most one extra fetch.
	private boolean firstLoad = true;
	// Becomes true at the first visible hint, so an "end" page event is only sent after a "start"
	// has been sent.
	private boolean pageTracked = false;
	private int pageSize = 8;
	private int loadCount = 0;
	// Parsed from the body. The value "0" both appends the visit-count row and lets
	// fetchVisitCount update the count.
	String pageFlag = "";
	// Written by the HTTP callbacks; only message 3 copies it into visitCountView.
	String visitCount = "";
	TextView visitCountView;
	// Message codes: 1 renders sectionList, 3 shows visitCount, 1001 to 1003 step hot rows 1 to 3,
	// and any other code clears the container. The no-argument Handler binds to the Looper of the
	// thread that constructs the fragment.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Tickers from an earlier render are interrupted before addSections builds new hot
				// rows and starts new threads.
				stopHotTickers();
				// addSections only appends, so a caller that re-renders clears channelListLayout
				// first, as fetch success does.
				addSections(channelListLayout);
				loadingView.setVisibility(View.GONE);
			} else if (msg.what == 3) {
				if (!TextUtils.isEmpty(visitCount) && visitCountView != null) {
					visitCountView.setText("总访问量：" + visitCount);
				}
			} else if (msg.what == 1001) {
				firstHotView.next();
				// The index is advanced before it is used, so the first tick after a render shows
				// item 1 % count. With 3 items that is index 1, the second title, since item 0
				// was set when the row was built. The click listener reads the same index, so a
				// tap opens whatever title is showing.
				firstHotIndex++;
				// If the first row has no item list, the tick shows a wait toast and fetches again
				// instead of changing text. Without a URL it only ends the refresh spinner.
				if (firstHotItems == null || firstHotItems.size() < 1) {
					Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT).show();
					if (!TextUtils.isEmpty(interfaceUrl)) {
						fetchFindData();
					} else {
						refreshLayout.setRefreshing(false);
					}
				} else if (firstHotCount > 0) firstHotView.setText(firstHotItems.get(firstHotIndex % firstHotCount).getTITLE());
			} else if (msg.what == 1002) {
				secondHotView.next();
				secondHotIndex++;
				// Row 2 rotates like row 1, but an empty list just skips the text update with no
				// refetch.
				if (secondHotItems != null && secondHotCount > 0) secondHotView.setText(secondHotItems.get(secondHotIndex % secondHotCount).getTITLE());
			} else if (msg.what == 1003) {
				thirdHotView.next();
				thirdHotIndex++;
				// Row 3 works the same way as row 2, driven by message 1003.
				if (thirdHotItems != null && thirdHotCount > 0) thirdHotView.setText(thirdHotItems.get(thirdHotIndex % thirdHotCount).getTITLE());
			} else {
				// Reached for any code other than those above.
				channelListLayout.removeAllViews();
			}
		};
	};

	// Both values travel as arguments and are read back in onCreate. urlString must not be null,
	// because onCreate calls contains on it.
	public static FindFragment newInstance(String title, String urlString) {

		FindFragment fragment = new FindFragment();
		Bundle args = new Bundle();
		args.putString("interface", urlString);
		args.putString("title", title);
		fragment.setArguments(args);

		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		interfaceUrl = getArguments().getString("interface");
		title = getArguments().getString("title");
		// Every space is removed, including those inside the URL, not only at the ends.
		if (interfaceUrl.contains(" ")) interfaceUrl = interfaceUrl.replace(" ", "");
		firstLoad = true;
		// The same "user" file that the fetch callbacks and addSections' catch open again by name.
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		userKey = UserPrefs.getMobilePhone(getActivity());
		// Shared image loader, used by loadImage and by MapGridAdapter directly.
		imageLoader = new BitmapUtils(getActivity());
	}

	// Must run before loadData, which uses refreshLayout and loadingView bound here.
	@Override public void initView(View view) {

		super.initView(view);
		context = getActivity();
		loadingView = (ShiningFontView) findView(R.id.def_loading);
		channelListLayout = (LinearLayout) findView(R.id.ll_channel_list);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
		// A pull re-arms firstLoad so that a failing section may trigger one retry fetch again.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override public void onRefresh() {
				if (!TextUtils.isEmpty(interfaceUrl)) {
					firstLoad = true;
					fetchFindData();
				} else {
					refreshLayout.setRefreshing(false);
				}
			}
		});
		refreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

		// Raw pixel width from the deprecated Display.getWidth. It sizes the slider and article
		// list and picks imageHeight below.
		screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
		quarterWidth = screenWidth / 4;
		// Width buckets: 1080 or 1440 gives 70, 720 gives 50, 1536 and wider gives 100, and
		// anything under 720, such as 480, gives 30.
		if (screenWidth >= 1080 && screenWidth < 1536) {
			imageHeight = 70;
		} else if (screenWidth >= 720 && screenWidth < 1080) {
			imageHeight = 50;
		} else if (screenWidth >= 1536) {
			imageHeight = 100;
		} else {
			imageHeight = 30;
		}
	}

	// Shows the spinner, draws the cached body if there is one, and then asks the network. Both
	// renders go through parseResponse and message 1.
	@Override protected void loadData() {

		String cachedData = preferences.getString(cacheKey, "");
		if (!refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
		// With a cache the page appears before the network answers, and fetch success redraws only
		// when the new body differs from this cache.
		if (!TextUtils.isEmpty(cachedData)) {
			loadingView.setVisibility(View.VISIBLE);
			parseResponse(cachedData);
		} else {
			this.loadingView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(interfaceUrl)) {
			fetchFindData();
		} else {
			// Without a URL no request is made; any cached render already queued stays on screen.
			refreshLayout.setRefreshing(false);
			loadingView.setVisibility(View.GONE);
		}
	}

	// Appends a row with a 10px wide coloured bar and the given name in 16sp dark grey text.
	public void addSectionTitle(LinearLayout linearLayout, String name) {

		LinearLayout tView1 = new LinearLayout(context);
		LinearLayout.LayoutParams tParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tParam1.setMargins(sideMargin, topMargin, sideMargin, 0);
		tView1.setLayoutParams(tParam1);
		tView1.setGravity(Gravity.CENTER_VERTICAL);
		tView1.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(tView1);

		ImageView tImageView = new ImageView(context);
		tImageView.setBackgroundColor(0x953c45);
		tImageView.setBackgroundResource(R.drawable.shouyeimage_bg);
		tImageView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams layParam0 = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT);
		layParam0.setMargins(2, 8, 0, 8);
		tView1.addView(tImageView, layParam0);

		TextView tv = new TextView(context);
		tv.setTextColor(0xff333333);
		tv.setTextSize(16);
		tv.setText(name);
		LinearLayout.LayoutParams layParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParam1.setMargins(40, 0, 0, 0);
		tView1.addView(tv, layParam1);
	}

	// Up to three scrolling hot-title rows
	private int firstHotCount = 1, firstHotIndex = 9;
	private AutoTextView firstHotView;
	private Thread firstTicker;
	private boolean hotShownFirst = true;
	private int secondHotCount = 1, secondHotIndex = 9;
	private AutoTextView secondHotView;
	private Thread secondTicker;
	private boolean hotShownSecond = true;
	private int thirdHotCount = 1, thirdHotIndex = 9;
	private AutoTextView thirdHotView;
	private Thread thirdTicker;
	private boolean hotShownThird = true;
	private List<shouyeitembean> firstHotItems;
	private List<shouyeitembean> secondHotItems;
	private List<shouyeitembean> thirdHotItems;
	private boolean firstTickerActive = true;
	private boolean secondTickerActive = true;
	private boolean thirdTickerActive = true;

	// hotOrder picks which of the three ticker slots (1, 2 or 3) this row uses. The section's item
	// list must be non-empty, since item 0 is read at once; addSections checks this before
	// calling.
	public void addHotSection(LinearLayout linearLayout, final int index, int hotOrder) {

		LinearLayout tView1 = new LinearLayout(context);
		LinearLayout.LayoutParams layParam0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tView1.setLayoutParams(layParam0);
		layParam0.setMargins(sideMargin, topMargin, sideMargin, 0);
		tView1.setGravity(Gravity.CENTER_VERTICAL);
		tView1.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(tView1);

		ImageView tImageView = new ImageView(context);
		tImageView.setBackgroundColor(0x953c45);
		tImageView.setBackgroundResource(R.drawable.shouyeimage_bg);
		tImageView.setPadding(0, 3, 0, 3);
		LinearLayout.LayoutParams layParam1 = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT);
		layParam1.setMargins(2, 8, 0, 8);
		tView1.addView(tImageView, layParam1);

		TextView tv = new TextView(context);
		tv.setTextColor(0xffff0000);
		tv.setTextSize(16);
		tv.setText("热点");
		ArrayList<String> globalText = new ArrayList<String>();
		ArrayList<String> globalImage = new ArrayList<String>();
		LinearLayout.LayoutParams layParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParam2.setMargins(40, 0, 0, 0);
		tView1.addView(tv, layParam2);

		if (hotOrder == 1) {
			firstHotView = new AutoTextView(context);
			// Only a non-empty first title adds the scrolling view and starts a ticker. Otherwise
			// the row shows just the red label, and the click listener below is attached to a view
			// that is never added.
			if (!TextUtils.isEmpty(sectionList.get(index).getShouyeitembeans().get(0).getTITLE())) {
				firstHotView.setText(sectionList.get(index).getShouyeitembeans().get(0).getTITLE());
				LinearLayout.LayoutParams layPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layPara.setMargins(sideMargin, 0, 0, 0);
				firstHotView.setLayoutParams(layPara);
				tView1.addView(firstHotView);

				// The handler reads this count and list on every tick. Setting the index to 0
				// matches the title just shown.
				firstHotCount = sectionList.get(index).getShouyeitembeans().size();
				firstHotItems = sectionList.get(index).getShouyeitembeans();
				firstHotIndex = 0;
				// The previous slot-1 thread is interrupted before the field is replaced, so one
				// slot keeps one live ticker.
				if (firstTicker != null) {
					try {
						firstTickerActive = false;
						firstTicker.interrupt();
					} catch (Exception e) {
					}
				}
				// Posts 1001 every scrollIntervalMs (4000 ms). SystemClock.sleep defers an
				// interrupt until the sleep ends, so an interrupted ticker still posts one more
				// message before the loop condition sees the flag.
				firstTicker = new Thread() {

					@Override public void run() {
						while (!isInterrupted()) {
							try {
								SystemClock.sleep(scrollIntervalMs);
								handler.sendEmptyMessage(1001);
							} catch (Exception e) {
								break;
							}
						}
					}
				};
				firstTickerActive = true;
				firstTicker.start();
			}
			// The tap resolves firstHotIndex modulo the section's current item count, the same
			// index the handler used for the visible title. For example, index 4 with 3 items
			// opens item 1.
			firstHotView.setOnClickListener(new View.OnClickListener() {

				@Override @SensorsDataInstrumented public void onClick(View v) {

					openLink(sectionList.get(index).getShouyeitembeans().get(firstHotIndex % sectionList.get(index).getShouyeitembeans().size()).getURL(), sectionList.get(index).getShouyeitembeans().get(firstHotIndex % sectionList.get(index).getShouyeitembeans().size()).getNewsId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else if (hotOrder == 2) {
			// Slot 2 repeats the slot-1 steps with its own fields, and its ticker posts 1002.
			secondHotView = new AutoTextView(context);
			if (!TextUtils.isEmpty(sectionList.get(index).getShouyeitembeans().get(0).getTITLE())) {
				secondHotView.setText(sectionList.get(index).getShouyeitembeans().get(0).getTITLE());
				LinearLayout.LayoutParams layPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layPara.setMargins(sideMargin, 0, 0, 0);
				secondHotView.setLayoutParams(layPara);
				tView1.addView(secondHotView);

				secondHotCount = sectionList.get(index).getShouyeitembeans().size();
				secondHotItems = sectionList.get(index).getShouyeitembeans();
				secondHotIndex = 0;
				if (secondTicker != null) {
					try {
						secondTickerActive = false;
						secondTicker.interrupt();
					} catch (Exception e) {
					}
				}
				secondTicker = new Thread() {

					@Override public void run() {
						while (!isInterrupted()) {
							try {
								SystemClock.sleep(scrollIntervalMs);
								handler.sendEmptyMessage(1002);
							} catch (Exception e) {
								break;
							}
						}
					}
				};
				secondTickerActive = true;
				secondTicker.start();
			}
			secondHotView.setOnClickListener(new View.OnClickListener() {

				@Override @SensorsDataInstrumented public void onClick(View v) {

					openLink(
							sectionList.get(index).getShouyeitembeans().get(secondHotIndex % sectionList.get(index).getShouyeitembeans().size()).getURL(),
							sectionList.get(index).getShouyeitembeans().get(secondHotIndex % sectionList.get(index).getShouyeitembeans().size()).getNewsId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else if (hotOrder == 3) {
			// Slot 3 repeats the slot-1 steps with its own fields, and its ticker posts 1003.
			thirdHotView = new AutoTextView(context);
			if (!TextUtils.isEmpty(sectionList.get(index).getShouyeitembeans().get(0).getTITLE())) {
				thirdHotView.setText(sectionList.get(index).getShouyeitembeans().get(0).getTITLE());
				LinearLayout.LayoutParams layPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layPara.setMargins(sideMargin, 0, 0, 0);
				thirdHotView.setLayoutParams(layPara);
				tView1.addView(thirdHotView);

				thirdHotCount = sectionList.get(index).getShouyeitembeans().size();
				thirdHotItems = sectionList.get(index).getShouyeitembeans();
				thirdHotIndex = 0;
				if (thirdTicker != null) {
					try {
						thirdTickerActive = false;
						thirdTicker.interrupt();
					} catch (Exception e) {
					}
				}
				thirdTicker = new Thread() {

					@Override public void run() {
						while (!isInterrupted()) {
							try {
								SystemClock.sleep(scrollIntervalMs);
								handler.sendEmptyMessage(1003);
							} catch (Exception e) {
								break;
							}
						}
					}
				};
				thirdTickerActive = true;
				thirdTicker.start();
			}
			thirdHotView.setOnClickListener(new View.OnClickListener() {

				@Override @SensorsDataInstrumented public void onClick(View v) {

					openLink(sectionList.get(index).getShouyeitembeans().get(thirdHotIndex % sectionList.get(index).getShouyeitembeans().size()).getURL(), sectionList.get(index).getShouyeitembeans().get(thirdHotIndex % sectionList.get(index).getShouyeitembeans().size()).getNewsId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	// Creates the TextView that message 3 fills with the count. Until such a message arrives the
	// row is empty.
	public void addVisitCountView(LinearLayout linearLayout, String pageFlag) {

		RelativeLayout lineView = new RelativeLayout(context);
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 50px above and 25px below with the default topMargin of 25.
		layParam.setMargins(0, topMargin + topMargin, 0, topMargin);
		lineView.setLayoutParams(layParam);

		visitCountView = new TextView(context);
		visitCountView.setTextColor(Color.BLACK);
		visitCountView.setTextSize(15);
		RelativeLayout.LayoutParams layParam2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParam2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lineView.addView(visitCountView, layParam2);
		linearLayout.addView(lineView);
	}

	// A 20px light grey band with a 25px top margin.
	public void addSpaceView(LinearLayout linearLayout, int index) {
		RelativeLayout lineView = new RelativeLayout(context);
		lineView.setBackgroundColor(0xffeaeaea);
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);
		layParam.setMargins(0, topMargin, 0, 0);
		lineView.setLayoutParams(layParam);
		linearLayout.addView(lineView);
	}

	// A 3px grey line drawn at 30% opacity and inset from both sides by the sideMargin padding.
	@SuppressLint("ResourceAsColor") public void addDividerLine(LinearLayout linearLayout, int index) {
		RelativeLayout lineView = new RelativeLayout(context);
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
		lineView.setPadding(sideMargin, 0, sideMargin, 0);
		layParam.setMargins(0, topMargin, 0, 0);
		TextView contentView = new TextView(context);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
		contentView.setBackgroundColor(Color.GRAY);
		contentView.setAlpha(0.3f);
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lineView.addView(contentView, para);

		linearLayout.addView(lineView, layParam);
	}

	// A banner pager with its height set to half the screen width, such as 540px on a 1080px
	// screen. A caption strip sits along its bottom with the current title and the page dots.
	public void addSliderBanner(LinearLayout linearLayout, final int index) {
		RelativeLayout parent = new RelativeLayout(context);
		int h = screenWidth * 1 / 2;
		parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));
		linearLayout.addView(parent);

		ViewPager viewPager = new ViewPager(context);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(viewPager);
		RelativeLayout contentView = new RelativeLayout(context);
		// 80px strip pinned to the bottom of the banner, holding the caption and the dot box.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 80);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		parent.addView(contentView, param);

		final TextView view = new TextView(context);
		view.setShadowLayer(1, 3, 3, Color.BLACK);
		view.setTextColor(Color.WHITE);
		view.setMaxLines(1);
		view.setPadding(20, 0, 0, 0);
		LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		l.addRule(RelativeLayout.CENTER_VERTICAL);
		l.setMargins(sideMargin, 0, 10, 0);
		contentView.addView(view, l);

		LayoutParams l1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout layout = new RelativeLayout(context);
		l1.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentView.addView(layout, l1);

		LinearLayout dotBoxView = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(sideMargin, 30, 30, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		l1.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(dotBoxView, params);

		// Parallel arrays indexed by item position. Null fields become the text "null" through the
		// + "" concatenation.
		final String[] subviewArray = new String[sectionList.get(index).getShouyeitembeans().size()];
		final List<String> titles = new ArrayList<String>();
		final List<String> urls = new ArrayList<String>();
		final List<String> ids = new ArrayList<String>();
		for (int j = 0; j < sectionList.get(index).getShouyeitembeans().size(); j++) {
			subviewArray[j] = (sectionList.get(index).getShouyeitembeans().get(j).getIMG()) + "";

			titles.add(sectionList.get(index).getShouyeitembeans().get(j).getTITLE() + "");
			urls.add(sectionList.get(index).getShouyeitembeans().get(j).getURL() + "");
			ids.add(sectionList.get(index).getShouyeitembeans().get(j).getNewsId() + "");
		}
		try {
			// An empty list returns after the frame views are already added. addSections skips
			// empty slider sections before calling.
			if (sectionList.get(index).getShouyeitembeans().size() == 0) { return; } else {
				view.setText(titles.get(0) + "");
				AdViewpagerUtil mAdViewpagerUtil = new AdViewpagerUtil(context, viewPager, dotBoxView, 5, 0, subviewArray);
				mAdViewpagerUtil.initVps();
				mAdViewpagerUtil.setOnAdItemClickListener(new AdViewpagerUtil.OnAdItemClickListener() {

					// The pager's position is used directly as an index into urls and ids.
					@Override public void onItemClick(View v, int position) {
						openLink(urls.get(position).toString(), ids.get(position).toString());
					}
				});
				// 观察viewpager的pageIndex，变化时改变desc的text
				mAdViewpagerUtil.setOnAdPageChangeListener(new AdViewpagerUtil.OnAdPageChangeListener() {

					// Positions 0 and length + 1 are clamped before the title lookup. With 3
					// images, position 0 shows titles[0], position 4 shows titles[2], and position
					// 2 shows titles[1].
					@Override public void onPageSelected(int position) {
						if (position == 0) {
							position = 1;

						}
						if (position == subviewArray.length + 1) {
							position = subviewArray.length;
						}
						view.setText(titles.get(position - 1) + "");
					}

					@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}

					@Override public void onPageScrollStateChanged(int arg0) {

					}
				});
			}
		} catch (Exception ex) {
		}
	}

	// Splits the titled items into pages of 8 and shows them in a height-wrapping pager, with 4
	// columns (two rows) per page. Page dots appear only when there are more than 8 items.
	@SuppressWarnings("deprecation") public void addNavGrid(LinearLayout linearLayout, int index, int imageHeight) {

		ArrayList<shouyeitembean> firtst = new ArrayList<shouyeitembean>();

		List<View> pageViews = new ArrayList<View>();
		AtomicInteger gridIndex = new AtomicInteger(0);
		LinearLayout alayout = new LinearLayout(context);
		alayout.setBackgroundColor(0x00000000);
		LinearLayout.LayoutParams aparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		alayout.setGravity(Gravity.CENTER);
		alayout.setOrientation(LinearLayout.VERTICAL);
		alayout.setLayoutParams(aparam);
		linearLayout.addView(alayout);

		final LinearLayout dotLayout = new LinearLayout(context);
		dotLayout.setBackgroundColor(0x00000000);
		LinearLayout.LayoutParams layParam2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layParam2.setMargins(sideMargin, sideMargin / 3, sideMargin, 0);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setLayoutParams(layParam2);
		LinearLayout scrollView = new LinearLayout(context);
		scrollView.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams gparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gparam.setMargins(0, 0, 0, 0);
		scrollView.setOrientation(LinearLayout.VERTICAL);
		scrollView.setLayoutParams(gparam);

		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
		Map<String, String> map = null;
		if (sectionList.get(index) != null) {
			for (int j = 0; j < sectionList.get(index).getShouyeitembeans().size(); j++) {
				// Items without a title are left out, so page positions count only titled items.
				if (!TextUtils.isEmpty(sectionList.get(index).getShouyeitembeans().get(j).getTITLE())) {
					firtst.add(sectionList.get(index).getShouyeitembeans().get(j));
				}
			}
			for (int j = 0; j < firtst.size(); j++) {
				map = new HashMap<String, String>();
				map.put("image", firtst.get(j).getIMG());
				map.put("title", firtst.get(j).getTITLE());
				map.put("url", firtst.get(j).getURL());
				map.put("id", firtst.get(j).getNewsId());
				mapList.add(map);
			}
		}

		System.out.println("getGridView" + mapList.size());

		// 每页 8 项，分页装入 GridView
		boolean loadArray = true;
		int results = 0;
		// results marks the end of the page being built. With 20 items: 8 gives items 0 to 7, 16
		// gives 8 to 15, and 24 is at least 20, so the last page takes 16 to 19 and the loop stops
		// with 3 pages. With 16 items the pages are 0 to 7 and 8 to 15. With none, a single empty
		// grid is added.
		while (loadArray) {
			results += 8;
			System.out.println("result" + results);
			if (mapList.size() == 0 || results >= mapList.size()) {
				if (results - mapList.size() <= 8) {
					List<Map<String, String>> mapLists = new ArrayList<Map<String, String>>();
					for (int m = results - 8; m < mapList.size(); m++) {
						mapLists.add(mapList.get(m));
					}
					MyGridView gview = new MyGridView(getActivity());
					gview.setPadding(25, 0, 25, 0);
					gview.setSelector(R.drawable.x1);
					gview.setNumColumns(4);
					MapGridAdapter mapAdapter = new MapGridAdapter(mapLists);
					gview.setAdapter(mapAdapter);
					// Reassigned only on the final page, which also stops the loop.
					results = mapList.size() - 1;
					pageViews.add(gview);// 添加到ViewPager适配器中
					loadArray = false;
				} else {
					loadArray = false;
				}
			} else {
				System.out.println("result+kkkkkkkkkk" + results);
				MyGridView gview = new MyGridView(getActivity());
				gview.setPadding(25, 0, 25, 0);
				gview.setSelector(R.drawable.x1);
				gview.setNumColumns(4);
				List<Map<String, String>> mapLists = new ArrayList<Map<String, String>>();
				for (int m = results - 8; m < results; m++) {
					mapLists.add(mapList.get(m));
				}
				MapGridAdapter mapAdapter = new MapGridAdapter(mapLists);
				gview.setAdapter(mapAdapter);
				pageViews.add(gview);// 添加到ViewPager适配器中
			}
		}

		ImageView[] dots;
		// Stays null when 8 or fewer items fit on one page. Otherwise there is one 12px dot per
		// page, with the first one focused.
		if (mapList.size() <= 8) {
			dots = null;
		} else {
			System.out.println("initCirclePoint()");
			// 循环加入底部圆点
			dots = new ImageView[pageViews.size()];
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
				layoutParams.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(layoutParams);
				dots[i] = imageView;
				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.point_focused);
				} else {
					dots[i].setBackgroundResource(R.drawable.point_unfocused);
				}
				dotLayout.addView(dots[i]);
			}
		}

		ViewPageAdapter pageAdapter = new ViewPageAdapter(pageViews);
		WrapContentHeightViewPager pageView = new WrapContentHeightViewPager(getActivity());

		DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		scrollView.addView(pageView);
		// Integer division gives 0 for fewer than 8 pages, for example 3 / 8.
		pageView.setOffscreenPageLimit(pageViews.size() / 8);
		/* 绑定pageAdapter到pageview */
		pageView.setAdapter(pageAdapter);
		/* 定义监听器去监听GridView页面改动 */
		pageView.setOnPageChangeListener(new DotPageListener(dots, gridIndex));
		LinearLayout.LayoutParams cparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pageView.setLayoutParams(cparam);

		// Each page's listener reads the map from its own adapter, so the position is local to
		// that page.
		for (int l = 0; l < pageViews.size(); l++) {
			((GridView) pageViews.get(l)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override @SensorsDataInstrumented public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Map<String, String> grid = (Map<String, String>) parent.getItemAtPosition(position);
					openLink(grid.get("url") + "", grid.get("id"));
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				}
			});
		}

		alayout.addView(scrollView);

		// The dot row is attached only when there is more than one page of items.
		if (mapList.size() > 8) {
			alayout.addView(dotLayout);
		}

	}

	/** 导航网格分页中单页的适配器 */
	@SuppressLint("ViewHolder") class MapGridAdapter extends BaseAdapter {

		/**
		 * One page's maps, at most 8, keyed "image", "title", "url" and "id".
		 */
		List<Map<String, String>> mapList;

		private MapGridAdapter(List<Map<String, String>> mapList) {
			this.mapList = mapList;
		}

		public int getCount() {
			return mapList.size();
		}

		public Object getItem(int position) {
			return mapList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new item view on each call and fills it from the "title" and "image" keys.
		 * The image URL goes straight to imageLoader and is not passed through loadImage.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = (View) getActivity().getLayoutInflater().inflate(R.layout.grid_view_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.getViewLinear);
			TextView text1 = (TextView) view.findViewById(R.id.gridview_text1);
			text1.setText(mapList.get(position).get("title").toString());
			imageLoader.display(image, mapList.get(position).get("image").toString());
			return view;
		}

	}

	/** GridView分页适配器 */
	final class ViewPageAdapter extends PagerAdapter {

		/**
		 * Prebuilt page grids. The list is never changed, so positions stay stable.
		 */
		private List<View> pageViews = null;

		public ViewPageAdapter(List<View> views) {
			this.pageViews = views;
		}

		/**
		 * Removes the same prebuilt view from the pager. It stays in the list and is added again
		 * if the page returns.
		 */
		public void destroyItem(View view, int arg1, Object arg2) {

			((ViewPager) view).removeView(pageViews.get(arg1));

		}

		public int getCount() {

			return pageViews.size();
		}

		/**
		 * Adds the prebuilt view and returns the view itself as the page key, which is why
		 * isViewFromObject compares identity.
		 */
		public Object instantiateItem(View view, int arg1) {

			((ViewPager) view).addView(pageViews.get(arg1), 0);
			return pageViews.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {

			return (arg0 == arg1);
		}

	}

	/** GridView滑动监听 */
	final class DotPageListener implements ViewPager.OnPageChangeListener {

		/**
		 * The AtomicInteger created in addNavGrid, updated with the selected page number.
		 */
		private AtomicInteger selectedIndex;
		private ImageView[] dots;

		public DotPageListener(ImageView[] dots, AtomicInteger selectedIndex) {
			this.selectedIndex = selectedIndex;
			this.dots = dots;
		}

		/**
		 * Focuses the selected dot and unfocuses every other one. With 3 pages and arg0 = 1, dot 1
		 * is focused while dots 0 and 2 are not.
		 */
		public void onPageSelected(int arg0) {
			/* 设置底部小点选中状态 */
			selectedIndex.getAndSet(arg0);
			for (int i = 0; i < dots.length; i++) {

				dots[arg0].setBackgroundResource(R.drawable.point_focused);
				if (arg0 != i) {
					dots[i].setBackgroundResource(R.drawable.point_unfocused);
				}
			}
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	// Shows every item of the section, including untitled ones, so a click position indexes the
	// full list. The view id is set to the section index.
	public void addGridAd(LinearLayout linearLayout, final int index, int columnNum) {
		MyGridView gridView = new MyGridView(context);
		gridView.setNumColumns(columnNum);
		gridView.setId(index);
		gridView.setSelector(com.valmelia.libs.R.color.transparent);
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);

		gridView.setAdapter(new ImageGridAdapter(context, sectionList.get(index).getShouyeitembeans()));
		LinearLayout.LayoutParams layParam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layParam1.setMargins(sideMargin, topMargin, sideMargin, 0);
		gridView.setLayoutParams(layParam1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override @SensorsDataInstrumented public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				openLink(sectionList.get(index).getShouyeitembeans().get(position).getURL() + "", sectionList.get(index).getShouyeitembeans().get(position).getNewsId() + "");
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		linearLayout.addView(gridView);
	}

	// Keeps only items with a title and gives that filtered list to both the adapter and the click
	// handler, so positions agree.
	public void addFilteredGridAd(LinearLayout linearLayout, final int index, int columnNum) {
		final List<shouyeitembean> list = new ArrayList<shouyeitembean>();
		if (sectionList.get(index).getShouyeitembeans() != null && sectionList.get(index).getShouyeitembeans().size() > 0) {
			for (int i = 0; i < sectionList.get(index).getShouyeitembeans().size(); i++) {
				if (!TextUtils.isEmpty(sectionList.get(index).getShouyeitembeans().get(i).getTITLE())) {
					list.add(sectionList.get(index).getShouyeitembeans().get(i));
				}
			}
		}

		MyGridView gridView = new MyGridView(context);
		gridView.setNumColumns(columnNum);
		gridView.setId(index);
		gridView.setSelector(com.valmelia.libs.R.color.transparent);
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);

		gridView.setAdapter(new ItemGridAdapter(context, list));
		LinearLayout.LayoutParams layParam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layParam1.setMargins(0, 0, 0, 0);
		gridView.setLayoutParams(layParam1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override @SensorsDataInstrumented public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				openLink(list.get(position).getURL() + "", list.get(position).getNewsId());
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		linearLayout.addView(gridView);
	}

	// Lists the section's items with a 1px divider. The adapter receives screenWidth, and no item
	// click listener is set here.
	public void addArticleList(LinearLayout linearLayout, int index) {
		MyListView articleList = new MyListView(context);
		articleList.setId(index);
		articleList.setDivider(context.getResources().getDrawable(R.color.qianhui));
		articleList.setDividerHeight(1);
		articleList.setFocusable(false);
		articleList.setFocusableInTouchMode(false);
		articleList.setBackgroundColor(Color.WHITE);
		articleList.setAdapter(new ArticleListAdapter(sectionList.get(index).getShouyeitembeans(), context, screenWidth));
		LinearLayout.LayoutParams layParam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layParam1.setMargins(0, 0, 0, 0);
		articleList.setLayoutParams(layParam1);
		linearLayout.addView(articleList);
	}

	// Uses only item 0 for both the image and the click target. An empty item list throws here and
	// is caught by addSections, which then clears the cache.
	public void addOneImageAd(LinearLayout linearLayout, final int index) {
		ImageView imageView = new ImageView(context);
		imageView.setId(index);
		imageView.setAdjustViewBounds(true);
		LinearLayout.LayoutParams layParam0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layParam0.setMargins(sideMargin, topMargin, sideMargin, 0);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override @SensorsDataInstrumented public void onClick(View v) {

				openLink(sectionList.get(index).getShouyeitembeans().get(0).getURL() + "", sectionList.get(index).getShouyeitembeans().get(0).getNewsId() + "");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		loadImage(sectionList.get(index).getShouyeitembeans().get(0).getIMG(), imageView);
		imageView.setLayoutParams(layParam0);
		linearLayout.addView(imageView);
	}

	// Fills the container when there are no sections to draw.
	public void addBlankBlock(LinearLayout linearLayout) {
		RelativeLayout lineView = new RelativeLayout(context);
		lineView.setBackgroundResource(com.valmelia.libs.R.color.black);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		para.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		lineView.setGravity(Gravity.CENTER_VERTICAL);
		lineView.setLayoutParams(para);
		linearLayout.addView(lineView);
	}

	/**
	 * 按 controlId 依次添加各个栏目控件；无数据时添加空白块。
	 */
	private void addSections(LinearLayout linearLayout) {
		// With no sections, only the blank block is shown and the visit-count row is not added.
		if (sectionList.size() == 0 || sectionList == null) {
			addBlankBlock(linearLayout);
			return;
		}
		for (int i = 0; i < sectionList.size(); i++) {
			// Sections without a controlId are skipped; unknown ids fall through every branch and
			// add nothing.
			if (TextUtils.isEmpty(sectionList.get(i).getControlId())) {
				continue;
			}
			try {

				if (sectionList.get(i).getControlId().equals("slider")) {
					if (sectionList.get(i).getShouyeitembeans() == null || sectionList.get(i).getShouyeitembeans().size() < 1) {
						continue;
					}
					addSliderBanner(linearLayout, i);
				} else if (sectionList.get(i).getControlId().equals("hot")) {
					if (sectionList.get(i).getShouyeitembeans() == null || sectionList.get(i).getShouyeitembeans().size() < 1) {
						continue;
					}
					// The first three non-empty hot sections take slots 1, 2 and 3 in page order,
					// and any later hot section is not drawn. parseResponse resets the three slot
					// flags.
					if (hotShownFirst) {
						addHotSection(linearLayout, i, 1);
						hotShownFirst = false;
					} else if (hotShownSecond) {
						addHotSection(linearLayout, i, 2);
						hotShownSecond = false;
					} else if (hotShownThird) {
						addHotSection(linearLayout, i, 3);
						hotShownThird = false;
					}
				} else if (sectionList.get(i).getControlId().equals("navIcon")) {
					// Five or fewer icons form a single row, and more become the paged grid. For
					// example, 4 icons use addIconRow and 9 use addNavGrid with 2 pages.
					if (sectionList.get(i).getShouyeitembeans().size() <= 5) {
						addIconRow(linearLayout, i, imageHeight);
					} else {
						addNavGrid(linearLayout, i, imageHeight);
					}
				} else if (sectionList.get(i).getControlId().equals("space")) {
					addSpaceView(linearLayout, i);
				} else if (sectionList.get(i).getControlId().equals("line")) {
					addDividerLine(linearLayout, i);
				} else if (sectionList.get(i).getControlId().equals("title")) {
					// A title section shows the title of its first item.
					addSectionTitle(linearLayout, sectionList.get(i).getShouyeitembeans().get(0).getTITLE());
				} else if (sectionList.get(i).getControlId().equals("articleList")) {
					if (sectionList.get(i).getShouyeitembeans() == null || sectionList.get(i).getShouyeitembeans().size() < 1) {
						continue;
					}
					addArticleList(linearLayout, i);
				} else if (sectionList.get(i).getControlId().equals("threeColumnAd")) {
					if (sectionList.get(i).getShouyeitembeans() == null || sectionList.get(i).getShouyeitembeans().size() <= 0) {
						continue;
					}
					// The first item's title decides the variant: untitled shows every item,
					// titled shows only items that have a title.
					if (TextUtils.isEmpty(sectionList.get(i).getShouyeitembeans().get(0).getTITLE())) {
						addGridAd(linearLayout, i, 3);
					} else {
						addFilteredGridAd(linearLayout, i, 3);
					}
				} else if (sectionList.get(i).getControlId().equals("oneColumnAd")) {
					addOneImageAd(linearLayout, i);
				} else if (sectionList.get(i).getControlId().equals("twoColumnAd")) {
					if (TextUtils.isEmpty(sectionList.get(i).getShouyeitembeans().get(0).getTITLE())) {
						addGridAd(linearLayout, i, 2);
					} else {
						addFilteredGridAd(linearLayout, i, 2);
					}
				}
			} catch (Exception e) {
				// A section that throws clears the cached body, so the next start does not redraw
				// it, and may trigger one fresh fetch. The loop then goes on with the next
				// section.
				SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("find", "");
				editor.commit();
				if (firstLoad) {
					fetchFindData();
					firstLoad = false;
				}
			}
		}
		// The visit-count row is always appended last, after every section.
		if (!TextUtils.isEmpty(pageFlag) && pageFlag.equals("0")) {
			addVisitCountView(linearLayout, pageFlag);
		}
	}

	// Posts to interfaceUrl + apiPath and feeds the body into the same parse and render path as
	// the cache.
	public void fetchFindData() {
		LogUtil.log("发现数据接口：" + interfaceUrl + apiPath);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, interfaceUrl + apiPath, new RequestCallBack<String>() {

			@Override public void onLoading(long total, long current, boolean isUploading) {

				System.out.println(current + "/" + total);
			}

			@Override public void onFailure(HttpException error, String msg) {

				LogUtil.log("发现数据获取失败");
				refreshLayout.setRefreshing(false);
				// On failure the last stored count is shown through message 3.
				visitCount = UserPrefs.getVisitCount(getActivity());
				handler.sendEmptyMessage(3);
				loadingView.setVisibility(View.GONE);
			}

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {

				refreshLayout.setRefreshing(false);
				LogUtil.log("发现数据获取成功");
				loadingView.setVisibility(View.GONE);
				SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
				String cache = settings.getString(cacheKey, "");

				if (!TextUtils.isEmpty(responseInfo.result)) {
					// The visit count is requested on every non-empty success, even when the body
					// is unchanged.
					fetchVisitCount();
					// An identical body leaves the current render in place, which may be the one
					// drawn from the cache.
					if (cache.equals(responseInfo.result)) {
						LogUtil.log("发现数据一样");
					} else {
						LogUtil.log("发现数据不一样");
						try {
							// Parsed here only to check the body; the results are discarded, and
							// parseResponse parses it again.
							JsonParser.parseSections(responseInfo.result);
							JsonParser.parsePageFlag(responseInfo.result);
						} catch (JSONException e) {
							return;
						}
						SharedPreferences.Editor editor = settings.edit();
						// The cache is written only once the body parses. A response that renders
						// but fails inside a section is cleared again by addSections' catch.
						editor.putString(cacheKey, responseInfo.result);
						editor.commit();
						// Cleared before rendering because addSections only appends.
						channelListLayout.removeAllViews();
						parseResponse(responseInfo.result);
					}
				}
			}

			@Override public void onStart() {

			}
		});
	}

	// Requests the page-view count and stores it whatever pageFlag says. It is shown only when
	// pageFlag and the return code are both "0".
	public void fetchVisitCount() {

		HttpUtils httpUtils = new HttpUtils();
		LogUtil.log("访问量接口地址：" + interfaceUrl + "/Interface/Recodrd/visitCount");
		httpUtils.send(HttpRequest.HttpMethod.POST, interfaceUrl + "/Interface/Recodrd/visitCount", new RequestCallBack<String>() {

			@Override public void onLoading(long total, long current, boolean isUploading) {

				System.out.println(current + "/" + total);
			}

			@Override public void onFailure(HttpException error, String msg) {

				// Only the field is updated, and no message 3 is sent, so the text changes only
				// when another message 3 is handled.
				visitCount = UserPrefs.getVisitCount(getActivity());
			}

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {

				// The count is saved before the return code is checked.
				Pvbean pvDetail = JsonParser.parsePvbean(responseInfo.result);
				String pv = pvDetail.getData();
				UserPrefs.saveVisitCount(getActivity(), pv);

				if (!TextUtils.isEmpty(pageFlag) && pageFlag.equals("0") && pvDetail.getReturnCode().equals("0")) {
					visitCount = pvDetail.getData();
					handler.sendEmptyMessage(3);
				}
			}

			@Override public void onStart() {

			}
		});
	}

	// Resets the three hot slots and posts message 1 to draw the parsed sections.
	public void parseResponse(String cachedData) {
		hotShownFirst = true;
		hotShownSecond = true;
		hotShownThird = true;
		// A fresh empty list is assigned first, so a JSON error leaves sectionList empty and posts
		// nothing.
		sectionList = new ArrayList<shouyebean>();
		try {
			sectionList = JsonParser.parseSections(cachedData);
			pageFlag = JsonParser.parsePageFlag(cachedData);
			// Rendering happens in the handler rather than in this call.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			loadingView.setVisibility(View.GONE);
		}
	}

	// Chosen in initView from the screen width and passed to addIconRow as the icon's horizontal
	// padding.
	int imageHeight;

	// A single horizontal row of icons, each with a title below it, inset by the margins.
	public void addIconRow(LinearLayout linearLayout, final int index, int padding) {
		LinearLayout topLinearLayout = new LinearLayout(context);
		topLinearLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams topLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		topLinearLayoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
		topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLinearLayout.setLayoutParams(topLinearLayoutParams);
		// Reads every item of the section, one equal-width cell per item.
		for (int i = 0; i < sectionList.get(index).getShouyeitembeans().size(); i++) {
			final LinearLayout linerLayout = new LinearLayout(context);
			// Only items with a URL become clickable. The tags carry the URL and the news id for
			// the click.
			if (!TextUtils.isEmpty(sectionList.get(index).getShouyeitembeans().get(i).getURL())) {
				linerLayout.setTag(sectionList.get(index).getShouyeitembeans().get(i).getURL() + "");
				linerLayout.setTag(R.id.news_id, sectionList.get(index).getShouyeitembeans().get(i).getNewsId() + "");
				linerLayout.setOnClickListener(new View.OnClickListener() {

					@Override @SensorsDataInstrumented public void onClick(View v) {

						openLink(linerLayout.getTag() + "", linerLayout.getTag(R.id.news_id) + "");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			linerLayout.setOrientation(LinearLayout.VERTICAL);
			linerLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			linerLayout.setGravity(Gravity.CENTER);
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams imageviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(imageviewParams);
			// padding is imageHeight, for example 70px on each side at a 1080px width, which
			// shrinks the icon inside its cell.
			imageView.setPadding(padding, 10, padding, 10);

			loadImage(sectionList.get(index).getShouyeitembeans().get(i).getIMG(), imageView);
			linerLayout.addView(imageView);
			TextView titleView = new TextView(context);
			titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			titleView.setText(sectionList.get(index).getShouyeitembeans().get(i).getTITLE());
			titleView.setTextSize(15);
			titleView.setTextColor(0xff000000);
			titleView.setSingleLine();
			linerLayout.addView(titleView);
			topLinearLayout.addView(linerLayout);
		}
		linearLayout.addView(topLinearLayout);
	}

	// Passes the base URL and the image address to CheckStartWithHttpUtil.isStartHttp and displays
	// the address it returns.
	public void loadImage(String imageUrl, ImageView imageView) {

		String url = CheckStartWithHttpUtil.isStartHttp(interfaceUrl, imageUrl);
		imageLoader.display(imageView, url);
	}

	// Every tap on the page goes through here, labelled "发现" with the item's news id.
	public void openLink(String url, String nodeID) {

		JumpInterfaceUtil.setDate2(this.getActivity(), url, null, "发现", nodeID);
	}

	@Override public void onResume() {

		super.onResume();
	}

	@Override public void onPause() {

		super.onPause();
	}

	// Stops the tickers and drops queued handler messages, so no pending render or title step runs
	// after destroy.
	@Override public void onDestroy() {

		stopHotTickers();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// Interrupts each ticker that was ever started. Each exits after its current sleep and one
	// final post.
	private void stopHotTickers() {
		firstTickerActive = false;
		secondTickerActive = false;
		thirdTickerActive = false;
		if (firstTicker != null) firstTicker.interrupt();
		if (secondTicker != null) secondTicker.interrupt();
		if (thirdTicker != null) thirdTicker.interrupt();
	}

	// Sends a "start" page event when the page becomes visible and an "end" event when it is
	// hidden. pageTracked is never reset, so every later hide sends an "end" event.
	@Override public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		PageEvent privatePage = null;
		PageEvent publicPage = null;
		if (!isVisibleToUser) {
			// A hide before any show sends nothing.
			if (pageTracked == false) return;
			Log.i("OTH", "退出发现模块-" + title);
			publicPage = Monitor.GetPublicPageEvent(title, null, null, null);
			privatePage = Monitor.GetPrivatePageEvent(title, null, null, null, null, null);
			Monitor.PageEvent(getActivity(), "end", PageType.FAXIAN.getValue(), publicPage, privatePage);

		} else {
			pageTracked = true;
			Log.i("OTH", "进入发现模块-" + title);
			publicPage = Monitor.GetPublicPageEvent(title, null, null, null);
			privatePage = Monitor.GetPrivatePageEvent(title, null, null, null, null, null);
			Monitor.PageEvent(getActivity(), "start", PageType.FAXIAN.getValue(), publicPage, privatePage);
		}
	}

	// Layout inflated for this fragment; it must contain the loading view, the channel list and
	// the swipe container looked up in initView.
	@Override protected int getLayoutId() {

		return R.layout.views_fragment_shouye;
	}

}
