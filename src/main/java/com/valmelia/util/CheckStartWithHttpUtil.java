package com.valmelia.util;

import android.text.TextUtils;

/** Makes a full address from a stored path. */
public class CheckStartWithHttpUtil {

    /** path itself when it already starts with "http", else baseUrl + path ("" for an empty path). */
    public static String isStartHttp(String baseUrl, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http")) {
            return path;
        }
        return (baseUrl == null ? "" : baseUrl) + path;
    }
}
