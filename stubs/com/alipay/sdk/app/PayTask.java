// Stand-in for the Alipay SDK pay task: takes over Alipay pay pages and answers unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** True for an Alipay pay URL: the page is not loaded and the callback gets an unpaid result. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        boolean alipay = url.startsWith("alipays:") || host.equals("alipay.com") || host.endsWith(".alipay.com");
        if (!alipay) {
            return false;
        }
        if (callback != null) {
            callback.onPayResult(new H5PayResultModel(H5PayResultModel.CODE_CANCELLED, ""));
        }
        return true;
    }
}
