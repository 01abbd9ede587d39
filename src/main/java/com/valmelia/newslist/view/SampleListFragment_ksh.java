package com.valmelia.newslist.view;

import android.support.v4.app.Fragment;

/**
 * The news list of one channel when the visualised configuration is set: the same list as
 * SampleListFragment_dk.
 */
public class SampleListFragment_ksh extends SampleListFragment_dk {

    public static Fragment newInstance(int position, String ipAddress, String channelKey, String bannerUrl,
                                       boolean isNative, boolean isValmeliaNews, String title,
                                       String deviceInfo, String visualizationTemplateKey) {
        return withArguments(new SampleListFragment_ksh(), position, ipAddress, channelKey, bannerUrl,
                isNative, isValmeliaNews, title, deviceInfo, visualizationTemplateKey);
    }
}
