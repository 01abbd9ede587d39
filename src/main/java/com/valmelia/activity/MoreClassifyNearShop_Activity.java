/*
 * Shows the shops near the user for one category, taken from the intent, using AMap POI searches
 * within 5000 m of the stored user location. searchPoi starts an asynchronous page request, and
 * onPoiSearched turns the returned POIs into NearShopInfo rows appended to nearShops. When page 0
 * is loaded, it first resets the list to the recommended shops passed in the intent.
 * Pull-to-refresh reloads page 0, while load-more and scrolling to the bottom request the next
 * page. The shared searching flag keeps only one request in flight, and page advances only after a
 * matching result arrives.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.haarman.listviewanimations.adapter.prepared.ScaleInAnimationAdapter;
import com.haarman.listviewanimations.adapter.prepared.SwingBottomInAnimationAdapter;
import com.haarman.listviewanimations.adapter.prepared.SwingLeftInAnimationAdapter;
import com.haarman.listviewanimations.adapter.prepared.SwingRightInAnimationAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.view.mlistview.XListView_NearShop_Classify;
import com.valmelia.xinfu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LogUtil;
import unnamed.NearShopAdapter;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;

/**
 * 搜索分类的店铺
 */
public class MoreClassifyNearShop_Activity extends BaseCompatActivity implements PoiSearch.OnPoiSearchListener, XListView_NearShop_Classify.IXListViewListener {

	private ImageView back;
	private TextView title;
	private XListView_NearShop_Classify listview;
	/**
	 * Posts the delayed finishLoading calls that close the list's refresh header and load-more
	 * footer.
	 */
	private Handler handler = new Handler();
	private Context context;
	private NearShopAdapter adapter;
	private ArrayList<NearShopInfo> nearShops;
	private String titleStr = "附近商家";
	/**
	 * Recommended shops from the intent; each time page 0 is loaded they are put ahead of the POI
	 * results, so list positions run recommended shops first, then POIs.
	 */
	private ArrayList<NearShopInfo> tuijiandata;
	private RelativeLayout dialog;
	/**
	 * Passed to PoiSearch.Query as the POI type (second argument), not as the keyword.
	 */
	private String searchStr = "";

	private String latitude = "";
	private String longitude = "";
	/**
	 * After a successful search this holds the next page to request: page 0 succeeds, page becomes
	 * 1, and the next load-more asks for page 1.
	 */
	private int page = 1;// 当前的页数
	/**
	 * Fallback search center, used when no coordinates are stored in UserPrefs.
	 */
	private LatLonPoint mlp = new LatLonPoint(31.204489, 121.395666);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_near_shop_classify);
		context = this;
		Intent intent = getIntent();

		latitude = UserPrefs.getLatitude(this);
		longitude = UserPrefs.getLongitude(this);
		// The default center is replaced only if both stored strings are non-empty; Double.valueOf
		// throws NumberFormatException if either is not numeric.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			mlp = new LatLonPoint(Double.valueOf(latitude), Double.valueOf(longitude));
		}

		titleStr = intent.getStringExtra("titleStr");
		searchStr = intent.getStringExtra("searchStr");
		// Unchecked cast; it may be null, which the page-0 branches in onPoiSearched check before
		// adding.
		tuijiandata = (ArrayList<NearShopInfo>) intent.getSerializableExtra("tuijianData");

		initViews(savedInstanceState);
	}

	private TextView txt_map_dialog;

	private void initViews(Bundle savedInstanceState) {

		View main_layout_bg = (View) findViewById(R.id.layout_main_bg);
		View main_title_bg = (View) findViewById(R.id.layout_maintitle_bg);
		main_layout_bg.setBackgroundColor(bgColor);
		main_title_bg.setBackgroundColor(bgColor);

		// Overlay shown while the map activity opens, then hidden after 2 seconds or in onDestroy.
		txt_map_dialog = (TextView) findViewById(R.id.map_dialog_bg);
		txt_map_dialog.setVisibility(View.GONE);

		dialog = (RelativeLayout) findViewById(R.id.public_dialog);
		dialog.setVisibility(View.GONE);
		title = (TextView) findViewById(com.daasuu.ei.R.id.title);
		title.setText(titleStr);
		back = (ImageView) findViewById(R.id.back);
		back.setColorFilter(tintColor);
		title.setTextColor(tintColor);
		ImageView map_btn = (ImageView) findViewById(R.id.map_image);
		map_btn.setColorFilter(tintColor);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MoreClassifyNearShop_Activity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		map_btn.setVisibility(View.VISIBLE);
		map_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				txt_map_dialog.setVisibility(View.VISIBLE);
				Intent mapIntent = new Intent(context, MoreNearShopMap_Activity.class);
				Bundle mapBundle = new Bundle();
				// Hands the current list, recommended shops included, to the map screen.
				mapBundle.putSerializable("array", nearShops);
				mapIntent.putExtras(mapBundle);
				startActivity(mapIntent);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						txt_map_dialog.setVisibility(View.GONE);
					}
				}, 2000);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		listview = (XListView_NearShop_Classify) findViewById(R.id.mList_classify);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
		listview.setOnScrollListener(new ScrollListener());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				if (position < 2) {// 前两项为列表头部
					SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
					return;
				}

				// Subtracts the two header rows to get the index in nearShops; for example,
				// position 2 is nearShops.get(0).
				int index = position - 2;
				// POI rows are always built with an empty URL, so they open the detail screen;
				// only recommended shops can carry a URL to jump to.
				if (!TextUtils.isEmpty(nearShops.get(index).getUrl())) {
					JumpInterfaceUtil.setData(context, nearShops.get(index).getUrl(), null, null);
				} else {
					Intent intent = new Intent(context, MoreNearShop_detail_Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("array", (Serializable) nearShops.get(index));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
			}
		});

		// 打开加载框
		dialog.setVisibility(View.VISIBLE);
		// The first load requests page 0, which also puts the recommended shops at the head of the
		// list.
		searchPoi(searchStr, 0);

	}

	/**
	 * Starts an asynchronous 20-per-page POI search for the category contact, and its result
	 * arrives in onPoiSearched. The call is dropped while another search is running, so scroll,
	 * load-more and refresh triggers cannot overlap.
	 */
	protected void searchPoi(String contact, int cur_page) {
		if (searching) {
			return;
		}
		searching = true;
		// Recorded before the result arrives, so onPoiSearched can tell a page-0 reload from an
		// appended page.
		page = cur_page;
		query = new PoiSearch.Query("", contact, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(cur_page);// 设置查询页码
		if (mlp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(mlp,5000,true));
			// 设置搜索区域为以lp点为圆心，其周围5000米范围

			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * Set in searchPoi and cleared at the end of onPoiSearched, whatever its outcome.
	 */
	private boolean searching = false;

	/**
	 * Triggers the next page when scrolling stops near the bottom, in addition to the list's own
	 * load-more callback.
	 */
	public class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// lastVisibleItem counts header rows too. With 20 shops, it fires once the scroll
			// stops with lastVisibleItem of 19 or more.
			if (lastVisibleItem > shopCount - 2 && scrollState == SCROLL_STATE_IDLE) {
				if (NetworkUtils.isNetworkAvailable(MoreClassifyNearShop_Activity.this)) {
					// 当前页面没有ListView的加载更多了 ，因此去加载新页面
					searchPoi(searchStr, page);
				} else {
					Toast.makeText(MoreClassifyNearShop_Activity.this, "网络未连接", Toast.LENGTH_SHORT).show();
				}
				// Closes the footer after 2 seconds, whether or not the search has returned.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finishLoading();
					}
				}, 2000);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// One past the last visible adapter position; the comparison in onScrollStateChanged
			// uses this value.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			MoreClassifyNearShop_Activity.this.firstVisibleItem = firstVisibleItem;
		}
	}

	private PoiResult poiResult; // poi返回的结果
	private List<PoiItem> poiItems;// poi数据
	/**
	 * Size of nearShops after the latest result, recommended shops included.
	 */
	private int shopCount; // 商家的个数
	/**
	 * The latest query sent; onPoiSearched ignores results whose query differs from it.
	 */
	private PoiSearch.Query query;

	private PoiSearch poiSearch;

	// 在scroll中标记第一条显示和最后一条显示的图标
	private int lastVisibleItem;
	private int firstVisibleItem;

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {

		// Any code other than 1000, or a missing result or query, is treated as a failure: a toast
		// is shown, and the list is left unchanged.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A stale result from an earlier query falls through without touching the list;
				// only the flag and dialog reset at the end run.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					// 将数据所需要显示的数据加入到shop中
					if (nearShops == null) {
						nearShops = new ArrayList<NearShopInfo>();
						if (page == 0) {
							finishLoading();
							if (tuijiandata != null && tuijiandata.size() >= 1) {
								nearShops.addAll(tuijiandata);
							}
						}
					} else {
						if (page == 0) {
							finishLoading();
							nearShops.clear();
							if (tuijiandata != null && tuijiandata.size() >= 1) {
								nearShops.addAll(tuijiandata);
							}
						}
					}
					// POIs with an empty title are skipped, so fewer rows than returned POIs may
					// be added.
					for (int i = 0; i < poiItems.size(); i++) {
						LogUtil.log(i + "tileclassify:" + poiItems.get(i).getTitle());
						if (!TextUtils.isEmpty(poiItems.get(i).getTitle())) {
							LogUtil.log("tile:" + poiItems.get(i).getTitle());
							NearShopInfo item = new NearShopInfo();
							// The first photo becomes the cover image; with no photos the picture
							// list is null and the cover is empty.
							if (poiItems.get(i).getPhotos().size() != 0) {
								ArrayList<String> List_Picture = new ArrayList<String>();
								for (int j = 0; j < poiItems.get(i).getPhotos().size(); j++) {
									List_Picture.add(poiItems.get(i).getPhotos().get(j).getUrl());
								}
								item.setList_picture(List_Picture);
								item.setPicture(poiItems.get(i).getPhotos().get(0).getUrl());
							} else {
								item.setList_picture(null);
								item.setPicture("");
							}
							item.setDistance("" + poiItems.get(i).getDistance());
							item.setTitle("" + poiItems.get(i).getTitle());
							item.setUrl("");
							item.setAdd("" + poiItems.get(i).getBusinessArea());
							item.setTel("" + poiItems.get(i).getTel());
							item.setDirection("" + poiItems.get(i).getDirection());
							item.setLatLonPoint("" + poiItems.get(i).getLatLonPoint());
							item.setSnippet("" + poiItems.get(i).getSnippet());
							// The point's string form is split on the comma: the first part is
							// stored as latitude and the second as longitude.
							String shopLatLon = "" + poiItems.get(i).getLatLonPoint();
							String[] aryshopLatLon = shopLatLon.split(",");
							String Lon = aryshopLatLon[1];
							String Lat = aryshopLatLon[0];
							item.setShopLng(Lon);
							item.setShopLat(Lat);
							// A JSON copy of the same fields; if building it throws, the item is
							// still added with an empty string.
							String shopInfoStr = "";
							try {
								JSONObject object = new JSONObject();
								JSONArray arrObj = new JSONArray();
								for (int j = 0; j < poiItems.get(i).getPhotos().size(); j++) {
									arrObj.put(poiItems.get(i).getPhotos().get(j).getUrl());
								}
								object.put("List_picture", arrObj);
								object.put("Distance", "" + poiItems.get(i).getDistance());
								if (poiItems.get(i).getPhotos() != null && poiItems.get(i).getPhotos().size() >= 1) {
									object.put("Picture", poiItems.get(i).getPhotos().get(0).getUrl());
								} else {
									object.put("Picture", "");
								}
								object.put("Title", "" + poiItems.get(i).getTitle());
								object.put("Url", "");
								object.put("Add", poiItems.get(i).getBusinessArea() + "");
								object.put("Tel", "" + poiItems.get(i).getTel());
								object.put("Direction", "" + poiItems.get(i).getDirection());
								object.put("LatLonPoint", "" + poiItems.get(i).getLatLonPoint());
								object.put("Snippet", "" + poiItems.get(i).getSnippet());
								shopInfoStr = object.toString();
							} catch (Exception e) {
								searching = false;
								dialog.setVisibility(View.GONE);
								LogUtil.log("地图商家信息 解析异常");
							}
							item.setShopInfoStr(shopInfoStr);
							nearShops.add(item);
						}
					}
					// shopCount includes the recommended shops. Only this page's POI count is
					// compared with the page size of 20. Once it is below 20, load-more stays off.
					shopCount = nearShops.size();
					// A page with fewer than 20 POIs means there are no further pages.
					if (poiItems.size() < 20) {
						listview.setPullLoadEnable(false);
					}
					// Page 0 builds a new adapter inside one of five animation wrappers, chosen at
					// random: 0 to 3 pick the swing variants and 4 picks scale-in. Later pages
					// only hand the grown list to the existing adapter.
					if (page == 0) {
						adapter = new NearShopAdapter(nearShops, context);
						int index;
						try {
							Random rand = new Random();
							index = rand.nextInt(5);
						} catch (Exception e) {
							index = 4;// 如果出异常 直接给4
						}
						if (index == 0) {// 从下方飞入的动画
							SwingBottomInAnimationAdapter animationAdapter_swingBottomIn = new SwingBottomInAnimationAdapter(
									adapter);
							animationAdapter_swingBottomIn.setListView(listview);
							listview.setAdapter(animationAdapter_swingBottomIn);
						} else if (index == 1) {// 从右方飞入的动画
							SwingRightInAnimationAdapter animationAdapter_SwingRightIn = new SwingRightInAnimationAdapter(
									adapter);
							animationAdapter_SwingRightIn.setListView(listview);
							listview.setAdapter(animationAdapter_SwingRightIn);
						} else if (index == 2) {// 从左方飞入的动画
							SwingLeftInAnimationAdapter animationAdapter_SwingLeftIn = new SwingLeftInAnimationAdapter(
									adapter);
							animationAdapter_SwingLeftIn.setListView(listview);
							listview.setAdapter(animationAdapter_SwingLeftIn);
						} else if (index == 3) {// 底部飞入动画外再套一层右方飞入动画
							SwingBottomInAnimationAdapter animationAdapter_swingBottomIn = new SwingBottomInAnimationAdapter(
									adapter);
							SwingRightInAnimationAdapter animationAdapter_SwingRightIn = new SwingRightInAnimationAdapter(
									animationAdapter_swingBottomIn);
							animationAdapter_SwingRightIn.setListView(listview);
							listview.setAdapter(animationAdapter_SwingRightIn);
						} else {// 从中间弹开动画
							ScaleInAnimationAdapter animationAdapter_ScaleIn = new ScaleInAnimationAdapter(adapter,
									0.0f);
							animationAdapter_ScaleIn.setListView(listview);
							listview.setAdapter(animationAdapter_ScaleIn);
						}
					} else {
						if (adapter != null) {
							adapter.setData(nearShops);
						}
					}
					// Runs only on a matching result, so a failed page is requested again on the
					// next load-more.
					page++;// 每次对PageIndex增加一下 这样就取得的是下一页的数据
					dialog.setVisibility(View.GONE);
				}
			} else {
				searching = false;
				dialog.setVisibility(View.GONE);
				Toast.makeText(MoreClassifyNearShop_Activity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
			}
		} else {
			searching = false;
			dialog.setVisibility(View.GONE);
			Toast.makeText(MoreClassifyNearShop_Activity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
		}
		// Runs on every path, so the next searchPoi call is never blocked by a finished search.
		searching = false;
		dialog.setVisibility(View.GONE);
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rcode) {
		// 具体的POI
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the map overlay in case its 2-second hide timer has not run yet.
		txt_map_dialog.setVisibility(View.GONE);
		if (adapter != null && adapter.data != null) {
			adapter.data = null;
			System.gc();
		}
	}

	/**
	 * 停止刷新和加载
	 */
	private void finishLoading() {
		
		// Stops both the refresh header and the load-more footer, whichever of the two was active.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.i("BUL", "刷新最新");
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Page 0 resets the list to the recommended shops plus fresh POIs.
			searchPoi(searchStr, 0);
		} else {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		}

		// The header is closed after 5 seconds even if the search is still running or was dropped
		// because another search was in progress.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishLoading();
			}
		}, 5000);
	}

	@Override
	public void onLoadMore() {
		Log.i("BUL", "加载更多");
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Requests the page after the last one loaded; it is dropped if a search is already
			// running.
			searchPoi(searchStr, page);
		} else {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishLoading();
			}
		}, 2000);
	}
}
