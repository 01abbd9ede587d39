/*
 * Shows the news list in the "attention" tab, with its own isAttention argument added on top of
 * the list fragment's arguments. When that flag is set, each page request also carries the id of
 * the signed-in user.
 */
package com.valmelia.fragment;

import android.support.v4.app.Fragment;

import com.valmelia.newslist.view.SampleListFragment_dk;

import unnamed.UserPrefs;

/**
 * The "attention" tab at the front of the news pager: the news list of the channel, asked for the
 * signed-in user ("&userId=").
 */
public class AttentionFragment extends SampleListFragment_dk {

    public static Fragment newInstance(int position, String ipAddress, String channelKey, String bannerUrl,
                                       boolean isNative, boolean isValmeliaNews, boolean isAttention,
                                       String title, String deviceInfo, String visualizationTemplateKey) {
        // The shared arguments are set first, then isAttention is added to the same bundle that
        // pageUrl reads.
        Fragment fragment = withArguments(new AttentionFragment(), position, ipAddress, channelKey, bannerUrl,
                isNative, isValmeliaNews, title, deviceInfo, visualizationTemplateKey);
        fragment.getArguments().putBoolean("isAttention", isAttention);
        return fragment;
    }

    @Override
    protected String pageUrl(int page) {
        if (!getArguments().getBoolean("isAttention")) {
            return super.pageUrl(page);
        }
        // Only the user id parameter is appended, for example base URL + "&userId=" + the id from
        // UserPrefs; when isAttention is false the base URL is used unchanged.
        return super.pageUrl(page) + "&userId=" + UserPrefs.getUserId(getActivity());
    }
}
