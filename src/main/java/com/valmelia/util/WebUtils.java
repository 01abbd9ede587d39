package com.valmelia.util;

import android.content.Context;

import unnamed.NetworkUtils;

/** Network state for the screens that hold an instance. */
public class WebUtils {

    public boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
