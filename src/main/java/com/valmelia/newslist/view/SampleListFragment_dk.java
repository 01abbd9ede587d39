/*
 * Builds one news list in code and loads it page by page from the server. onCreateView shows the
 * cached first page at once and asks for page 1. Each response goes through showPage, which parses
 * it with NewsParser, replaces or extends newsList (the list the adapter shows) and sets nextPage
 * and lastPage. When scrolling stops at the end of the list, nextPage is requested if loading and
 * lastPage allow it. A row tap opens the item in WebActivity, and the adapter's own item callback
 * shares it.
 */
package com.valmelia.newslist.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.Sharedialog_Activity;
import com.valmelia.activity.WebActivity;
import com.valmelia.news.info.NewsInfo;

import org.json.JSONException;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.NewsItemClickListener;
import unnamed.NewsListAdapter;
import unnamed.NewsParser;

/**
 * The news list of one channel in the news pager: pages of 10 from the channel base address
 * (ipAddress + "/Interface/news/list?channel=KEY&page=N&size=10"), the first page cached. Under
 * the shared header a blank first row of the header's height keeps the news visible, and the list
 * reports its scrolls to the holder with its pager position. The list needs none of the channel's
 * flags, title, device info or template key.
 */
public class SampleListFragment_dk extends ScrollTabHolderFragment_dk {

    /**
     * Path and start of the query, joined to the channel base address by pageUrl.
     */
    public static final String LIST_PATH = "/Interface/news/list?channel=";
    private static final int PAGE_SIZE = 10;

    private ListView listView;
    private View footer;
    private NewsListAdapter adapter;
    private ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();
    /**
     * Page that the end-of-list scroll asks for; set to one past each page that parsed to rows.
     */
    private int nextPage = 1;
    /**
     * True from the start of a request until its callback, so scrolling cannot start a second
     * request.
     */
    private boolean loading;
    /**
     * Set when a page had fewer than 10 rows or parsed to null, which stops further paging until a
     * page 1 response resets it.
     */
    private boolean lastPage;

    public static Fragment newInstance(int position, String ipAddress, String channelKey, String bannerUrl,
                                       boolean isNative, boolean isValmeliaNews, String title,
                                       String deviceInfo, String visualizationTemplateKey) {
        return withArguments(new SampleListFragment_dk(), position, ipAddress, channelKey, bannerUrl,
                isNative, isValmeliaNews, title, deviceInfo, visualizationTemplateKey);
    }

    /**
     * Always stores header as true, and SecondaryMenuFragment turns it off after creation.
     * position is kept for scroll reports, and bannerUrl only decides the blank row's height.
     */
    protected static Fragment withArguments(Fragment fragment, int position, String ipAddress, String channelKey,
                                            String bannerUrl, boolean isNative, boolean isValmeliaNews,
                                            String title, String deviceInfo, String visualizationTemplateKey) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("ipAddress", ipAddress);
        args.putString("channelKey", channelKey);
        args.putString("bannerUrl", bannerUrl);
        args.putBoolean("header", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        listView = new ListView(getActivity());
        listView.setBackgroundColor(0xFFFFFFFF);
        if (getArguments().getBoolean("header")) {
            View blank = new View(getActivity());
            // Uses the same height rule as SecondaryMenuFragment's padding: a tenth of the width
            // without a banner and six tenths with one, for example 108 or 648 pixels at width
            // 1080. The row is added as not selectable.
            blank.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    TextUtils.isEmpty(getArguments().getString("bannerUrl")) ? width / 10 : width * 6 / 10));
            listView.addHeaderView(blank, null, false);
        }
        // A single footer view is added for each request for a later page and removed in either
        // callback.
        footer = inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
        ((TextView) footer).setText("加载中...");
        adapter = new NewsListAdapter(getActivity(), newsList, getArguments().getString("ipAddress"), true, width, "");
        adapter.setOnItemClickListener(new NewsItemClickListener() {
            @Override
            public void onItemClick(NewsListAdapter a, View view, int index) {
                share(newsList.get(index));
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count in position; with one blank header, position 3 is news index
                // 2, and a position on the header or footer is ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < newsList.size()) {
                    openNews(index);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is asked for when the user stops scrolling at the end of the list.
                if (scrollState == SCROLL_STATE_IDLE && !loading && !lastPage && newsList.size() > 0
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    // getCount includes the header and footer rows. The size check keeps an empty
                    // list, whose end is always in view, from paging before page 1 arrives.
                    loadPage(nextPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll is passed on together with this list's pager position from the
                // arguments.
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount,
                            getArguments().getInt("position"));
                }
            }
        });

        // The cached page is shown before the request goes out, so the list is filled even when
        // offline; a fresh page 1 then replaces it.
        String cached = cache().getString(cacheKey(), "");
        if (!TextUtils.isEmpty(cached)) {
            showPage(cached, 1);
        }
        loadPage(1);
        return listView;
    }

    private SharedPreferences cache() {
        return getActivity().getSharedPreferences("news_data", Context.MODE_PRIVATE);
    }

    private String cacheKey() {
        // There is one cache entry per base address and channel key; for example, base X and key k
        // give list_data_X_k.
        return "list_data_" + getArguments().getString("ipAddress") + "_" + getArguments().getString("channelKey");
    }

    /** The address of one page. */
    protected String pageUrl(int page) {
        String key = getArguments().getString("channelKey");
        // For example, base X, key sport and page 2 give
        // X/Interface/news/list?channel=sport&page=2&size=10; a null key becomes an empty channel.
        return getArguments().getString("ipAddress") + LIST_PATH + URLEncoder.encode(key == null ? "" : key)
                + "&page=" + page + "&size=" + PAGE_SIZE;
    }

    private void loadPage(final int page) {
        // When offline, nothing is marked as loading and no footer is added, so a later scroll can
        // try again.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            LogUtil.log("网络未连接");
            return;
        }
        loading = true;
        if (page > 1) {
            listView.addFooterView(footer, null, false);
        }
        new HttpUtils().send(HttpRequest.HttpMethod.GET, pageUrl(page), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading = false;
                // loading is reset first, so it is cleared even when the fragment has lost its
                // activity; in that case the views are left alone.
                if (getActivity() == null) {
                    return;
                }
                listView.removeFooterView(footer);
                // Only page 1 is cached, and only when it parsed to rows.
                if (showPage(responseInfo.result, page) && page == 1) {
                    cache().edit().putString(cacheKey(), responseInfo.result).apply();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // nextPage is unchanged, so the next stop at the end asks for the same page again.
                loading = false;
                if (getActivity() == null) {
                    return;
                }
                listView.removeFooterView(footer);
                LogUtil.log("新闻列表获取失败：" + msg);
            }
        });
    }

    /** Page 1 replaces the list, later pages are appended; a short page is the last one. */
    private boolean showPage(String json, int page) {
        ArrayList<NewsInfo> rows;
        try {
            rows = NewsParser.parseNewsList(json);
        } catch (JSONException e) {
            LogUtil.log("新闻列表解析失败");
            return false;
        }
        // A parse error returns above and leaves the list and flags untouched; past that point,
        // page 1 empties the list even if it parsed to null.
        if (page == 1) {
            newsList.clear();
        }
        if (rows == null) {
            lastPage = true;
            if (page > 1) {
                Toast.makeText(getActivity(), "已经到底了...", Toast.LENGTH_SHORT).show();
            }
        } else {
            newsList.addAll(rows);
            // For example, 7 rows make this the last page, while 10 rows let the next scroll ask
            // for page + 1.
            lastPage = rows.size() < PAGE_SIZE;
            nextPage = page + 1;
        }
        adapter.notifyDataSetChanged();
        return rows != null;
    }

    private void openNews(int index) {
        NewsInfo news = newsList.get(index);
        if (TextUtils.isEmpty(news.getRecordJumpUrl())) {
            return;
        }
        String url = news.getRecordJumpUrl();
        // For example, X?id=5 becomes X?id=5&onapp=yes, and X becomes X?onapp=yes.
        url += url.contains("?") ? "&onapp=yes" : "?onapp=yes";
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        if (news.getImages() != null && !news.getImages().isEmpty()) {
            intent.putExtra("share_img", news.getImages().get(0));
        }
        startActivity(intent);
        // After the web page starts, the adapter is told which index was opened and is redrawn.
        adapter.setReadPosition(index);
        adapter.notifyDataSetChanged();
    }

    /** The share panel reads what to share from WebActivity's share fields. */
    private void share(NewsInfo news) {
        // These fields are set before the share screen starts; the title also serves as the
        // subtitle.
        WebActivity.lastShareUrl = news.getRecordJumpUrl();
        WebActivity.pageTitle = news.getTitle();
        WebActivity.shareSubtitle = news.getTitle();
        WebActivity.shareImageUrl = news.getImg();
        WebActivity.shareContent = news.getContext();
        startActivity(new Intent(getActivity(), Sharedialog_Activity.class));
    }
}
