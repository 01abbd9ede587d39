package com.valmelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valmelia.newslist.view.ScrollTabHolderFragment_dk;
import com.valmelia.util.JumpInterfaceUtil;

/**
 * A tab page showing one web address: a main tab whose module has no native page, or a news
 * channel with a jump address. Web links open in place; app links (callapp:, tel:, ...) go to the
 * link router. In the news pager the page starts below the shared header.
 */
public class WebFragment extends ScrollTabHolderFragment_dk {

    private WebView webView;

    /** A main tab: the module title, its address and its tab position. */
    public static WebFragment newInstance(String title, String url, int position) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /** A channel of the news pager, under the shared header (taller when there is a banner). */
    public static WebFragment newInstance(String url, int position, boolean inNewsPager, String bannerUrl) {
        WebFragment fragment = newInstance("", url, position);
        fragment.getArguments().putBoolean("inNewsPager", inNewsPager);
        fragment.getArguments().putString("bannerUrl", bannerUrl);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        if (getArguments().getBoolean("inNewsPager")) {
            int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth();
            root.setPadding(0, TextUtils.isEmpty(getArguments().getString("bannerUrl")) ? width / 10 : width * 6 / 10, 0, 0);
        }
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return JumpInterfaceUtil.setData(getActivity(), url, null, view);
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        String url = getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
